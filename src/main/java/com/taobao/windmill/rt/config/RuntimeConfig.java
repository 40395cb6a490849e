/*
 * Process-wide static configuration made of an enabled flag, a set of fixed key strings, a shared
 * globalData map, a held Application with its getter, and an extra-module list.
 */
package com.taobao.windmill.rt.config;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * RT引擎 配置类
 * 管理rt引擎运行所需的公共配置信息
 */
public class RuntimeConfig {
    /**
     * Defaults to false until something assigns it.
     */
    public static boolean enabled;

    /**
     * Each constant holds its own identifier as its text, so screenWidth is "screenWidth".
     * Renaming one therefore changes the string every caller sees.
     */
    public static final String appName = "appName";

    public static final String appVersion = "appVersion";

    public static final String debugMode = "debugMode";

    public static final String version = "version";

    public static final String pixelRatio = "pixelRatio";

    public static final String screenWidth = "screenWidth";

    public static final String screenHeight = "screenHeight";

    public static final String screenDensity = "screenDensity";

    public static final String platform = "platform";

    public static final String brand = "brand";

    public static final String model = "model";

    public static final String systemVersion = "systemVersion";

    public static final String language = "language";

    public static final String userAgent = "userAgent";

    public static final String extraModules = "extraModules";

    /**
     * One mutable map shared by every caller in the process. It is a plain HashMap with no
     * locking, so concurrent writers need outside synchronization.
     */
    public static Map<String, Object> globalData = new HashMap<>();

    private static Application application;

    private static JSONArray extraModuleList = new JSONArray();

    public static Application getApplication() {
        return application;
    }



}
