/*
 * Process-wide setup for the SDK. init stores the context for getContext, turns logging on with a
 * fixed tag, and initializes the hang-up model manager. It then initializes the common CcrcContext
 * and returns that call's boolean result.
 */
package com.alibaba.security.lrc.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.service.CcrcContext;
import com.alibaba.security.lrc.manager.config.Config;
import com.alibaba.security.lrc.service.build.AppInfoUtil;
import com.alibaba.security.plugin.hangup.mnn.HangUpMnnManager;

/**
 * LRC初始化参数
 *
 */
public class LrcContext {

    @SuppressLint("StaticFieldLeak")
    public static Context mContext;

    /**
     * 获取全局上下文
     *
     * @return 上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * LRC SDK 初始化入口
     */
    public static boolean init(Context context) {
        String productKey = "lrc@" + AppInfoUtil.getAppName(context) + "_android_" +
                AppInfoUtil.getAppVersion(context);
        return init(context, productKey);
    }

    /**
     * LRC SDK 初始化入口
     */
    public static boolean init(Context context, String productKey) {
        // Each call replaces the stored context, so getContext returns the one from the latest
        // init, or null before any init.
        mContext = context;
        CcrcContext.setLogTag("LRCService");
        CcrcContext.setLogEnable(true);

        // 初始化挂断检测模型管理器
        HangUpMnnManager.getInstance().init(context);
        return CcrcContext.init(context, productKey, false);
    }

    public static boolean isLogEnable() {
        return Logging.enable;
    }

    public static void setLogEnable(boolean logEnable) {
        Logging.enable = logEnable;
    }

    public static String version() {
        return Config.sdkVersion;
    }
}
