/*
 * Creates paint and path objects: a solid color from an int, a BackdropMosaic as the plain paint,
 * and a TimedPointPath2D around a float array. Each call returns a new instance.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.v1.paint.Paint2;
import com.taobao.tixel.dom.v1.paint.PaintFactory;
import com.taobao.tixel.dom.v1.paint.PropertySet;

public class CanvasFactory implements PaintFactory {
    @Override
    public Paint2 createSolidPaint(@ColorInt int color) {
        return createSolidColor(color);
    }

    @Override
    public PropertySet createProperties(float[] points) {
        return new TimedPointPath2D(points);
    }


    /**
     * Typed variant of createSolidPaint that returns the concrete class.
     */
    public DefaultSolidColor createSolidColor(@ColorInt int color) {
        return new DefaultSolidColor(color);
    }


    @Override
    public Paint2 createPaint() {
        return new BackdropMosaic();
    }
}
