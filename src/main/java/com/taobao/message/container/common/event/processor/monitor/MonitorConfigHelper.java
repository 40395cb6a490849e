/*
 * Loads the per-tag monitor configuration as a JSON string from the configurable info provider and
 * maps it onto the two plain classes below, which MonitorProcessor reads by event name.
 */
package com.taobao.message.container.common.event.processor.monitor;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;

import java.util.List;
import java.util.Map;

public class MonitorConfigHelper {

    /**
     * Returns null when no provider is registered or when reading or parsing throws, for example
     * when the stored value is not a String; the key is "monitorTag_" followed by the tag.
     */
    @Nullable
    public static MonitorConfig getMonitorConfig(String traceTag){
        MonitorConfig config = null;
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (configurableInfoProvider != null){
            try {
                String conf = (String) configurableInfoProvider.getConfig("mpm_container_switch", "monitorTag_"+traceTag, null);
                config = JSON.parseObject(conf,MonitorConfig.class);
            }catch (Exception e){
                //ignore;
            }
        }
        return config;
    }

    public static class MonitorConfig{
        public boolean whitelist;//白名单
        public String writeType;
        public int writeValue;
        /**
         * Keyed by event name; when whitelist is set, only these names are traced.
         */
        public Map<String,TracePointConfig> points;
    }

    public static class TracePointConfig{
        public boolean start;//是否trace开始
        public boolean end;//是否trace结束

        public boolean pvStart;//是否pv开始
        public boolean pvEnd;//是否pv结束

        public boolean ignore;//是否忽略

        /**
         * Zero leaves it unset: MonitorProcessor copies only non-zero interval and delay values
         * into the event.
         */
        public long interval;//上报间隔

        public long delay;//上报的延迟

        public Map<String,String> ext;//扩展字段

        /**
         * Keys looked up in the OpenContext params; any that are absent are left out of the point.
         */
        public List<String> env;

        /**
         * Component identifiers, each either a plain name or two parts joined by #.
         */
        public List<String> ss;
    }

}
