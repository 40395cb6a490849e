/*
 * Maps the two friend-verification directions to integer codes and back. A static table, built
 * once at class load, lets forValue turn a stored or received code into the matching constant.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum VerifyDirection {
    /**
     *  操作我(验证) 对方发起请求，需要我授权确认
     */
    FROM_ME(0),

    /**
     *  我操作(验证) 我发起请求，需要对方允许确认
     */
    ADD_ME(1),
    ;

    private final int value;

    private static final Map<Integer, VerifyDirection> sValueToEnumMap = new HashMap<>();

    static
    {
        for (VerifyDirection type : EnumSet.allOf(VerifyDirection.class))
            sValueToEnumMap.put(type.getValue(), type);
    }

    private VerifyDirection(final int value)
    {
        this.value = value;
    }

    /**
     * Returns null for any code that has no constant, e.g. forValue(5), so callers must check the
     * result before using it.
     */
    public static VerifyDirection forValue(final int value)
    {
        return sValueToEnumMap.get(value);
    }

    public int getValue()
    {
        return this.value;
    }
}
