/*
 * Exposes openURL to script and passes the URL, with this module's context, to the shared event
 * adapter.
 */
package com.taobao.message.bridge.aliweex.adapter.module;

import com.taobao.message.bridge.aliweex.adapter.IEventModuleAdapter;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

public class WXEventModule extends WXModuleMsg {

    @JSMethod
    public void openURL(String url) {
        final IEventModuleAdapter event = com.taobao.message.bridge.weex.module.WXEventModule.getInstance();
        // With no adapter registered, the call does nothing.
        if (event != null) {
            event.openURL(getContext(), url);
        }
    }
}
