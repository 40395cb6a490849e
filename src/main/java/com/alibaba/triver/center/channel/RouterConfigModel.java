/*
 * Holds the parsed router config: channels keyed by name, the default channel name, strategies
 * sorted by weight, and version strings, with name lookups that return null when nothing matches.
 */
package com.alibaba.triver.center.channel;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 配置实体
 *
 */
public class RouterConfigModel implements Serializable {
    public Map<String, ChannelModel> channels;
    public String defaultChannel;
    public List<PriorityModel> routerStrategies;
    public String deployVersion;
    public String protocolVersion;

    public ChannelModel getDefaultChannel() {
        return findChannelByName(defaultChannel);
    }

    /**
     * Returns null when the map is null, the name is empty, or no channel has that name.
     */
    public ChannelModel findChannelByName(String name) {
        if (channels != null && !TextUtils.isEmpty(name)) {
            return channels.get(name);
        }
        return null;
    }
    
    /**
     * The engine uses type to pick a client: "mtop", "http", or otherwise the default client.
     */
    public static class ChannelModel implements Serializable {
        public String name;
        public String type;
        // mtop接口api
        public String api;
        // mtop接口版本
        public String version;
        public String preHost;
        public String onlineHost;
        public GuardConfig guardConfig;
    }

    /**
     * channel names another channel that is tried when the main app's error code is listed.
     */
    public static class GuardConfig implements Serializable {
        public List<String> errorCode;
        public String channel;
    }

    public static class PriorityModel implements Serializable {
        public String name;
        /**
         * 权重，值越大，就优先使用这种策略
         */
        public int weight;
        public List<BasePriority> data;
    }

    public static class BasePriority implements Serializable {
        public String channelName;
    }

    /**
     * UrlParamsPriority extends this class, so selectChannel tests for it before RatioPriority;
     * reversing that order would route url entries as plain ratio entries.
     */
    public static class RatioPriority extends BasePriority {
        // 大于ratioStart
        public int ratioStart;
        // 小于ratioEnd
        public int ratioEnd;
    }

    public static class WhiteListPriority extends BasePriority {
        public List<String> appIds;
    }

    /**
     * url包含containsQuery时，按比例选择渠道
     */
    public static class UrlParamsPriority extends RatioPriority {
          public String containsQuery;
    }
}
