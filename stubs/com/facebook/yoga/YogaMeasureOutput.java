// Stand-in for yoga's measure result packing (com.facebook.yoga; see YogaNode): width in the high 32
// bits, height in the low 32 bits, each as float bits.
package com.facebook.yoga;

public class YogaMeasureOutput {
    public static long make(float width, float height) {
        return ((long) Float.floatToRawIntBits(width)) << 32 | Float.floatToRawIntBits(height) & 0xFFFFFFFFL;
    }

    public static long make(int width, int height) {
        return make((float) width, (float) height);
    }
}
