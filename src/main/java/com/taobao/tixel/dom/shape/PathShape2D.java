/*
 * Shape style that exposes an optional path as a property set, which may be null.
 */
package com.taobao.tixel.dom.shape;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.v1.paint.PropertySet;
import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public interface PathShape2D extends ShapeStyle {
    @Nullable
    PropertySet getPath();
}
