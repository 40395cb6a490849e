/*
 * Builds a live-room page URL by appending the anchor id, unencoded, after a fixed "id=" query, so
 * a null id appends the text "null".
 */
package com.taobao.gardelix.aliliveframework.utils;

public class ActionUtils {

    public static String getLiveUrl(String anchorId) {
        StringBuilder url = new StringBuilder();
        url.append("http://h5.m.taobao.com/taolive/video.html?");
        url.append("id=");
        url.append(anchorId);
        return url.toString();
    }
}
