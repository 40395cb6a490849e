package com.taobao.message.datasdk.ext.wx.utils;

import java.util.UUID;

/**
 * Helpers of the IM message layer.
 */
public class WXUtil {

    /**
     * A new id for a message made on this device: positive, and random, so that two messages made
     * in the same millisecond don't share it.
     */
    public static long getUUID() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }
}
