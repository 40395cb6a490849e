/*
 * Element interface with integer-keyed properties: a read into a caller-supplied UnitFloat, plus
 * object, float and integer setters, each answering with a boolean.
 */
package com.taobao.tixel.dom;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.value.UnitFloat;

public interface DomRootElement extends Node2 {
    boolean getProperty(int key, @NonNull UnitFloat value);

    boolean setObjectProperty(int key, @Nullable Object value);

    boolean setFloatProperty(int key, float value);

    boolean setIntegerProperty(int key, int value);
}
