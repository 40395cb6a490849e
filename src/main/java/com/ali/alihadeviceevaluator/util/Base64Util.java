/*
 * Base64-encodes a string's bytes in the platform default charset with DEFAULT flags; null or
 * empty input gives an empty string.
 */
package com.ali.alihadeviceevaluator.util;

import android.text.TextUtils;

public class Base64Util {
    public static String encodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return android.util.Base64.encodeToString(str.getBytes(), android.util.Base64.DEFAULT);
    }
}
