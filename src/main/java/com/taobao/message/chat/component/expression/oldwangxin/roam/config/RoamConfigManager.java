/*
 * Keeps a per-account roaming configuration, made of an open flag and a main-account flag, in a
 * process-wide map that is mirrored to shared preferences. Each getter and setter first calls
 * checkRoamConfig. The first time an identifier is touched, that call fills the cache from
 * preferences, so every later read and write hits the in-memory RoamConfig. Setters update the
 * cached object and then persist the value under the constant key prefix joined to the identifier.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.config;

import com.taobao.message.chat.component.expression.oldwangxin.roam.constant.RoamConstants;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RoamConfigManager {

    private static Map<String, RoamConfig> configHashMap = Collections.synchronizedMap(new HashMap<String, RoamConfig>());

    public static void setIsRoamOpen(String identifier, boolean value) {
        // This must run before the get below, or an identifier seen for the first time would give
        // a null RoamConfig.
        checkRoamConfig(identifier);
        configHashMap.get(identifier).isRoamOpen = value;
        SharedPreferencesUtil.addBooleanSharedPreference(RoamConstants.ROAM_CONFIG_OPEN + identifier, value);
    }

    public static void setIsMainAccount(String identifier, boolean value) {
        checkRoamConfig(identifier);
        configHashMap.get(identifier).isMainAccount = value;
        SharedPreferencesUtil.addBooleanSharedPreference(RoamConstants.ROAM_CONFIG_MAIN + identifier, value);
    }

    public static boolean getIsRoamOpen(String identifier) {
        checkRoamConfig(identifier);
        return configHashMap.get(identifier).isRoamOpen;
    }

    public static boolean getIsMainAccount(String identifier) {
        checkRoamConfig(identifier);
        return configHashMap.get(identifier).isMainAccount;
    }


    /**
     * Loads lazily. A missing stored value gives isMainAccount false and isRoamOpen true, so
     * roaming counts as open for a new account even though the RoamConfig field starts false.
     */
    private static void checkRoamConfig(String identifier) {
        if (!configHashMap.containsKey(identifier)) {
            RoamConfig config = new RoamConfig();
            config.isMainAccount = SharedPreferencesUtil.getBooleanSharedPreference(RoamConstants.ROAM_CONFIG_MAIN + identifier, false);
            config.isRoamOpen = SharedPreferencesUtil.getBooleanSharedPreference(RoamConstants.ROAM_CONFIG_OPEN + identifier, true);
            configHashMap.put(identifier, config);
        }
    }
}
