package com.taobao.taopai.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the recorder.
 */
public class TPFileUtils {

    /**
     * Deletes the file at the path; an empty path or a missing file is ignored.
     *
     * @return true if a file was deleted
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
