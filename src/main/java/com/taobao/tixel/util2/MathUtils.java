package com.taobao.tixel.util2;

/**
 * Example: alignUp(13, 8) = (13 + 7) & ~7 = 16; a non power-of-two alignment gives wrong results.
 */
public class MathUtils {
    // rounds s up to the next multiple of a power-of-two alignment
    public static int alignUp(int s, int alignment) {
        return (s + (alignment - 1)) & ~(alignment - 1);
    }
}
