/*
 * Base for values that may be bound to a variable name, fixed at construction.
 */
package com.taobao.tixel.dom.variable;

import android.support.annotation.Nullable;

public abstract class Variable {

    protected final String name;

    Variable(@Nullable String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the argument only when it is non-null and has a name, otherwise null.
     */
    public static <T extends Variable> T getNamed(T variable) {
        return (variable == null || variable.getName() == null)?null: variable;
    }
}
