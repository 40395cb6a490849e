/*
 * Loads each user's configuration tables from a shared preferences store into memory and answers
 * key lookups against them. initConfig must run for a user before lookups succeed: it scans stored
 * entries whose key starts with the user id, parses each value as JSON, and caches it under the
 * rest of the key as the table name. The three-argument getConfig reads one table after
 * checkAppMatch has dropped tables whose name prefix belongs to another app id. The two-argument
 * form tries the app table, the app-common table, "im_android" and "im_common" in that order. Both
 * static caches are concurrent maps shared across threads.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.constant.ConfigConstants;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统配置管理
 */
public class WxConfigManager {

    private static final String TAG = "WxConfigManager";

    //key :longuserId
    //value: 表单文件名+对应的value
    private static Map<String, HashMap<String, JSONObject>> configCache;

    /**
     * Marks user ids already loaded so later initConfig calls return early; entries are only ever
     * added here, so a user's tables load at most once per process.
     */
    private static Map<String, Boolean> initCache;

    public synchronized static void initConfig(String longUserId) {
        if(configCache == null){
            configCache = new ConcurrentHashMap<String, HashMap<String, JSONObject>>();
        }
        if(initCache == null){
            initCache = new ConcurrentHashMap<String, Boolean>();
        }
        // The null check comes before the comparison because comparing a null Boolean with true
        // would unbox it and throw.
        if (initCache.get(longUserId) != null && initCache.get(longUserId) == true) {
            return;
        } else {
            initCache.put(longUserId, true);
        }
        SharedPreferences sharedPreferences = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "YWConfigs");
        // In debug builds, a change of environment type since the last stored one clears the whole
        // store, so values saved under another environment are not loaded. The new type is then
        // recorded. The stored default of 0 means any non-zero type clears the store on first run.
        if (SysUtil.isDebug()) {
            int entType = Env.getType();
            int lastEnvType = sharedPreferences.getInt("configEnvType", 0);
            if (entType != lastEnvType) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.putInt("configEnvType", entType);
                editor.apply();
            }
        }
        Map<String, ?> caches = sharedPreferences.getAll();
        HashMap<String, JSONObject> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : caches.entrySet()) {
            // Stored keys are the user id followed by the table name, so "12345im_common" for user
            // "12345" yields table "im_common".
            if (entry.getKey().startsWith(longUserId)) {
                String fileName = entry.getKey().substring(longUserId.length());
                // The cast expects every stored value to be a string.
                String configDataStr = (String) entry.getValue();
                try {
                    JSONObject configDataJson = JSON.parseObject(configDataStr);
                    map.put(fileName, configDataJson);
                } catch (Exception e) {
                    WxLog.e(TAG, "initConfig failed:" + configDataStr);
                }
            }
        }
        // The user's previous table map is replaced as a whole.
        configCache.put(longUserId, map);
    }

    /**
     * An empty string counts as missing, so the search falls through to the next table; null means
     * no table had a non-empty value.
     */
    public static String getConfig(String longUserId, String configKey){
        String configValue;
        configValue = getConfig(longUserId, ConfigConstants.getAppFileName(), configKey);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        configValue = getConfig(longUserId, ConfigConstants.getAppCommonFileName(), configKey);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        configValue = getConfig(longUserId, "im_android", configKey);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        configValue = getConfig(longUserId, "im_common", configKey);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        return null;
    }

    /**
     * 获取指定表单的key值的value
     * @param longUserId
     * @param fileName 表单文件名
     * @param configKey key
     */
    public static String getConfig(String longUserId, String fileName, String configKey) {
        if (configCache == null) {
            Log.e(TAG, "configCache null");
            return null;
        }
        //config 对应设备类型屏蔽
        if (!checkAppMatch(fileName)) {
            return null;
        }
        // The user and the table are checked separately so the log below can say which one was
        // missing; for a missing table it also logs how many tables that user has.
        if (configCache.containsKey(longUserId) && configCache.get(longUserId).containsKey(fileName)) {
            JSONObject configData = configCache.get(longUserId).get(fileName);
            try {
                if (configData.containsKey(configKey)) {
                    return configData.getString(configKey);
                } else {
                    WxLog.e(TAG, "No value for " + configKey);
                }
            } catch (Exception e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        } else {
            if (!configCache.containsKey(longUserId)) {
                WxLog.e(TAG, "configCache not contain " + longUserId + " " + configKey);
            } else {
                WxLog.e(TAG, "configCache not contain " + fileName + " " + configKey + " " + configCache.get(longUserId).size());
            }
        }
        return null;
    }

    /**
     * Copies every entry of one table into a string map; it returns null when the caches are not
     * set up, the table is not cached, or the conversion throws.
     */
    private static HashMap<String, String> getConfigs(String longUserId, String fileName) {
        if (configCache == null) {
            return null;
        }
        if (configCache.containsKey(longUserId) && configCache.get(longUserId).containsKey(fileName)) {
            JSONObject configData = configCache.get(longUserId).get(fileName);
            try {
                HashMap<String, String> config = new HashMap<>();
                for (String key : configData.keySet()) {
                    config.put(key, configData.getString(key));
                }
                return config;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * "im_common" and "im_android" always pass. Otherwise the name must start with the prefix for
     * the app id: 1 gives "qn", 3 gives "tb", 2 gives "wx", and any other id gives "im". For
     * example, with app id 3 "tb_android" passes and "qn_android" is rejected.
     */
    private static boolean checkAppMatch(String fileName) {
        if (fileName.equals("im_common")) {
            return true;
        }
        if (fileName.equals("im_android")) {
            return true;
        }
        String appPrefix = "im";
        switch (SysUtil.getAppId()) {
            case 1:
                appPrefix = "qn";
                break;
            case 3:
                appPrefix = "tb";
                break;
            case 2:
                appPrefix = "wx";
                break;
        }
        if (fileName.startsWith(appPrefix)) {
            return true;
        }
        return false;
    }
}
