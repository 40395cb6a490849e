package com.taobao.tixel.dom;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.value.UnitFloat;

/**
 * The {@link Element} interface represents an element inside a {@link Document}. {@link Element} interface is derived from
 * the {@link Node} interface which provides basic properties and methods for any kind of nodes in a {@link Document} object.
 * <p>
 */
public interface Element extends Node {

    /**
     * Each setter returns a boolean result for the given property id.
     */
    boolean setIntegerProperty(int propertyId, int value);

    boolean setFloatProperty(int propertyId, float value);

    boolean setObjectProperty(int propertyId, @Nullable Object value);

    /**
     * Writes the value into the caller-supplied result and reports success through the return
     * value.
     */
    boolean getProperty(int propertyId, @NonNull UnitFloat result);
}
