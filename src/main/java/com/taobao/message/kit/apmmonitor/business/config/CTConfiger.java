/*
 * Reads count-monitor switches and thresholds from the config center on every call and exposes
 * them through a holder-based singleton. Switch values are passed as strings to SamplingManager
 * with 10000 as the second argument. Alarm thresholds are parsed as integers, with a per-point key
 * falling back to a global one.
 */
package com.taobao.message.kit.apmmonitor.business.config;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager;
import com.taobao.message.kit.apmmonitor.toolbox.VersionTools;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CTConfiger {

    private boolean inited;
    private Map<String, String> configMap = null;
    private CTConfiger() {

    }

    public static CTConfiger getInstance() {
        return Holder.instance;
    }


    private static class Holder {
        private static CTConfiger instance = new CTConfiger();
    }


    private boolean shouldAct(String key, String def) {
        String value = getConfig(key, def);
        // Config is re-read on each call, so a changed value is seen by the next call.
        return SamplingManager.getInstance().shouldAct(value, 10000);
    }


    public boolean isRelease() {
        return !Env.isDebug();
    }


    public boolean closeCTMonitor() {
        if (VersionTools.is4DigitsVersion()) {
            // Four-digit versions use a separate key whose default is "0", while other versions
            // default to "10000".
            return shouldAct("close_4v_ctmonitor", "0");
        }
        return shouldAct("close_ctmonitor", "10000");
    }

    public boolean shouldFilter(String dimen) {
        // The key is "ctf_" plus the dimension or monitor point, and it defaults to "0" when
        // unset.
        return shouldAct("ctf_" + dimen, "0");
    }


    public Integer getAlarmThreshold(String monitorPoint) {
        String alarmThreshold = getConfig("ctat_" + monitorPoint, null);

        if (alarmThreshold != null) {
            try {
                return Integer.parseInt(alarmThreshold);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "getAlarmThreshold parseInt err", e);
            }
        }

        // Reached when the per-point key is unset or cannot be parsed. For example, ctat_X="abc"
        // with ctatall="2" returns 2, and null comes back only when neither value parses.
        String alarmThresholdAll = getConfig("ctatall", null);
        if (alarmThresholdAll != null) {
            try {
                return Integer.parseInt(alarmThresholdAll);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "getAlarmThresholdAll parseInt err", e);
            }
        }
        return null;
    }

    private String getConfig(String key, String def) {
        return ConfigManager.getInstance().getConfigCenter().getDataConfig(key, def);
    }


    private void initConfigMap() {
        configMap = new ConcurrentHashMap<>(16);
        configMap.put("ctat_MP_MTOP_RQ", "1");
        configMap.put("ctat_MP_THREAD_CT", "30");
        configMap.put("ctatall", "2");
        configMap.put("close_ctmonitor", "0");
        configMap.put("ctf_DD_LOGIN", "10000");
    }
}
