/*
 * Holds process-wide static state for the SDK: the Application, app id and key, IM version, a
 * cached debug flag, the foreground flag and the current process name. register stores the
 * application context once and hooks activity lifecycle callbacks that notify visibility listeners
 * on foreground and background transitions. It also keeps NetworkUtil's cached network type in
 * step with NetworkManager change events. getApplication falls back to Env's application when none
 * was stored.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统工具类
 */
public class SysUtil {
    /**
     * Listeners receive true on entering the foreground and false on entering the background;
     * every iteration holds this set's lock, so code that changes the set must take the same lock.
     */
    private static final Set<AppVisibilityChangedListener> visibilityListeners = new HashSet<>(2);
    private static Application sApp;
    /**
     * Set by register after its first run, so later calls do nothing.
     */
    private static volatile boolean hasSetApplication = false;
    private static int sAppId;
    private static String sIMVersion;
    private static String appKey;
    /**
     * -1 means not yet known; 1 means debug, and any other value means non-debug.
     */
    private static int sDebug = -1;
    /**
     * Kept by the lifecycle callbacks; the actual background check comes from Env.
     */
    private static boolean isForeground = false;
    private static String currentProcessName;

    private static final String TAG = "SysUtil";


    public static void setApplication(Application application) {
        // Stores the application without attaching the lifecycle or network listeners and without
        // setting hasSetApplication, so a later register still runs in full.
        sApp = application;
    }

    public static void register(Application app) {
        if (!hasSetApplication) {
            sApp = (Application) app.getApplicationContext();
            //监听app resume 和 stop 回调。
            registerLifecycleListener(app);
            // The network cache is first filled from the current state and then updated on each
            // change event.
            hasSetApplication = true;

            //监听网络
            NetworkUtil.updateNetworkStateCache(app);
            NetworkManager.getInstance().addNetworkChangeListener(new NetworkManager.INetworkChangeListener() {
                @Override
                public void onNetworkChanged(boolean isConnected, int netType) {
                    WxLog.e(TAG, "sDataNetworkTypeOfTcp:" + netType);
                    NetworkUtil.setNetworkStateCache(netType);
                }
            });
        }
    }

    public static Application getApplication() {
        if (sApp == null) {
            // Env's application is returned without being stored, so sApp stays null.
            return Env.getApplication();
        }
        return sApp;
    }

    //获取appId
    public static int getAppId() {
        return sAppId;
    }

    //设置appId
    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        SysUtil.appKey = appKey;
    }

    public static void setForeground(boolean isForeground) {
        SysUtil.isForeground = isForeground;
    }

    public static boolean isDebug() {
        int ret = debug();
        return ret == 1;
    }

    public static void setDebug(int debugSup) {
        sDebug = debugSup;
    }

    private static int debug() {
        // A value set through setDebug, or computed earlier, is returned as is; setDebug(-1) makes
        // the next call compute it again.
        if (sDebug > -1) {
            return sDebug;
        }
        // With no application yet, 0 is returned but not cached, so a call made after register can
        // still read the package flag.
        if (sApp == null) {
            return 0;
        }
        // Because 0 is cached first, a failed package lookup leaves the flag non-debug for later
        // calls too.
        sDebug = 0;
        PackageManager pm = sApp.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(sApp.getPackageName(), 0);
            int flag = info.applicationInfo.flags;
            // Debug means the installed package has FLAG_DEBUGGABLE set.
            if ((flag & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
                sDebug = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDebug;
    }

    public static String getCurProcessName() {
        // Only a non-empty name is cached; names from the /proc fallback are returned without
        // being stored, so each such call reads the file again, and if no running process matches
        // this pid, the field's current value is returned.
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) sApp.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return getProcessNameFromProc();
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return getProcessNameFromProc();
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
                break;
            }
        }
        return currentProcessName;
    }

    private static String getProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline")));
            StringBuilder processName = new StringBuilder();
            int c;
            // read() returns 0 at the first NUL separator in cmdline and -1 at end of file, so the
            // loop keeps only the first argument, the process name.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure opening or reading the file yields an empty string.
        return "";
    }

    // IM 版本
    public static String getIMVersion() {
        return sIMVersion;
    }

    public static void setIMVersion(String imVersion) {
        sIMVersion = imVersion;
    }

    private static void registerLifecycleListener(Application application) {
        // Listeners are told at once when Env already reports the foreground at registration, and
        // isForeground is set so the next resume does not notify again.
        if (!isInBackground()) {
            setForeground(true);
            synchronized (visibilityListeners) {
                for (AppVisibilityChangedListener listener : visibilityListeners) {
                    listener.onAppVisibilityChanged(true);
                }
                WxLog.e(TAG, "App enter foreground!");
            }
        }
        Application application1 = (Application) application.getApplicationContext();
        application1.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Notifies only on a transition, when Env reports the foreground and the flag is
                // still false; the flag is then set on every resume.
                if (!isInBackground() && !isForeground) {
                    synchronized (visibilityListeners) {
                        for (AppVisibilityChangedListener listener : visibilityListeners) {
                            listener.onAppVisibilityChanged(true);
                        }
                        WxLog.e(TAG, "App enter foreground!");
                    }
                }
                SysUtil.setForeground(true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // There is no isForeground check here, so each stop that Env reports as background
                // notifies the listeners and clears the flag.
                if (isInBackground()) {
                    synchronized (visibilityListeners) {
                        for (AppVisibilityChangedListener listener : visibilityListeners) {
                            listener.onAppVisibilityChanged(false);
                        }
                        WxLog.e(TAG, "App enter background!");
                    }
                    SysUtil.setForeground(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    public static boolean isInBackground() {
        // Background state comes from Env, not from isForeground.
        return Env.isAppBackground();
    }

    public interface AppVisibilityChangedListener {
        void onAppVisibilityChanged(boolean visible);
    }

}
