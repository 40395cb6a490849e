/*
 * Turns attribute strings into typed values: timing functions, string and color variables, and
 * text transforms. String and color inputs first go through unwrapVariable, which recognizes a
 * "${name}" reference and yields the name. Any other string is treated as a literal.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.literal.ColorVariable;
import com.taobao.tixel.dom.literal.Variable;
import com.taobao.tixel.dom.text.TextTransform;

public class AttributeParser {

    /**
     * Both branches return LINEAR, so every input, an unknown name included, yields the linear
     * function.
     */
    public static TimingFunction timingFunction(@NonNull String value) {
        switch (value) {
            case "linear":
                return LinearTimingFunction.LINEAR;
            default:
                return LinearTimingFunction.LINEAR;
        }
    }

    public static Variable<String> stringValue(@NonNull String value) {
        String v = unwrapVariable(value);
        if (null == v) {
            // A literal becomes the value with a null name: "hello" gives name null and value
            // "hello", while "${title}" gives name "title" and value null.
            return Variable.of(null, value);
        }
        return Variable.of(v, null);
    }

    public static ColorVariable colorValue(String value) {
        @Nullable
        String v = unwrapVariable(value);
        if (null == v) {
            // Literals go to Color.parseColor, which throws IllegalArgumentException for a string
            // it cannot parse. A reference such as "${accent}" instead yields a named
            // ColorVariable holding black.
            return ColorVariable.ofColor(Color.parseColor(value));
        } else {
            return ColorVariable.ofString(v);
        }
    }

    public static TextTransform textTransform(String value) {
        // Matching is exact and case-sensitive, so "Uppercase" or any other unlisted string falls
        // through to NONE.
        switch (value) {
            case "capitalize":
                return TextTransform.CAPITALIZE;
            case "uppercase":
                return TextTransform.UPPERCASE;
            default:
                return TextTransform.NONE;
        }
    }

    // returns the name inside a "${name}" reference, or null for a literal value
    @Nullable
    private static String unwrapVariable(@NonNull String text) {
        if (text.startsWith("${") && text.endsWith("}")) {
            // Drops the two-character prefix and the closing brace: "${ab}" has length 5 and gives
            // substring(2, 4) = "ab".
            return text.substring(2, text.length() - 1);
        } else {
            return null;
        }
    }
}
