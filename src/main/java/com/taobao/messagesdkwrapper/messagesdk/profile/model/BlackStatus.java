/*
 * Two-state enum for a black-list entry's status with its int code; codes map back to constants
 * through a static lookup filled at class load.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum BlackStatus {
    /**
     * 服务端返回值：正常
     */
    NORMAL(0),

    /**
     * 服务端返回值：删除
     */
    DELETED(1);

    private static final Map<Integer, BlackStatus> sValueToEnumMap = new HashMap<Integer, BlackStatus>();

    BlackStatus(int value) {
        this.value = value;
    }

    static {
        // Each constant is stored under its own code, so the two entries never collide.
        for (BlackStatus item : EnumSet.allOf(BlackStatus.class)) {
            sValueToEnumMap.put(item.getValue(), item);
        }
    }

    public int getValue() {
        return value;
    }

    private final int value;

    /**
     * Gives null for codes other than 0 and 1.
     */
    public static BlackStatus forValue(int val) {
        return sValueToEnumMap.get(val);
    }
}
