/*
 * Builds a live-room web page address by appending the live id, unencoded, to a fixed prefix.
 */
package com.taobao.gardelix.framework.utils;

public class ActionUtils {

    public static String getLiveUrl(String liveId) {
        return "http://h5.m.taobao.com/taolive/video.html?id=" + liveId;
    }

}
