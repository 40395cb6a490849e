package com.taobao.taopai.material.request.base;

import com.taobao.taopai.material.callback.MaterialCallback;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Hands a failed material request on to its listener: the response's error code and message, or
 * nullCode with an empty message when there is no response. A missing listener hears nothing.
 */
public class MaterialErrorHandler {

    public static void notifyError(MaterialCallback callback, MtopResponse response, String nullCode) {
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onFail(nullCode, "");
            return;
        }
        callback.onFail(response.getRetCode(), response.getRetMsg());
    }

    /**
     * The same, under the name the report request calls it.
     */
    public static void handleError(MaterialCallback callback, MtopResponse response, String nullCode) {
        notifyError(callback, response, nullCode);
    }
}
