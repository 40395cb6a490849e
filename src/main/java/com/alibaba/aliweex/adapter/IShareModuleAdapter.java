package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

/** A host's share handler for weex pages: shares the given parameters (JSON text). */
public interface IShareModuleAdapter {
    void doShare(Context context, String shareParamsString, JSCallback jsCallback);
}
