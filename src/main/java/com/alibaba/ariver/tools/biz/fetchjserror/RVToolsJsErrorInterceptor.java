/*
 * Callback interceptor that marks worker JS error reports for the JS error path. It also has a
 * formatter that turns such a report into a small error object.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

@Keep
public class RVToolsJsErrorInterceptor extends JsApiCallbackInterceptorBase {

    private static final String LOG_TAG = "RVTools_RVToolsJsErrorInterceptor";

    @Override
    public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackObj) {
        if (JsErrorParser.containsJsError(nativeCallContext)) {
            setCanIntercept(true);
            setFlag(InterceptFlag.HANDLE_BY_JS_ERROR);
        }
        return null;
    }

    /**
     * Yields {"error": param3 of the report}, using an empty string when param3 is missing. A
     * report without a seedId gives an empty object.
     */
    public static JSONObject formatJsError(NativeCallContext nativeCallContext) {
        ParseResult<JSONObject> parseResult = JsErrorParser.parseWorkerError(nativeCallContext);
        if (!parseResult.success) {
            return new JSONObject();
        } else {
            RVLogger.d(LOG_TAG, "js error: " + parseResult.value.toString());
            String message = parseResult.value.getString("param3");
            JSONObject object = new JSONObject();
            object.put("error", TextUtils.isEmpty(message) ? "" : message);
            return object;
        }
    }
}
