package com.taobao.taopai.material.callback;

/**
 * Base of the material request listeners: a failed request reports its error code and message.
 */
public interface MaterialCallback {

    void onFail(String errorCode, String errorMsg);
}
