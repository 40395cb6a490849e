package com.taobao.taobao.message.monitor;

import java.util.UUID;

/**
 * Ids of the message full-link log: each call gives a new trace id, led by the two parts the
 * caller names (its flow and stage codes).
 */
public class FullLinkIdHelper {

    public static String createId(String first, String second) {
        return first + "_" + second + "_" + UUID.randomUUID();
    }
}
