/*
 * Builds path strings under the application's external files and external cache directories. Most
 * methods reach the application through HimalayaBusinessManager, while getDraftDirPath uses the
 * Context passed to it. getExtraAudioCacheDir, getRecentDir and getFontDir create their directory
 * before returning it; the draft and export paths are only built. Directory paths end in a
 * separator, while the export path names an .mp4 file.
 */
package com.taobao.tixel.himalaya.business.common.config;

import android.content.Context;

import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;
import com.taobao.tixel.himalaya.business.common.util.FileUtil;
import com.taobao.tixel.himalaya.business.common.util.TimeFormatUtils;

import java.io.File;

public class PathConfig {

    /**
     * 草稿目录
     */
    public static String getDraftDirPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft" + File.separator;
    }

    public static String getExtraAudioCacheDir() {
        String path = getBaseFileDirPath() + File.separator + "extra_audio" + File.separator;
        createDirIfNeed(path);
        return path;
    }
    /**
     * 素材最近添加的cache path
     */
    public static String getRecentDir() {
        // The recent folder sits under a per-user segment, which getUserId fixes to "default",
        // giving base/default/recent/.
        String dirPath = getBaseFileDirPath() + File.separator + getUserId() + File.separator + "recent" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }
    private static String getUserId() {
        return "default";
    }

    public static String getBaseExternalFileDirPath() {
        return HimalayaBusinessManager.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }
    /**
     * 获取字体文件夹
     */
    public static String getFontDir() {
        String dir = getBaseCacheDirPath() + "/font/";
        createDirIfNeed(dir);
        return dir;
    }

    public static String getBaseCacheDirPath() {
        return HimalayaBusinessManager.getApplication().getExternalCacheDir().getAbsolutePath();

    }

    public static String getBaseFileDirPath() {
        // Returns the same value as getBaseExternalFileDirPath.
        return HimalayaBusinessManager.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getExportTempPath() {
        // The file goes directly into the external files root, named qinpai_ followed by the
        // current time from TimeFormatUtils.
        return getBaseExternalFileDirPath() + File.separator + "qinpai_" + TimeFormatUtils.getFormatTime() + ".mp4";
    }

    /**
     * Returns true only if mkdirs created the directory, and false both when it already exists and
     * when creation fails; every caller here ignores the result.
     */
    private static boolean createDirIfNeed(String dir) {
        if (!FileUtil.isFileExist(dir)) {
            return new File(dir).mkdirs();
        }
        return false;
    }

}
