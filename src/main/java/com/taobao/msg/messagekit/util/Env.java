/*
 * Static accessors that read environment values from ConfigManager's singleton on every call, so
 * each result reflects the provider configured at that moment rather than a cached value.
 * restartApp uses the application from the same provider to schedule a relaunch of the app before
 * ending the process.
 */
package com.taobao.msg.messagekit.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.taobao.msg.messagekit.ConfigManager;

public class Env {

    public static android.app.Application getApplication() {
        return ConfigManager.getInstance().getEnvParamsProvider().getApplication();
    }

    public static String getTTID() {
        return ConfigManager.getInstance().getEnvParamsProvider().getTTID();
    }

    public static String getAppKey() {
        return ConfigManager.getInstance().getEnvParamsProvider().getAppKey();
    }

    public static long getBizCode() {
        return ConfigManager.getInstance().getEnvParamsProvider().getBizCode();
    }

    public static boolean isDebug() {
        return ConfigManager.getInstance().getEnvParamsProvider().isDebug();
    }

    /**
     * Unlike the other accessors, the env type comes from ConfigManager itself rather than from
     * its params provider.
     */
    public static int getType() {
        return ConfigManager.getInstance().getEnvType();
    }

    public static boolean isAppBackground() {
        return ConfigManager.getInstance().getEnvParamsProvider().isAppBackGround();
    }

    /**
     * The alarm has to be scheduled before System.exit, because the process ends there and the
     * system's AlarmManager fires the launch intent about one second later.
     */
    public static void restartApp() {
        //启动应用
        Intent intent = Env.getApplication().getApplicationContext()
                .getPackageManager()
                .getLaunchIntentForPackage(Env.getApplication()
                        .getApplicationContext()
                        .getPackageName());
        // FLAG_ONE_SHOT allows this pending intent to be sent only once.
        PendingIntent restartIntent = PendingIntent.getActivity(Env.getApplication()
                        .getApplicationContext(),
                0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) Env.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + 1000,
                restartIntent); // 1秒钟后重启应用
        //退出程序
        System.exit(0);
    }
}
