/*
 * Generic variable holding an optional name and a value; of passes both straight to the private
 * constructor.
 */
package com.taobao.tixel.dom.literal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Variable<T> extends VariableFactory {

    /**
     * Can be null, as when AttributeParser.stringValue builds a name-only reference.
     */
    private T value;

    public static <T> Variable<T> of(@NonNull String name, @Nullable T defaultValue) {
        return new Variable<T>(name, defaultValue);
    }

    private Variable(@Nullable String name, @NonNull T value) {
        super(name);
        this.value = value;
    }

    public T getValue() {
        return value;
    }

}
