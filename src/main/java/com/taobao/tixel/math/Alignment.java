package com.taobao.tixel.math;

/**
 * Rounds sizes up to a multiple of an alignment (a power of two), as buffer and image layouts ask.
 */
public final class Alignment {

    /** align(13, 4) = 16; align(16, 4) = 16. */
    public static int align(int value, int alignment) {
        return (value + (alignment - 1)) & ~(alignment - 1);
    }

    private Alignment() {
    }
}
