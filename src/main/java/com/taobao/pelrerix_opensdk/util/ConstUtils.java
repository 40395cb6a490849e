package com.taobao.pelrerix_opensdk.util;

/**
 * Units for converting durations given in milliseconds.
 */
public class ConstUtils {

    public enum TimeUnit {
        SEC(1000L),
        MIN(60 * 1000L);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}
