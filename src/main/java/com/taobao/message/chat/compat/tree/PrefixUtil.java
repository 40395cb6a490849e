/*
 * Extracts the text between the first "{%[" and the first "]%}" in a path, returning null for an
 * empty path, a missing marker or a closing marker found before the opening one.
 */
package com.taobao.message.chat.compat.tree;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class PrefixUtil {
    @Nullable
    public static String getPrefix(String path) {
        if (!TextUtils.isEmpty(path)) {
            int startIndex = path.indexOf("{%[");
            int endIndex = path.indexOf("]%}");
            if (startIndex >= 0 && endIndex > 0) {
                startIndex += "{%[".length();
                // For example, in "a{%[p]%}b" the start is 1+3=4 and the end is 5, so the result
                // is "p"; for "{%[]%}" both are 3 and the result is empty.
                if (startIndex <= endIndex) {
                    return path.substring(startIndex, endIndex);
                }
            }
        }
        return null;
    }
}
