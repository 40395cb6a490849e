/*
 * Supplies the Weex share adapter, but doShare has an empty body and never invokes the JS
 * callback.
 */
package com.taobao.live4anchor.weex;

import android.content.Context;

import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.taobao.weex.bridge.JSCallback;

public class WXShareModule implements IShareModuleAdapter {
    @Override
    public void doShare(Context context, String shareParamsString, JSCallback jsCallback) {
    }
}
