package com.taobao.message.message_open_api.core;

/** An open-API call handler under its older name; the contract is the one of api.ICall. */
public interface ICall<T> extends com.taobao.message.message_open_api.api.ICall<T> {
}
