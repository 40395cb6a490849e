package com.taobao.message.message_open_api.api;

/** A call that keeps sending events to its observer until it is unsubscribed. */
public interface ISubscribeCall<T> extends ICall<T> {

    void unsubscribe();
}
