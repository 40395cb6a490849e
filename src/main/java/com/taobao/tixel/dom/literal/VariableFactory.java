/*
 * Base for variables that carry an optional name in text.
 */
package com.taobao.tixel.dom.literal;

import android.support.annotation.Nullable;

abstract public class VariableFactory {
    VariableFactory(@Nullable String text) {
        this.text = text;
    }

    protected final String text;

    public final String getText() {
        return text;
    }

    /**
     * Returns f only when it is non-null and has a name. Literals, whose text is null, give null.
     */
    public static <T extends VariableFactory> T validOrNull(T f) {
        if (null != f) {
            if (null != f.getText()) {
                return f;
            }
        }
        return null;
    }
}
