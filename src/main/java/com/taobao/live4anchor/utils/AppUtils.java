/*
 * App-wide identity values and helpers read from the application held in SystemUtils.sApplication:
 * the version name, the channel id, a fixed tag, and the environment index that other config
 * helpers compare against EnvModeEnum values. A static counter moved by increase and decrease
 * backs isRunningForeground.
 */
package com.taobao.live4anchor.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.taobao.mtl.channel.ChannelHelper;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_common.utils.SystemUtils;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AppUtils {


    public static final String APPKEY = "YOUR_APPKEY";
    public static final String APP_NAME = "TAOBAOLIVEAPP";
    public static final String WX_APPKEY = "YOUR_WX_APPKEY";

    /**
     * Not synchronized. increase and decrease are meant to be called in pairs, and
     * isRunningForeground reports true only when they balance back to zero.
     */
    private static int sCOUNT = 0;

    public static void increase() {
        sCOUNT++;
    }

    public static void decrease() {
        sCOUNT--;
    }

    public static boolean isRunningForeground() {
        return sCOUNT == 0;
    }

    public static String getAppVersion() {
        String versionName = "";
        try {
            PackageManager pm = SystemUtils.sApplication.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(SystemUtils.sApplication.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing package, returns this fixed version instead of an
            // empty string.
            versionName = "1.0.0.2";
        }
        return versionName;
    }
    public static String  getTTID(){
        return ChannelHelper.getTtid(SystemUtils.sApplication);
    }

    public static String getAppTag() {
        return "zhibo";
    }

    public static int getEnvIndex(){
        int env = 0;
        try {
            // Falls back to the online mode when nothing is stored under "env"; if the read
            // throws, the method returns 0 instead.
            env = SharedPreferencesHelper.getInt(SystemUtils.sApplication, "env", EnvModeEnum.ONLINE.getEnvMode());
            Log.d("EnvModeEnum","EnvModeEnum: " + env);
        }catch (Throwable e){}
        return env;
    }
}
