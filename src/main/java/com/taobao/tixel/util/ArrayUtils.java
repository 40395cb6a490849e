/*
 * Fills a target array with a function applied to each source element.
 */
package com.taobao.tixel.util;

import android.support.annotation.NonNull;

import com.taobao.tixel.api.function.ValueFunction;

public class ArrayUtils {

    /**
     * equivalent to List.stream().map(func).array
     */
    public static <T, R> void mapArray(@NonNull T[] source, @NonNull R[] target, @NonNull ValueFunction<T, R> map) {
        // target must be at least source.length long, or an ArrayIndexOutOfBoundsException is
        // thrown; any extra target slots are left untouched.
        for (int i = 0; i < source.length; ++i) {
            target[i] = map.apply(source[i]);
        }
    }
}
