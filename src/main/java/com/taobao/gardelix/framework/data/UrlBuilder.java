/*
 * Builds an H5 live video page URL by appending the raw id.
 */
package com.taobao.gardelix.framework.data;

public class UrlBuilder {

    public static String buildLiveUrl(String liveId) {
        return "http://h5.m.taobao.com/taolive/video.html?id=" + liveId;
    }
}
