package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * Callback of a message SDK call: the result code with the data (the data is null on failure).
 */
public interface ICallbackResultCode<T> {
    void run(ResultCode resultCode, T data);
}
