/*
 * Checks that a video path names an existing file the process can read; a null or empty path gives
 * false without touching the file system.
 */
package com.taobao.live4anchor.utils;

import android.text.TextUtils;

import java.io.File;

public class VideoUtil {
    /**
     * 判断视频路径是否可读
     * @param path
     * @return
     */
    public static boolean videoIsReadable(String path){
        boolean result = false;
        if(TextUtils.isEmpty(path)){
            return result;
        }
        File file =  new File(path);
        if(file.exists() && file.canRead()){
            result = true;
        }
       return result;
    }
}
