package com.taobao.taopai.business.share.imgpicker.utils;

import java.io.File;

public class FileUtils {

    /**
     * Makes the directory (with its parents) unless it is there; true when it is a directory after.
     */
    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
