package com.taobao.taopai.util2;

public class MathUtils2 {

    public static boolean floatEquals(float a, float b) {
        // The tolerance is absolute, so for large magnitudes this acts almost like exact
        // comparison.
        return Math.abs(a - b) < 0.0000001;
    }

    /**
     * Rounds address up to the next multiple of align, which must be a power of two.
     */
    public static int alignUp(int address, int align) {
        // Example: alignUp(13, 8) is (13 + 7) & ~7 = 16; an already aligned value is returned as
        // is.
        return (address + align - 1) & ~(align - 1);
    }

}
