/*
 * Keeps a process-wide Context and uses its cache directory to find a native library file in the
 * sibling lib directory. getLibJscRealPath wraps findLibSoPath and turns an empty result or any
 * exception into null. Without a context, the lookup logs an error and yields null.
 */
package com.taobao.windmill.basic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class BasicGlobalHolder {
    /**
     * volatile, so that a context written on one thread is seen by readers on other threads.
     */
    private volatile static Context context;

    public static Context getContext() {
        return context;
    }

    private static String getCacheDirPath() {
        Context context = getContext();
        if (context != null) {
            return context.getCacheDir().getPath();
        }
        return null;
    }

    /**
     * 从cache目录找到lib文件为真实路径
     * @param soFileName lib名字
     */
    private static String findLibSoPath(String soFileName) {
        int subIndex = 0;
        String soPath = null;
        // Example: the name "foo" becomes "libfoo.so".
        String targetName = "lib" + soFileName + ".so";
        String dir = getCacheDirPath();
        if(TextUtils.isEmpty(dir)) {
            Log.e("BasicGlobalHolder","Cache dir is null!");
            return "";
        }
        // Example: the cache dir /data/data/app/cache becomes /data/data/app/lib, which gives
        // /data/data/app/lib/libfoo.so. replace swaps every occurrence of "/cache", not just the
        // first.
        if ((subIndex = dir.indexOf("/cache")) > 0) {
            String subDir = dir.replace("/cache", "/lib");
            File jscFile = new File(subDir, targetName);
            soPath = jscFile.getAbsolutePath();
        }
        Log.e("BasicGlobalHolder","soPath is " + soPath);
        File libJSFile = new File(soPath);
        // The path is returned only if the file exists on disk; otherwise the result is null.
        if (libJSFile != null && libJSFile.exists()) {
            Log.e("BasicGlobalHolder",soFileName + " use lib so");
            return soPath;
        } else {
            Log.e("BasicGlobalHolder","Can't find so " + soFileName);
        }
        return null;
    }

    /**
     * 获取lib文件在手机真实路径
     */
    public static String getLibJscRealPath(String libName) {
        String soPath = null;

        try {
            String libPath = System.getProperty("java.library.path");
            //找cache相邻的lib文件夹
            if (TextUtils.isEmpty((soPath = findLibSoPath(libName)))) {
                Log.e("BasicGlobalHolder","findLibJscRealPath " + soPath);
                soPath = null;
            }
        } catch (Exception e) {
            Log.e("BasicGlobalHolder","getLibJScRealPath exception:", e);
        }
        return soPath;
    }

}
