package com.taobao.live4anchor.utils;

/**
 * The link a navigation carries, as the nav processors match it against their page prefixes.
 */
public class UrlUtils {

    /** The link without surrounding blanks; null for no link. */
    public static String getUrl(String url) {
        return url == null ? null : url.trim();
    }

    /** Same as {@link #getUrl(String)}: the link as it was opened. */
    public static String getOriginalUrl(String url) {
        return getUrl(url);
    }
}
