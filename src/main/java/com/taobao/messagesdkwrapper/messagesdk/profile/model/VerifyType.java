/*
 * Gives each verification setting (direct, verify, disabled) an integer code. A static lookup
 * table filled at class load lets forValue reverse getValue.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@Keep
public enum VerifyType {
    DIRECT(0),
    VERIFY(1),
    DISABLE(2),
    ;

    private final int value;

    private static final Map<Integer, VerifyType> sValueToEnumMap = new HashMap<>();

    static
    {
        for (VerifyType type : EnumSet.allOf(VerifyType.class))
            sValueToEnumMap.put(type.getValue(), type);
    }

    private VerifyType(final int value) {
        this.value = value;
    }

    /**
     * An unknown code such as 3 yields null rather than an exception.
     */
    public static VerifyType forValue(final int value)
    {
        return sValueToEnumMap.get(value);
    }

    public int getValue()
    {
        return this.value;
    }
}
