package com.taobao.pelrerix_opensdk.util;

import com.taobao.pelrerix_opensdk.publish4.crop.disk.MD5Utils;

/**
 * Cache ids of the video cache: the MD5 of a material's url, or of its url and the clip's start
 * and length (so two clips of one stream get two ids).
 */
public class MD5Util {
    public static String getMD5(String url) {
        return MD5Utils.encrypt(url);
    }

    public static String getMD5(String url, long startTime, long duringTime) {
        return MD5Utils.encrypt(url + startTime + duringTime);
    }
}
