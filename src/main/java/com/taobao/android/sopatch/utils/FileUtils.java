/*
 * File helpers: taking the name from a path, and replacing a target file by renaming.
 */
package com.taobao.android.sopatch.utils;

import com.taobao.android.sopatch.logger.Logger;

import java.io.File;

public class FileUtils {

    /**
     * Returns the text after the last slash, so "lib/x86/libfoo.so" gives "libfoo.so"; a path with
     * no slash, or one ending in a slash, comes back unchanged.
     */
    public static String getFileName(String path) {
        int endIndex = path.lastIndexOf("/");
        if (endIndex != -1 && path.length() > endIndex + 1) {
            return path.substring(endIndex + 1);
        }
        return path ;
    }

    public static void moveFile2Target(File src, File dst) {
        try {
            if (dst.exists()) {
                dst.delete();
            }
            src.renameTo(dst);
        }catch (Throwable e) {
            Logger.printThrowable(e);
        }
    }
}
