/*
 * Tests CanvasRenderer, which draws DOM shapes through drawNode onto the Canvas given by
 * setCanvas. Native graphics mode makes Robolectric draw real pixels, so bitmap contents can be
 * asserted. The second test reuses one renderer across two canvases, the way a document is painted
 * shape after shape.
 */
package com.taobao.tixel.android.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Shapes drawn one after another onto a bitmap, as the drawing document is painted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasRendererTest {

    /**
     * There is no assert: the test passes if drawing text with a null alignment does not throw.
     */
    @Test
    public void textWithoutAlignmentDrawsLeftAligned() {
        CanvasRenderer renderer = new CanvasRenderer();
        renderer.setCanvas(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        DefaultText2D text = new DefaultText2D();
        text.setTextContent("hi");
        text.setFillPaint(new DefaultSolidColor(0xff000000));
        text.setTextAlign(null);

        renderer.drawNode(text, 0);
    }

    @Test
    public void aCircleWithoutFillIsNotPaintedInTheLastShapesColour() {
        CanvasRenderer renderer = new CanvasRenderer();
        renderer.setCanvas(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        DefaultRectangle2D rectangle = new DefaultRectangle2D();
        rectangle.setWidth(20);
        rectangle.setHeight(20);
        rectangle.setFillPaint(new DefaultSolidColor(0xffff0000));
        renderer.drawNode(rectangle, 0);

        // A fresh bitmap starts fully transparent, so only what the circle paints can change it.
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        renderer.setCanvas(new Canvas(out));
        DefaultCircle2D circle = new DefaultCircle2D();
        circle.setRadius(10);
        renderer.drawNode(circle, 0);

        // Pixel (2,2) lies inside the earlier red rectangle's area; 0 means fully transparent, so
        // the circle painted no colour there.
        assertEquals(0, out.getPixel(2, 2));
    }
}
