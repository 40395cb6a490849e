/*
 * Lets Weex scripts query user info, log in and log out by passing each call, with the instance's
 * context and callback, to the UserAdapter held by AdapterManager.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.AdapterManager;
import com.alibaba.aliweex.adapter.UserAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXUserModule extends WXModule {


    @JSMethod
    public void getUserInfo(JSCallback callback) {
      UserAdapter userAdapter =  AdapterManager.getInstance().getUserAdapter();
        // The adapter is fetched on every call, so one registered later is picked up; with none
        // registered the callback is never invoked.
        if (userAdapter != null)
            userAdapter.getUserInfo(mWXSDKInstance.getContext(), callback);
    }

    @JSMethod
    public void login(JSCallback callback) {
      UserAdapter userAdapter =  AdapterManager.getInstance().getUserAdapter();
        if (userAdapter != null)
            userAdapter.login(mWXSDKInstance.getContext(), callback);
    }

    @JSMethod
    public void logout(JSCallback callback) {
      UserAdapter userAdapter =  AdapterManager.getInstance().getUserAdapter();
        if (userAdapter != null)
            userAdapter.logout(mWXSDKInstance.getContext(), callback);
    }
}
