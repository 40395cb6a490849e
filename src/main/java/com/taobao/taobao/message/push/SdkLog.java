package com.taobao.taobao.message.push;

import java.util.UUID;

/**
 * Ids of the full-link log of the message SDK: each call gives a new trace id, led by the two
 * parts the caller names (e.g. flow and stage codes).
 */
public class SdkLog {

    public static String buildTraceId(String first, String second) {
        return first + "_" + second + "_" + UUID.randomUUID();
    }
}
