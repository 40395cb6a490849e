package com.taobao.tixel.dom.variable;

import android.support.annotation.Nullable;

/**
 * A value of type T in a document attribute: either a literal (no name, the value given) or a
 * reference to a variable by name (the value null until it is substituted).
 */
public final class ObjectVariable<T> extends Variable {

    @Nullable
    private final T value;

    private ObjectVariable(@Nullable String name, @Nullable T value) {
        super(name);
        this.value = value;
    }

    public static <T> ObjectVariable<T> of(@Nullable String name, @Nullable T value) {
        return new ObjectVariable<>(name, value);
    }

    @Nullable
    public T getValue() {
        return value;
    }
}
