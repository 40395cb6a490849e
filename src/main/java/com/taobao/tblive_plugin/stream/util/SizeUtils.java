package com.taobao.tblive_plugin.stream.util;

/**
 * Video sizes as the hardware encoder takes them.
 */
public class SizeUtils {

    /**
     * Rounds a side length down to a multiple of 16 (the encoder's macroblock), at least 16; for
     * example 720 stays 720 and 1080 becomes 1072.
     */
    public static int adjustSize(int size) {
        return Math.max(16, size / 16 * 16);
    }
}
