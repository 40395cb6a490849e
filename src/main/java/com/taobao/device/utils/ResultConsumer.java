package com.taobao.device.utils;

/**
 * Takes each result of a request (the camera2 repeating request and its capture result).
 */
public interface ResultConsumer<T, U> {
    void accept(T request, U result);
}
