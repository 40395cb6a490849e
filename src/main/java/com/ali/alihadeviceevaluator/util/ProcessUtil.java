/*
 * Finds the current process name and compares it with the package name to tell whether this is the
 * main process. getProcessName first reads /proc/<pid>/cmdline. It falls back to scanning
 * ActivityManager's running processes only when that read yields nothing and
 * EvaluatorGlobals.application is set. Once the answer is non-empty, it is cached in a static
 * field.
 */
package com.ali.alihadeviceevaluator.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

/**
 * 进程相关工具类
 */
public final class ProcessUtil {
    /**
     * 缓存的进程名
     */
    private static String processName;

    /**
     * 获得进程名
     */
    public static String getProcessName() {
        Application context = EvaluatorGlobals.application;
        // A null or empty cache is retried on every call, so a failed lookup is not remembered
        // here.
        if (TextUtils.isEmpty(processName)) {
            // Get ProcessName by reading /proc/pid/cmdline
            String cmdlineName = readCmdlineProcessName();
            if (TextUtils.isEmpty(cmdlineName) && context != null) {
                processName = findProcessNameByPid(context);
            } else {
                processName = cmdlineName;
            }
        }
        return processName;
    }

    /**
     * 返回当前进程是否是主进程
     */
    public static boolean isMainProcess() {
        // Without an Application there is no package name to compare against, so the answer is
        // false.
        if (EvaluatorGlobals.application == null) {
            return false;
        }
        String processName = ProcessUtil.getProcessName();
        String mainProcessName = EvaluatorGlobals.application.getPackageName();
        return !TextUtils.isEmpty(processName) && processName.equals(mainProcessName);
    }

    /**
     * 读取进程名
     */
    private static String readCmdlineProcessName() {
        String cmdlinePath = "/proc/" + Process.myPid() + "/cmdline";
        String result = null;
        FileInputStream cmdlineReader = null;
        byte[] buffer = new byte[1024];
        try {
            // 读文件内容
            cmdlineReader = new FileInputStream(cmdlinePath);
            // A single read of at most 1024 bytes: a longer command line is cut off, and any I/O
            // error leaves the result null.
            int len = cmdlineReader.read(buffer);
            if (len > 0) {
                // trim drops leading and trailing characters up to U+0020, which removes the NUL
                // that ends the name in cmdline.
                result = new String(buffer, 0, len).trim();
            }
        } catch (Exception ignored) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * 查找进程名
     */
    private static String findProcessNameByPid(Context context) {
        if (context == null) {
            return null;
        }

        // 如果之前曾拿到过进程名，直接返回用
        if (ProcessUtil.processName != null) {
            return processName;
        }

        // 利用ActivityManager查询进程名
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return null;
        }
        // Stops at the first entry whose pid matches; if none matches, the cache stays null.
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo != null && procInfo.pid == pid) {
                ProcessUtil.processName = procInfo.processName;
                break;
            }
        }
        return ProcessUtil.processName;
    }
}
