package com.taobao.message.kit.tools.callback;

/**
 * Callback of a request of the message SDK: the results on success, or an error code and text.
 */
public interface RequestCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);
}
