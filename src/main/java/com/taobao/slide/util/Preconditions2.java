/*
 * Static argument checks that throw IllegalArgumentException or NullPointerException when a
 * condition fails and return silently otherwise; SlideUtils.urlEncode uses checkNotEmpty on its
 * result.
 */
package com.taobao.slide.util;

import android.text.TextUtils;

@SuppressWarnings("ALL")
public final class Preconditions2 {

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text null instead of failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> void checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public static <T> void checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }

    public static void checkNotEmpty(String string) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotEmpty(String string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
