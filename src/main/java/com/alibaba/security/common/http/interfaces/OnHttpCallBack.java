package com.alibaba.security.common.http.interfaces;

/** Outcome of a request: the reply data read into the request's class, or an error code and message. */
public interface OnHttpCallBack {
    void onSuccess(Object data);

    void onFail(int errorCode, String errorMsg);
}
