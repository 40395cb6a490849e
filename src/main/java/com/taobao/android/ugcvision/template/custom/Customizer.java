/*
 * Base for pluggable customizers, each keyed by a typed Type constant; the host injects a shared
 * DataContext through the final setter that subclasses then read.
 */
package com.taobao.android.ugcvision.template.custom;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;

public abstract class Customizer {

    /**
     * The type parameter ties each key to a customizer subclass; the name is stored but has no
     * accessor here.
     */
    public static final class Type<T> {

        private final String name;

        public Type(String name) {
            this.name = name;
        }
    }

    public static final Type<GoodCustomizer> TYPE_GOOD = new Type<>("good");

    public static final Type<ConfirmCustomizer> TYPE_CONFIRM = new Type<>("confirm");

    protected DataContext dataContext;

    public final void setDataContext(DataContext dataContext) {
        this.dataContext = dataContext;
    }
}
