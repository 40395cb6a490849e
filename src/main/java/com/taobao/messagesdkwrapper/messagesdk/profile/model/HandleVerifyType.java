/*
 * Enum of ways to handle a relation verification request, each with an int code; a static map
 * built at class load converts codes back to constants.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum HandleVerifyType {
    /**
     * 其他
     */
    NORMAL(0),

    /**
     * 同意
     */
    AGREE(1),

    /**
     * 不同意
     */
    DISAGREE(3),

    /**
     * 删除验证消息
     */
    DELETE(4);

    private static final Map<Integer, HandleVerifyType> sValueToEnumMap = new HashMap<Integer, HandleVerifyType>();

    HandleVerifyType(int value) {
        this.value = value;
    }

    static {
        for (HandleVerifyType item : EnumSet.allOf(HandleVerifyType.class)) {
            sValueToEnumMap.put(item.getValue(), item);
        }
    }

    public int getValue() {
        return value;
    }

    private final int value;

    /**
     * Codes are not contiguous: 2 has no constant, so forValue(2) returns null, as does any other
     * unknown code.
     */
    public static HandleVerifyType forValue(int val) {
        return sValueToEnumMap.get(val);
    }
}
