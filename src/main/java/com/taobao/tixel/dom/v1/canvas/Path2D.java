/*
 * Returns a property looked up by id, cast to whatever type the caller expects.
 */
package com.taobao.tixel.dom.v1.canvas;

import android.support.annotation.Nullable;

public interface Path2D {
    @Nullable
    <T> T getObjectProperty(int propertyId);
}
