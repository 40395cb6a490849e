package com.taobao.message.message_open_api.core;

/** Maps a value of a data callback to the value an observer receives. */
public interface IFunction<T, R> {

    R apply(T t);
}
