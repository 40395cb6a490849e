/*
 * Draws a document track onto a canvas through a DefaultDocumentDrawable. setDrawing gives the
 * track to the drawable and invalidates, onAnimate advances the drawable's play time for animated
 * tracks, and onDraw clears the canvas and draws, fitting the drawing into the canvas when a view
 * box is set.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.taobao.tixel.android.drawable.DefaultDocumentDrawable;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.dom.nle.Track;

public class DrawingElement
    extends CanvasElement
{
    private final DefaultDocumentDrawable drawable;

    /**
     * Kept so getDrawing can return it; while it is null, onAnimate does nothing.
     */
    private Track drawingTrack;

    @Nullable
    private int[] viewBox;

    public DrawingElement()
    {
        super(new Handler());
        this.drawable = new DefaultDocumentDrawable();
    }

    public void setTypefaceResolver(TypefaceResolver resolver)
    {
        drawable.setTypefaceResolver(resolver);
    }

    public void setDrawing(Track drawing)
    {
        this.drawingTrack = drawing;
        drawable.setNode(drawing);
        invalidate();
    }

    public Track getDrawing()
    {
        return drawingTrack;
    }

    @Override
    protected void onAnimate(float canvasTime)
    {
        if (null == drawingTrack) {
            return;
        }

        // Static drawings are not invalidated on each tick, so they redraw only after setDrawing.
        if (!drawable.hasAnimation()) {
            return;
        }

        drawable.setCurrentPlayTime(canvasTime);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        drawable.setBounds(0, 0, width, height);

        if (null != viewBox) {
            canvas.save();
            final int w = viewBox[2];
            final int h = viewBox[3];
            // Only elements 2 and 3 of viewBox are read, as width and height, and the box is
            // scaled evenly to fit and then centred: for a 1080x1920 canvas and a 540x540 box,
            // scale is min(2, 3.56) = 2 and the offset is (0, 420).
            final float scale = Math.min((float)width/w, (float)height/h);
            canvas.translate((width - (w * scale)) / 2, (height - (h * scale)) / 2);
            canvas.scale(scale, scale);
        }

        // Clears to transparent so earlier content does not show through transparent areas of the
        // drawing.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawable.draw(canvas);

        if (null != viewBox) {
            canvas.restore();
        }
    }
}
