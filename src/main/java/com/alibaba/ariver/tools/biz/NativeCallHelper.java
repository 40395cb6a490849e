/*
 * Static helpers that classify a JS API call by its name and source, and build a label from the
 * name plus one key parameter. getNameWithParam relies on getKeyParam, which picks the url for
 * httpRequest/request, apiName for sendMtop/mtop and operationType for rpc. Name matching ignores
 * case.
 */
package com.alibaba.ariver.tools.biz;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

public class NativeCallHelper {

    public static boolean isFromWorker(NativeCallContext nativeCallContext) {
        return "fromWorker".equals(nativeCallContext.getSource());
    }

    /**
     * Adds the key parameter after an underscore when there is one. For example, a request call
     * with url "x" gives "request_x". Other names, or an empty key, come back unchanged.
     */
    public static String getNameWithParam(NativeCallContext nativeCallContext) {
        String name = nativeCallContext.getName();
        String keyParam = getKeyParam(name, nativeCallContext.getParams());
        if (!TextUtils.isEmpty(keyParam)) {
            return name + "_" + keyParam;
        } else {
            return name;
        }
    }

    public static boolean isHttpRequest(NativeCallContext nativeCallContext) {
        String name = nativeCallContext.getName();
        return "httpRequest".equalsIgnoreCase(name) ||
                "request".equalsIgnoreCase(name);
    }

    /**
     * Any other name, or a missing key, yields null. params is only read for the three matched
     * kinds, so it must be non-null for them.
     */
    public static String getKeyParam(String name, JSONObject params) {
        boolean isHttpApi = "httpRequest".equalsIgnoreCase(name) || "request".equalsIgnoreCase(name);
        boolean isMtopApi = "sendMtop".equalsIgnoreCase(name) || "mtop".equalsIgnoreCase(name);
        boolean isRpcApi = "rpc".equalsIgnoreCase(name);
        String keyParam = null;
        if (isHttpApi) {
            keyParam = params.getString("url");
        } else if (isMtopApi) {
            keyParam = params.getString("apiName");
        } else if (isRpcApi) {
            String operationType = params.getString("operationType");
            keyParam = operationType;
        }
        return keyParam;
    }
}
