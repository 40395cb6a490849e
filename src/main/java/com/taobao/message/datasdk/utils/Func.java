/*
 * Declares a conversion from T to R and one back from R to T.
 */
package com.taobao.message.datasdk.utils;

public interface Func<T, R> {
    R map(T value);

    T reverseMap(R value);
}
