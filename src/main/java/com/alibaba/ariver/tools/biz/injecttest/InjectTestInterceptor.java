/*
 * Replaces the callback of HTTP-style JS API calls with a mocked failure while an inject test is
 * active. It then reports the executed case to the server through the manager.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import android.support.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

/**
 * 拦截http类jsApi的回调，返回注入的异常结果
 */
@Keep
public class InjectTestInterceptor extends JsApiCallbackInterceptorBase {

    @Override
    public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackObj) {
        if (RVToolsInjectTestManager.getInstance().needDoHttpInjectTest(nativeCallContext)) {
            // A null result means the current case number has no mock. In that case the real
            // callbackObj passes through unchanged.
            InjectResult2 injectResult2 = RVToolsInjectTestManager.getInstance().injectHttpError(nativeCallContext);
            if (injectResult2 != null) {
                setCanIntercept(true);
                setFlag(InterceptFlag.HANDLE_BY_INJECT_TEST);
                RVLogger.e(getLogTag(), "inject test for jsapi: " + nativeCallContext.getName());
                RVToolsInjectTestManager.getInstance().notifyServerInjectTestFinished(injectResult2);
                return injectResult2.getResponse();
            } else {
                RVLogger.e(getLogTag(), "injectResult=null");
            }
        }
        return callbackObj;
    }
}
