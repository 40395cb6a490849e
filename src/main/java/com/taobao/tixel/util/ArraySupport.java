/*
 * Fills dst[i] with mapper.apply(src[i]) for each index of src. dst must be at least as long as
 * src, or an ArrayIndexOutOfBoundsException is thrown.
 */
package com.taobao.tixel.util;

import android.support.annotation.NonNull;

import com.taobao.tixel.api.function.Function;

public class ArraySupport
{
    public static <T, R> void toArray(
            @NonNull T[] src, @NonNull R[] dst,
            @NonNull Function<T, R> mapper)
    {
        for (int i = 0; i < src.length; ++i) {
            dst[i] = mapper.apply(src[i]);
        }
    }
}
