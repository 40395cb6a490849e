/*
 * Holds serializable warm-up settings: a list of per-app entries and two time limits in
 * milliseconds, one day for the synchronous limit and one hour for the asynchronous one by
 * default. getImportantConfig looks up a single entry by app id.
 */
package com.alibaba.triver.center;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 小程序预热配置项
 */
public class AcceleratorConfig implements Serializable {
    /**
     * 重点小程序配置
     */
    public List<ConfigItem> important;
    /**
     * 同步预热最大时间（毫秒）
     */
    public long maxSyncTime = 24 * 60 * 60 * 1000;
    /**
     * 异步预热最大时间（毫秒）
     */
    public long maxAsyncTime = 60 * 60 * 1000;

    /**
     * A new entry starts with expired set to true and timeStamp at 0 until its fields are
     * assigned.
     */
    public static class ConfigItem implements Serializable {
        /**
         * 小程序appId
         */
        public String appId;
        /**
         * 预热策略
         */
        public String strategy;
        /**
         * 时间戳
         */
        public long timeStamp;
        /**
         * 是否已经过期
         */
        public boolean expired = true;

    }

    /**
     * 根据AppId 获取重点小程序配置
     */
    public ConfigItem getImportantConfig(String appId) {
        // An empty or null id, or a missing list, returns null without searching.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        if (important == null) {
            return null;
        }
        // Returns the first entry whose appId equals the argument and skips null entries, so a
        // later duplicate is never returned; no match gives null.
        for (ConfigItem item : important) {
            if (item == null) {
                continue;
            }
            if (appId.equals(item.appId)) {
                return item;
            }
        }
        return null;
    }

    public long getMaxSyncTime() {
        return maxSyncTime;
    }

    public long getMaxAsyncTime() {
        return maxAsyncTime;
    }
}
