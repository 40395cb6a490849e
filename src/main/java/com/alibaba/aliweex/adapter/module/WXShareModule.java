/*
 * Forwards a script's share request, with the page's context, its data string and callback, to the
 * registered share adapter; with no adapter the call does nothing and the callback never fires.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.AdapterManager;
import com.alibaba.aliweex.adapter.ShareAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXShareModule extends WXModule {
    @JSMethod
    public void doShare(String data, JSCallback callback) {
      ShareAdapter shareAdapter = AdapterManager.getInstance().getShareAdapter();
        if (shareAdapter != null)
            shareAdapter.doShare(mWXSDKInstance.getContext(), data, callback);
    }
}
