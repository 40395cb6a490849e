package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * Hands a result (with its ResultCode) back to the native SDK.
 */
public interface ICallbackResultCode<T> {
    void run(ResultCode resultCode, T retData);
}
