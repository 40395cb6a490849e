/*
 * Works out the running ABI from the name of the app's native library directory, defaulting to
 * armeabi-v7a.
 */
package com.alibaba.android.split.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class CpuArchUtils {

    public static String getCurrentRuntimeAbiArchValue(Context context) {
        return getAbiFromNativeLibraryDir(context.getApplicationInfo().nativeLibraryDir);
    }

    /**
     * 根据安装后给定的 Native 库目录获取当前使用的 ABI 版本。
     *
     * @param nativeLibraryDir 安装后给定的 Native 库目录。
     * @return 如果能识别到安装后的 Native 库目录返回对应的 ABI 名称; 否则，总是返回 armeabi-v7a。
     */
    private static String getAbiFromNativeLibraryDir(String nativeLibraryDir) {
        String defaultAbi = "armeabi-v7a";

        if (nativeLibraryDir == null) {
            return defaultAbi;
        }

        File libDir = new File(nativeLibraryDir);
        if (!libDir.isDirectory()) {
            return defaultAbi;
        }

        // Only the last path segment matters: for example, .../lib/arm64 gives arm64-v8a on API 21
        // or later, while .../lib/x86 or a missing directory falls back to armeabi-v7a.
        String abiKey = libDir.getName().toLowerCase();


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (abiKey.startsWith("arm64")) {
                defaultAbi = "arm64-v8a";
            }
        }

        return defaultAbi;
    }

}
