package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import java.io.File;

/**
 * File helpers of the expression packages.
 */
public class WXFileTools {

    /** Deletes the file, or the folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
