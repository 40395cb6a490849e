/*
 * A virtual view whose onDraw paints a fixed test pattern at hard-coded canvas coordinates. The
 * pattern is a translucent red filled rectangle and line, a translucent green outlined rectangle,
 * and a filled and an outlined white circle side by side. Every draw call passes the view's flip
 * type, so the canvas can mirror each shape.
 */
package com.taobao.lego;

import android.graphics.Color;
import android.graphics.Paint;

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.virtualview.view.IRView;

public class IRCustomView extends IRView {

    @Override
    protected void onDraw(Canvas2 canvas, String debugInfo, long presentationTs, boolean isSnapshot) {
        Paint paint = new Paint();
        // The leading 88 is the alpha byte: 0x88 of 0xFF gives about 53% opacity.
        paint.setColor(Color.parseColor("#88FF0000"));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(360, 0, 380, 40, getFlipType(), paint);
        canvas.drawLine(360, 80, 360, 120, getFlipType(), paint);

        Paint paint2 = new Paint();
        paint2.setColor(Color.parseColor("#8800FF00"));
        paint2.setStrokeWidth(4);
        paint2.setStyle(Paint.Style.STROKE);
        canvas.drawRect(560, 40, 760, 180, getFlipType(), paint2);

        Paint paint3 = new Paint();
        paint3.setColor(Color.WHITE);
        paint3.setStyle(Paint.Style.FILL);
        canvas.drawCircle(430, 30, 30, getFlipType(), paint3);

        Paint paint4 = new Paint();
        paint4.setColor(Color.WHITE);
        paint4.setStrokeWidth(4);
        paint4.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(490, 30, 30, getFlipType(), paint4);
    }
}
