package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.kit.network.NetworkUtil;

import java.util.List;

/**
 * 系统工具类: the IM SDK's application, app id, ttid and process checks.
 */
public class SysUtil {
    public static Application sApp;
    /** The IM app id (WXConstant.APPID), set by the SDK's init. */
    public static int sAPPID;
    public static String sTTID;
    /** The app's signature tag; debug commands are prefixed with it. */
    public static String sSignature;

    /** The app key the IM SDK's init was given. */
    public static String sAppKey;
    /** Keep the IM connection as if in front (a push asked to activate the IM). */
    public static volatile boolean sShouldKeepForeground;
    /** Which share channel the IM uses: 2 public, 3 private (set by a debug push command). */
    public static volatile int sShareChannelDomain;

    public static void setApplication(Application application) {
        sApp = application;
    }

    public static Application getApplication() {
        return sApp;
    }

    /** Main process: the process named as the package. */
    public static boolean isMainProcess() {
        return sApp != null && TextUtils.equals(getCurProcessName(), sApp.getPackageName());
    }

    /** The TCMS push service runs in the package's ":TcmsService" process. */
    public static boolean isTCMSServiceProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getCurProcessName();
        return name != null && name.equals(context.getPackageName() + ":TcmsService");
    }

    public static boolean isDebug() {
        return com.taobao.message.datasdk.ext.wx.utils.SysUtil.isDebug();
    }

    public static boolean checkNetAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    private static String getCurProcessName() {
        if (sApp == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) sApp.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getAppkey() {
        return sAppKey;
    }

    public static void setShouldKeepForeground(boolean keep) {
        sShouldKeepForeground = keep;
    }

    public static void setShareChannelDomain(int domain) {
        sShareChannelDomain = domain;
    }

    /** The folder the IM writes its log files to (ends with a separator). */
    public static String getLogPath() {
        return new java.io.File(sApp.getFilesDir(), "wxlog").getAbsolutePath() + java.io.File.separator;
    }

    /** Starts the service; a service that can't be started (absent, or not allowed now) is not started. */
    public static void startServiceSafely(android.content.Intent intent) {
        try {
            sApp.startService(intent);
        } catch (RuntimeException e) {
            android.util.Log.w("SysUtil", "startService failed: " + intent, e);
        }
    }
}
