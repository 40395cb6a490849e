package com.taobao.message.chat.config.usersetting;

import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's own message switches, kept on the device by key as strings. A write tells the
 * listeners of UserSettingManager which keys changed.
 */
public class UserSettingSwitch {

    private static final String FILE = "message_user_setting";

    public static String read(String key, String defaultValue) {
        return SharedPreferencesUtil.getStringSharedPreference(FILE, key, defaultValue);
    }

    /**
     * Reads every key of the map; the map's values are the answers for keys never written.
     */
    public static Map<String, String> readAll(Map<String, String> keys) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            result.put(entry.getKey(), read(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    public static void writeAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            SharedPreferencesUtil.addStringSharedPreference(FILE, entry.getKey(), entry.getValue());
        }
        UserSettingManager.getInstance().notifyChanged(new HashMap<>(values));
    }
}
