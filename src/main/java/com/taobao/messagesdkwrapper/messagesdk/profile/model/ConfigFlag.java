/*
 * On/off flag enum with int codes 0 and 1 and a reverse lookup from code to constant.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum ConfigFlag {
    NONE(0),
    ENABLE(1);

    private static final Map<Integer, ConfigFlag> sValueToEnumMap = new HashMap<Integer, ConfigFlag>();

    ConfigFlag(int value) {
        this.value = value;
    }

    static {
        // Filled once when the enum class initializes; codes must stay distinct or a later
        // constant would replace an earlier one in the map.
        for (ConfigFlag item : EnumSet.allOf(ConfigFlag.class)) {
            sValueToEnumMap.put(item.getValue(), item);
        }
    }

    public int getValue() {
        return value;
    }

    private final int value;

    public static ConfigFlag forValue(int val) {
        return sValueToEnumMap.get(val);
    }
}
