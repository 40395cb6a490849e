/*
 * Creates solid-color or default paints, and wraps a float array as a PropertySet.
 */
package com.taobao.tixel.dom.v1.paint;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public interface PaintFactory {
    @NonNull
    Paint2 createSolidPaint(@ColorInt int color);

    @NonNull
    Paint2 createPaint();

    @NonNull
    PropertySet createProperties(@NonNull float[] values);
}
