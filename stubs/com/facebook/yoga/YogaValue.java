// Stand-in for the yoga flexbox layout library (com.facebook.yoga, native code not served for the JVM): a style
// value with its unit.
package com.facebook.yoga;

public class YogaValue {
    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}
