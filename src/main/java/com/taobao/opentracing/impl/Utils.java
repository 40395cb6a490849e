package com.taobao.opentracing.impl;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    private static AtomicInteger seqNo = new AtomicInteger(0);

    /**
     * Builds a trace id from the "03" prefix, the current time in millis and a two-digit sequence number.
     */
    public static String traceId() {
        StringBuilder builder = new StringBuilder(36);
        builder.append("03").append(System.currentTimeMillis());

        // The mask clears the sign bit once the counter wraps, which keeps the remainder in 0..99.
        // For example, Integer.MIN_VALUE & 0x7fffffff is 0.
        int no = (seqNo.getAndIncrement() & 0x7fffffff) % 100;


        // Pads to two digits, so 7 becomes "07".
        builder.append(new DecimalFormat("00").format(no));

        return builder.toString();
    }
}
