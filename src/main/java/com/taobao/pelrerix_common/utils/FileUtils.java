package com.taobao.pelrerix_common.utils;

import android.content.Context;

import java.io.File;

/**
 * The file helpers under the names the push SDK's older files call (the material, filter,
 * make-up, game and gift-effect downloaders): the same cache folder, folder paths and unpacking as
 * FileHelper. checkDirectoryPath creates nothing; callers test exists() on it.
 */
public class FileUtils {

    public static String getCacheFile(Context context) {
        return FileHelper.getCacheDir(context);
    }

    public static String checkDirectoryPath(String path) {
        return FileHelper.formatDirPath(path);
    }

    public static void unZipFolder(String zipPath, String targetDir) throws Exception {
        FileHelper.unzip(zipPath, targetDir);
    }

    public static boolean deleteFile(String path) {
        return FileHelper.delete(path);
    }

    public static boolean deleteFile(File file) {
        return FileHelper.deleteFile(file);
    }
}
