// Stand-in for the mini program kernel's URL helper (com.alibaba.ariver.kernel.common.utils.UrlUtils).
package com.alibaba.ariver.kernel.common.utils;

public class UrlUtils {
    /** The part after the first '#', or null when the URL has none. */
    public static String getHash(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf('#');
        return i < 0 ? null : url.substring(i + 1);
    }
}
