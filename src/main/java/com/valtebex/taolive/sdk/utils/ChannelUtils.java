package com.valtebex.taolive.sdk.utils;

import android.text.TextUtils;

/** String helpers for values that come from the front end as text (sizes, positions). */
public class ChannelUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim());
    }

    /** Reads a decimal number; text that is not a number reads as 0. */
    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
