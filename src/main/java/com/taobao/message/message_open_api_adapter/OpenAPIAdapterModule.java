package com.taobao.message.message_open_api_adapter;

import com.taobao.message.ui.precompile.OpenAPIAdapterExportCallService;

/**
 * The open API's module: registers its calls with CallManager, so that a call by name finds them.
 */
public class OpenAPIAdapterModule {

    public static void injectDependencies() {
        OpenAPIAdapterExportCallService.register();
    }
}
