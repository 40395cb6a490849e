package com.taobao.taopai.material.listener;

/**
 * Failure side of a material request: the server's (or the network's) error code and message.
 */
public interface IRequestFailListener {

    void onFail(String errorCode, String errorInfo);
}
