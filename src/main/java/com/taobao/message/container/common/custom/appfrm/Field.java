/*
 * Pairs an observable data-binding object with its property id. The id is stored boxed, so
 * getPropertyId throws NullPointerException if the field was built with null.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.Observable;

/**
 * 可观察字段及其propertyId的包装类
 */

public class Field<T extends Observable> {
    private T field;
    private Integer propertyId;

    Field(T field, Integer propertyId) {
        this.field = field;
        this.propertyId = propertyId;
    }

    public T getField() {
        return field;
    }

    public int getPropertyId() {
        return propertyId;
    }

}
