/*
 * Enum of black-list directions, each tied to an int code; a static map built once at class load
 * turns a code back into its constant.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum BlackMode {
    /**
     * 店铺对用户的拉黑
     */
    SHOP_TO_PERSON(1),

    /**
     * 店铺对店铺的拉黑
     */
    SHOP_TO_SHOP(2),

    /**
     * 用户对用户的拉黑
     */
    PERSON_TO_PERSON(3),

    /**
     * 用户对店铺的拉黑
     */
    PERSON_TO_SHOP(4);

    private static final Map<Integer, BlackMode> sValueToEnumMap = new HashMap<Integer, BlackMode>();

    BlackMode(int value) {
        this.value = value;
    }

    static {
        for (BlackMode item : EnumSet.allOf(BlackMode.class)) {
            sValueToEnumMap.put(item.getValue(), item);
        }
    }

    public int getValue() {
        return value;
    }

    private final int value;

    /**
     * Returns null for any code without a constant, such as 0 or 5.
     */
    public static BlackMode forValue(int val) {
        return sValueToEnumMap.get(val);
    }
}
