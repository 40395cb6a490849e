/*
 * Declares a two-step service contract: register functions into a JSContext, then handle an
 * open-API call given a Context, the runtime and an a_2, returning a w.
 */
package com.taobao.message.kit.jsi.api;

import android.content.Context;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.a_2;
import com.alibaba.jsi.standard.js.w;

import kotlin.Metadata;

/**
 * 使用该接口进行注册
 */
@Metadata
public interface IJSICustomService {
    void registerJSFunc(JSContext runtime);

    w callOpenAPI(Context context, JSContext runtime, a_2 stat);
}
