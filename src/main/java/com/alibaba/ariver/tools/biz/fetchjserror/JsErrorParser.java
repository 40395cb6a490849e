/*
 * Recognises JS errors that the worker reports through the remoteLog JS API, marked by a seedId
 * starting with the custom error prefix. containsJsError decides whether a call is such a report.
 * parseWorkerError copies its parameters into a ParseResult for formatting.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/**
 * jsError解析器
 */
@Keep
public class JsErrorParser {

    private static final String LOG_TAG = "RVTools_JsErrorParser";

    public static final String WORKER_JSERROR_JSAPI = "remoteLog";

    public static boolean containsJsError(NativeCallContext nativeCallContext) {
        boolean isJsError = false;
        // The name compare ignores case. The params are logged only when an error is found.
        if (WORKER_JSERROR_JSAPI.equalsIgnoreCase(nativeCallContext.getName()) &&
                containsWorkerJsError(nativeCallContext)) {
            isJsError = true;
        }
        if (isJsError) {
            RVLogger.d(LOG_TAG, "containsJsError: " + nativeCallContext.getParams().toString());
        }
        return isJsError;
    }

    private static boolean containsWorkerJsError(NativeCallContext nativeCallContext) {
        String seedId = JSONUtils.getString(nativeCallContext.getParams(), "seedId");
        if (TextUtils.isEmpty(seedId)) {
            return false;
        }
        // This is a prefix test: "H5_CUSTOM_ERROR_X" matches, while an empty or absent seedId was
        // already rejected above.
        return seedId.startsWith("H5_CUSTOM_ERROR") || seedId.startsWith("H5_CUSTOM_ERROR_TINY");
    }

    public static ParseResult<JSONObject> parseWorkerError(NativeCallContext nativeCallContext) {
        JSONObject params = nativeCallContext.getParams();
        String seedId = JSONUtils.getString(params, "seedId");
        if (TextUtils.isEmpty(seedId)) {
            return ParseResult.failure();
        }
        // Only a non-empty seedId is checked here, not the prefix. The result holds a clone, not
        // the live params object.
        return ParseResult.success((JSONObject) params.clone());
    }
}
