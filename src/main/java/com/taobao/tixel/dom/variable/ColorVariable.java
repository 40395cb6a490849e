/*
 * Color that is either a literal ARGB value with no name or a named variable. Instances come only
 * from the two factories.
 */
package com.taobao.tixel.dom.variable;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ColorVariable extends Variable {

    public static final ColorVariable BLACK = ofColor(0xff000000);

    private int color;

    public static ColorVariable ofColor(@ColorInt int color) {
        return new ColorVariable(null, color);
    }

    public static ColorVariable withName(@NonNull String variableName) {
        // A named variable holds opaque black as its color.
        return new ColorVariable(variableName, 0xff000000);
    }

    private ColorVariable(@Nullable String variableName, @ColorInt int defaultValue) {
        super(variableName);
        this.color = defaultValue;
    }

    public int getColor() {
        return color;
    }
}
