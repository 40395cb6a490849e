package com.alibaba.security.plugin.audioporn.utils;

import java.io.File;

/** File helpers of the audio-porn plugin. */
public class FileUtils {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
