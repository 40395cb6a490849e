package com.taobao.message.message_open_api.core;

/** A subscribing call handler under its older name; the contract is the one of api.ISubscribeCall. */
public interface ISubscribeCall<T> extends com.taobao.message.message_open_api.api.ISubscribeCall<T> {
}
