/*
 * Static entry points that return host and device information as flat string arrays of alternating
 * keys and values, or as plain ints. Most methods track an Origine and a Parse analytics event
 * first, then track a Result event carrying the same map they return. Live information comes from
 * the LiveKitBridge held by AdapterManager, task frequencies from a FeatureConfig JSON string, and
 * audio activity from AudioActivityDetector. mapToArray is the shared step that flattens every map
 * result.
 */
package com.taobao.mira.core.adapter.livekit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.audio.AudioActivityDetector;
import com.taobao.mira.core.config.AppInfo2;
import com.taobao.mira.core.config.Analytics;
import com.taobao.mira.core.config.CommonUtils2;
import com.taobao.mira.core.config.FeatureConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PyLiveKitImpl {

    /**
     * If a bridge is set, its map is merged into the analytics payload, tracked, and returned
     * flattened; with no bridge the result is an empty array and no Result event is tracked.
     */
    public static String[] getLiveDetailInfo() {
        Map<String, String> analysePoint = new HashMap<String, String>();
        analysePoint.put("method", "getLiveDetailInfo");
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Origine", analysePoint);
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Parse", analysePoint);


        LiveKitBridge liveKitBridge = AdapterManager.getInstance().getLiveKit();
        String[] args = new String[0];
        if (liveKitBridge != null) {
            Map<String, String> result = liveKitBridge.getLiveDetailInfo();
            analysePoint.putAll(result);
            Analytics.track("Page_Mira_Walle_Plivekit_Method_Result", analysePoint);

            // 转换成String[]返回
            args = mapToArray(result);
        }
        return args;
    }

    /**
     * Same flow as getLiveDetailInfo, but for account info, and its analytics method name is
     * getLiveAccountInfo.
     */
    public static String[] getAccountInfo() {
        Map<String, String> analysePoint = new HashMap<String, String>();
        analysePoint.put("method", "getLiveAccountInfo");
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Origine", analysePoint);
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Parse", analysePoint);

        LiveKitBridge liveKitBridge = AdapterManager.getInstance().getLiveKit();
        String[] args = new String[0];
        if (liveKitBridge != null) {
            Map<String, String> result = liveKitBridge.getAccountInfo();
            analysePoint.putAll(result);
            Analytics.track("Page_Mira_Walle_Plivekit_Method_Result", analysePoint);

            // 转换成String[]返回
            args = mapToArray(result);
        }
        return args;
    }

    /**
     * Looks up taskName among the top-level keys of the JSON config string. For example, config
     * {"asr":"5"} with taskName asr gives success=true and frequence=5, flattened in map iteration
     * order. A missing key, an empty config or a parse error gives just success, false.
     */
    public static String[] getTaskFrequence(String taskName) {
        Map<String, String> analysePoint = new HashMap<String, String>();
        analysePoint.put("method", "getTaskFrequence");
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Origine", analysePoint);
        // Added after the Origine event, so only the Parse and Result events carry the task name.
        analysePoint.put("taskName", taskName);
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Parse", analysePoint);

        String taskFrequency = FeatureConfig.getPythonTaskFrequency();
        if (!TextUtils.isEmpty(taskFrequency)) {
            try {
                JSONObject param = JSONObject.parseObject(taskFrequency);
                Set<String> set = param.keySet();
                if (set.size() > 0) {
                    for (String key : set) {
                        if (taskName.equals(key)) {
                            String frequence = param.getString(key);
                            Map<String, String> taskFrequenceMap = new HashMap<String, String>();
                            taskFrequenceMap.put("success", "true");
                            taskFrequenceMap.put("frequence", frequence);
                            analysePoint.putAll(taskFrequenceMap);
                            Analytics.track("Page_Mira_Walle_Plivekit_Method_Result", analysePoint);
                            return mapToArray(taskFrequenceMap);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse failures are swallowed here, including a null taskName reaching equals,
                // and fall through to the false result.
                e.printStackTrace();
            }
        }

        Map<String, String> taskFrequenceMap = new HashMap<String, String>();
        taskFrequenceMap.put("success", "false");
        return mapToArray(taskFrequenceMap);
    }

    public static int getDeviceLevel() {
        Map<String, String> analysePoint = new HashMap<String, String>();
        analysePoint.put("method", "getDeviceLevelInfo");
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Origine", analysePoint);
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Parse", analysePoint);

        // The helper's level is shifted up by one before it is tracked and returned, so 0 becomes
        // 1.
        int level = CommonUtils2.getDeviceLevel() + 1;

        analysePoint.put("level", String.valueOf(level));
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Result", analysePoint);

        return level;
    }

    /**
     * The returned array is built from the analytics map itself, so it also carries
     * method=getClientInfo: five pairs, ten strings.
     */
    public static String[] getClientInfo() {
        Map<String, String> analysePoint = new HashMap<String, String>();
        analysePoint.put("method", "getClientInfo");
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Origine", analysePoint);
        Analytics.track("Page_Mira_Walle_Plivekit_Method_Parse", analysePoint);

        analysePoint.put("success", "true");
        analysePoint.put("platform", "android");                  // 设备类型
        analysePoint.put("appVersion", AppInfo2.getAppVersionName(AppInfo2.getAppContext()));  // APP的版本号
        analysePoint.put("osVersion", AppInfo2.getOsVersion());        // Android的OS版本号

        Analytics.track("Page_Mira_Walle_Plivekit_Method_Result", analysePoint);

        // 转换成String[]返回
        return mapToArray(analysePoint);
    }

    /*
     * args:
     * seiContent: 需要嵌入到SEI包的内容
     */
    public static void setSEIData(String seiContent, String type) {
        // Does nothing when no bridge is set, and the bridge's boolean result is dropped.
        LiveKitBridge liveKitBridge = AdapterManager.getInstance().getLiveKit();
        if (liveKitBridge != null) {
            liveKitBridge.sendSEI(seiContent, type);
        }
    }

    /**
     * Both audio queries delegate to AudioActivityDetector, which creates its shared detector on
     * first use.
     */
    public static int getVoiceActivityResult() {
        return AudioActivityDetector.getVoiceActivityResult();
    }

    public static int getMusicActivityResult() {
        return AudioActivityDetector.getMusicActivityResult();
    }

    /**
     * Flattens a map into alternating key and value slots, so {a=1, b=2} becomes a, 1, b, 2 in the
     * map's iteration order. A null or empty map gives an empty array, never null.
     */
    private static String[] mapToArray(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return new String[0];
        }

        // Twice the entry count: slot 2i holds the i-th key and slot 2i+1 holds its value.
        String[] args = new String[map.size() * 2];

        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            args[i * 2] = entry.getKey();
            args[i * 2 + 1] = entry.getValue();

            i++;
        }

        return args;
    }

}
