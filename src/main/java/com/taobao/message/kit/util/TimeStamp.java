package com.taobao.message.kit.util;

/**
 * The time the message SDK stamps on its data: the device clock in milliseconds (what the kit's
 * DefaultTimeProvider gives).
 */
public class TimeStamp {

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
