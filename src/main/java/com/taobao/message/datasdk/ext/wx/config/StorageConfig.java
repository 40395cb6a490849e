/*
 * Builds and remembers the directory paths used for files, logs and expressions. Each path is
 * computed on its first request from the application context and kept in a static field, and an
 * empty value counts as unset and is rebuilt. The file and debug log paths sit under the base
 * path, the expression paths sit under the root cache path, and release logs go under the app's
 * internal files directory.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;

import java.io.File;

/**
 * 存储路径配置
 */
public class StorageConfig {
    private static String sLogFilePath;
    /**
     * Filled lazily by getRootPath from the app's disk cache directory; it is the parent of both
     * expression paths.
     */
    private static String rootPath = null;
    // 存储根目录
    private static String basePath = null;
    // 文件存储目录
    private static String filePath = null;
    // 日志输出(debug模式）
    private static String debugLogcatPath = null;
    // 日志输出（release模式）
    private static String releaseLogcatPath = null;
    // 表情
    private static String expressionPath = null;
    //自定义表情
    private static String customExpressionPath = null;

    public static String getRootPath() {
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = FileUtil.getDiskCacheDir(Env.getApplication(), "storage");
        }
        return rootPath;
    }

    /**
     * This is the only getter here that creates its directory, with mkdirs on every call when it
     * is missing, so callers can write into it at once. A value given through setFilePath is used
     * as it stands, without the base path prefix.
     */
    public static String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            filePath = getBasePath() + "/file";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * 获取DebugLogcat存储路径
     */
    public static String getDebugLogcatPath() {
        if (TextUtils.isEmpty(debugLogcatPath)) {
            debugLogcatPath = getBasePath() + "/wxlog/";
        }
        return debugLogcatPath;
    }

    /**
     * 获取ReleaseLogcat存储路径
     */
    public static String getReleaseLogcatPath() {
        if (TextUtils.isEmpty(releaseLogcatPath)) {
            // Unlike the debug path, this path is built on internal storage from SysUtil's
            // application, not on the base path.
            releaseLogcatPath = SysUtil.getApplication().getFilesDir().getPath() + "/wxlog/";
        }
        return releaseLogcatPath;
    }

    public static String getBasePath() {
        if (TextUtils.isEmpty(basePath)) {
            basePath = Env.getApplication().getExternalFilesDir(null) + "/WXOPENIM";
        }
        return basePath;
    }

    /**
     * Replaces the lazily built value; passing null or an empty string makes the next getFilePath
     * rebuild the default under the base path.
     */
    public static void setFilePath(String filePath) {
        StorageConfig.filePath = filePath;
    }

    private static String getExpressionPath() {
        if (TextUtils.isEmpty(expressionPath)) {
            expressionPath = getRootPath() + "/expression";
        }

        return expressionPath;
    }

    /**
     * The path is resolved root, then expression, then custom, giving "<root>/expression/custom".
     */
    public static String getCustomExpressionPath() {
        if (TextUtils.isEmpty(customExpressionPath)) {
            customExpressionPath = getExpressionPath() + "/custom";
        }
        return customExpressionPath;
    }
}
