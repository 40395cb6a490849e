/*
 * Holds process-wide static slots for host-supplied services: logging, device, application, login,
 * navigation, global layout and Weex module handling. Callers install an implementation with a
 * setter and read it back through the matching getter. A getter returns null until its setter has
 * run, so setup must come before any code reads the slot. The fields are plain statics, so each
 * setter call replaces the earlier value for the whole process.
 */
package com.taobao.gardelix.framework.adapter;

import com.taobao.gardelix.framework.adapter.global.IGlobals;
import com.taobao.gardelix.framework.adapter.login.ILogin;
import com.taobao.gardelix.framework.adapter.nav.IActionUtils;
import com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout;
import com.taobao.gardelix.framework.adapter.utils.ILog;
import com.taobao.gardelix.framework.adapter.utils.IUTDevice;
import com.taobao.gardelix.framework.adapter.utils.IWeexModuleAdapter;

public class GardeLixAdapters {
    static ILog sLogAdapter;
    static IUTDevice sUTDeviceAdapter;
    static IGlobals sGlobalAdapter;
    static ILogin sLoginAdapter;
    static IActionUtils iActionUtils;
    static IGetGlobalLayout sGetGlobalLayout;
    /**
     * Starts as true; being package-visible, it can be changed only by code in this package.
     */
    static boolean iShowGift = true;
    static IWeexModuleAdapter sWeexModuleAdapter;

    public static ILog getLogAdapter() {
        return sLogAdapter;
    }

    public static void setLogAdapter(ILog logAdapter) {
        sLogAdapter = logAdapter;
    }

    public static void setUTDeviceAdapter(IUTDevice UTDeviceAdapter) {
        sUTDeviceAdapter = UTDeviceAdapter;
    }

    public static IGlobals getGlobalAdapter() {
        return sGlobalAdapter;
    }

    public static void setGlobalAdapter(IGlobals globalAdapter) {
        sGlobalAdapter = globalAdapter;
    }

    public static void setLoginAdapter(ILogin loginAdapter) {
        sLoginAdapter = loginAdapter;
    }

    public static ILogin getLoginAdapter() {
        return sLoginAdapter;
    }

    public static IActionUtils getActionUtils() {
        return iActionUtils;
    }

    public static void setActionUtils(IActionUtils iActionUtils) {
        // The parameter shadows the static field of the same name, so the field is named through
        // the class.
        GardeLixAdapters.iActionUtils = iActionUtils;
    }

    public static void setGetGlobalLayout(IGetGlobalLayout iGetGlobalLayout) {
        sGetGlobalLayout = iGetGlobalLayout;
    }

    public static IGetGlobalLayout getGetGlobalLayout() {
        return sGetGlobalLayout;
    }

    public static void setWeexModuleAdapter(IWeexModuleAdapter adapter) {
        sWeexModuleAdapter = adapter;
    }

    public static IWeexModuleAdapter getWeexModuleAdapter() {
        return sWeexModuleAdapter;
    }
}
