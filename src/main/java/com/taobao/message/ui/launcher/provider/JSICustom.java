/*
 * Implements the JSI custom service. registerJSFunc ignores its argument, and callOpenAPI forwards
 * its arguments to the OpenAPI4JSI singleton and returns whatever that returns.
 */
package com.taobao.message.ui.launcher.provider;

import android.content.Context;

import com.alibaba.jsi.standard.b_2;
import com.alibaba.jsi.standard.js.a_2;
import com.alibaba.jsi.standard.js.w;
import com.taobao.message.kit.jsi.api.IJSICustomService;
import com.taobao.message.message_open_api_adapter.OpenAPI4JSI;

/**
 * JSICustomService Implement
 */
public class JSICustom implements IJSICustomService {

    @Override
    public void registerJSFunc(b_2 jsFunction) {
    }

    @Override
    public w callOpenAPI(Context context, b_2 jsBridgeDelegate, a_2 preStat) {
        return OpenAPI4JSI.INSTANCE.execute(context, jsBridgeDelegate, preStat);
    }
}
