package com.taobao.message.message_open_api_adapter;

import com.taobao.message.message_open_api_adapter.weexcompat.WeexCompatRegister;

/**
 * The open API's weex side: registers the message weex modules with the weex engine, so that
 * pages call them by name. UIInitializer runs it before OpenAPIAdapterModule registers the calls.
 */
public class OpenAPIModule {

    public static void injectDependencies() {
        WeexCompatRegister.register();
    }
}
