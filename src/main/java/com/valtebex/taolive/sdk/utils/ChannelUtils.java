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

    /** The message channel type named by a fandom's topic namespace (a number; -1 when not one). */
    public static int getChannelType(String namespace) {
        return com.taobao.taolive.sdk.utils.StringUtil.parserTypeInt(namespace);
    }
}
