package com.taobao.message.chat.util;

import io.reactivex.Observable;

/**
 * Rx helpers of the chat pages.
 */
public class RxUtil {

    /**
     * Wraps a source so that it never completes without an item: a source that completes empty
     * gives defaultValue instead, so zips and subscribers downstream always receive a value.
     */
    public static <T> Observable<T> notDirectCompleteWrapper(Observable<T> source, T defaultValue) {
        return source.defaultIfEmpty(defaultValue);
    }
}
