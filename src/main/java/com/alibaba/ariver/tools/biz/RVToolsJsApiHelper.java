/*
 * Classifies JsApi calls by name and builds a key that tells network calls apart by their target:
 * httpRequest and request use the url param, sendMtop and mtop use apiName, and rpc uses
 * operationType, with every name compared ignoring case. generateUniqueJsApiName joins the call
 * name and that target with an underscore, and callFromWorker checks the call source.
 */
package com.alibaba.ariver.tools.biz;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

/**
 * JsApi相关的工具方法
 */
public class RVToolsJsApiHelper {

    public static boolean isHttpJsApi(NativeCallContext callContext) {
        String jsApiName = callContext.getName();
        return "httpRequest".equalsIgnoreCase(jsApiName) || "request".equalsIgnoreCase(jsApiName);
    }

    /**
     * 某些api的调用方式是相同的，但是调用不同网络请求地址，这里需要解析出真实的请求地址。主要是为了精确定位到到底调用了哪个服务接口。
     */
    public static String parseUrlIfIsNetWorkJsApi(String jsApiName, JSONObject params) {
        boolean httpJsApi = "httpRequest".equalsIgnoreCase(jsApiName)
            || "request".equalsIgnoreCase(jsApiName);
        boolean mTopJsApi = "sendMtop".equalsIgnoreCase(jsApiName)
            || "mtop".equalsIgnoreCase(jsApiName);
        boolean rpcJsApi = "rpc".equalsIgnoreCase(jsApiName);
        if (httpJsApi) {
            return params.getString("url");
        } else if (mTopJsApi) {
            return params.getString("apiName");
        } else if (rpcJsApi) {
            return params.getString("operationType");
        } else {
            return null;
        }
    }

    public static String generateUniqueJsApiName(NativeCallContext callContext) {
        String jsApiName = callContext.getName();
        String urlOrApiName = parseUrlIfIsNetWorkJsApi(jsApiName, callContext.getParams());
        if (!TextUtils.isEmpty(urlOrApiName)) {
            jsApiName = jsApiName + "_" + urlOrApiName;
        }
        return jsApiName;
    }

    /**
     * JSApi调用是否来自worker
     */
    public static boolean callFromWorker(NativeCallContext callContext) {
        return "fromWorker".equals(callContext.getSource());
    }
}
