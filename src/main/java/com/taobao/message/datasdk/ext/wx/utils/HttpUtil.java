package com.taobao.message.datasdk.ext.wx.utils;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * URL helpers of the wx http requests.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * A scheme-relative url ("//host/path") gets "http:" in front; any other url is returned as it is.
     */
    public static String checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        WxLog.v(TAG, "url before:" + url);
        String retUrl = url.startsWith("//") ? "http:" + url : url;
        WxLog.v(TAG, "url after:" + retUrl);
        return retUrl;
    }

    /**
     * Whether the url names a gif picture: its path (before any query) ends in ".gif". A resized
     * copy such as "a.gif_200x200.jpg" is not a gif.
     */
    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int end = url.indexOf('?');
        String path = end >= 0 ? url.substring(0, end) : url;
        return path.toLowerCase().endsWith(".gif");
    }
}
