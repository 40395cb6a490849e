/*
 * Color value that is either a literal ARGB color with no name or a named reference with a
 * placeholder color.
 */
package com.taobao.tixel.dom.literal;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final public class ColorVariable extends VariableFactory {

    private int color;

    public static ColorVariable ofColor(@ColorInt int color) {
        return new ColorVariable(null, color);
    }

    public static ColorVariable ofString(@NonNull String name) {
        // A named reference stores Color.BLACK, so getColor on it returns black.
        return new ColorVariable(name, Color.BLACK);
    }

    private ColorVariable(@Nullable String name, @ColorInt int value) {
        super(name);
        this.color = value;
    }

    /**
     * Shared literal black with no name; validOrNull returns null for it because its text is null.
     */
    static final public ColorVariable BLACK = ofColor(Color.BLACK);

    public int getColor() {
        return color;
    }

}
