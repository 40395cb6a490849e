// Stand-in for the yoga flexbox layout library (com.facebook.yoga, native code not served for the JVM): its
// "undefined" value, NaN as in yoga.
package com.facebook.yoga;

public class YogaConstants {
    public static final float UNDEFINED = Float.NaN;

    public static boolean isUndefined(float value) {
        return Float.compare(value, UNDEFINED) == 0;
    }
}
