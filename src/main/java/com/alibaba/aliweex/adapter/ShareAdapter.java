package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

/** What a host gives the weex share module: shares the page's data (JSON text) and answers the callback. */
public interface ShareAdapter {
    void doShare(Context context, String data, JSCallback callback);
}
