/*
 * Parses attribute strings into timing functions, text transforms and values that are either
 * literals or "${name}" variable references. parseVariable is the shared test that decides between
 * those two forms.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

public class Elements {

    public static TimingFunction parseAnimationTimingFunction(@NonNull String value) {
        // Every input, known or not, yields the linear function.
        switch (value) {
            case "linear":
        }

        return LinearTimingFunction.LINEAR;
    }

    public static ObjectVariable<String> parseStringValue(@NonNull String value) {
        String name = parseVariable(value);
        // "${title}" gives a variable named title with no value; any other string becomes an
        // unnamed literal.
        return name == null? ObjectVariable.of(null, value):ObjectVariable.of(name, null);
    }

    public static ColorVariable parseColorValue(String value) {
        String name = parseVariable(value);
        // Literals go through Color.parseColor, which throws IllegalArgumentException on a format
        // it does not know.
        return null == name? ColorVariable.ofColor(Color.parseColor(value)) : ColorVariable.withName(name);
    }

    public static TextTransform parseTextTransform(String value) {
        switch (value) {
            case "capitalize":
                return TextTransform.CAPITALIZE;
            case "uppercase":
                return TextTransform.UPPERCASE;
            // Unrecognized values fall back to NONE instead of failing.
            default:
                return TextTransform.NONE;
        }
    }

    @Nullable
    private static String parseVariable(@NonNull String value) {
        if (value.startsWith("${") && value.endsWith("}")) {
            // Strips the two-character "${" prefix and the closing brace.
            return value.substring(2, value.length() - 1);
        }
        return null;
    }
}
