/*
 * Resolves the directory for log files once, creating it if needed, and caches its path for later
 * calls.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.os.Environment;

import com.taobao.message.datasdk.ext.wx.config.StorageConfig;

import java.io.File;

public class LogUtil {
    public static boolean sEnableLogToFile = true;
    private static String sLogFilePath = null;

    public static String getLogPath() {
        // The path is cached after the first call, so later changes to the debug flag or storage
        // state do not move it.
        if (null != sLogFilePath) return sLogFilePath;

        // Debug log path only for debug builds with usable storage; otherwise the release path
        String dirPath = null;
        if (SysUtil.isDebug()) {
            if(WxFileUtil.isSdCardAvailable() || !Environment.isExternalStorageRemovable()){
                dirPath = StorageConfig.getDebugLogcatPath();
            }else{
                dirPath = StorageConfig.getReleaseLogcatPath();
            }
        } else {
            dirPath = StorageConfig.getReleaseLogcatPath();
        }

        // Missing directories, parents included, are created before the path is returned.
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        sLogFilePath = dirPath;
        return sLogFilePath;
    }
}
