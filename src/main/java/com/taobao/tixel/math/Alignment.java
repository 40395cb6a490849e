package com.taobao.tixel.math;

/**
 * Rounds sizes up to a multiple of an alignment (a power of two), as buffer and image layouts ask.
 */
public final class Alignment {

    /** align(13, 4) = 16; align(16, 4) = 16. */
    public static int align(int value, int alignment) {
        return com.taobao.tixel.util2.MathUtils.alignUp(value, alignment);
    }

    private Alignment() {
    }
}
