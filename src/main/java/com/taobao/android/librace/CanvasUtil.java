/*
 * Text helper on one shared Paint, whose settings carry from call to call. getTextSize measures a
 * string, and the drawText overloads draw text at the top-left of an ARGB_8888 bitmap.
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class CanvasUtil {

    private Paint paint;
    @Keep
    public CanvasUtil()
    {
        super();
        paint = new Paint();
    }

    @Keep
    public void getTextSize(int fontSize,String text,int[] size)
    {
        // Null or empty text returns with size left untouched.
        if(TextUtils.isEmpty(text)){
             return;
        }
        Rect targetRect = new Rect();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        paint.getTextBounds(text,0,text.length(),targetRect);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Height comes from the font's full top-to-bottom span, not the glyph bounds, so every
        // string at one size gets the same height.
        targetRect.top = 0;
        targetRect.bottom =  fontMetricsInt.bottom - fontMetricsInt.top;
        // Width adds the left bearing twice, once per side: bounds left 2 and width 50 give 54.
        size[0] = targetRect.width() + 2*targetRect.left;
        size[1] = targetRect.height();
    }

    @Keep
    public Bitmap drawText(String text, int w, int h)
    {
        if(w <= 0 || h <= 0) {
            return null;
        }
        // Draws with the Paint as the last call left it, baseline at -ascent so the text starts at
        // the top edge.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(text,0,-fontMetricsInt.ascent, paint);
        canvas.save();
        return bmp;
    }

    @Keep
    public void drawText(String text,int fontSize, int w, int h, ByteBuffer byteBuffer)
    {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(text,0,-fontMetricsInt.ascent, paint);
        canvas.save();
        // byteBuffer needs at least w*h*4 bytes from its position or copyPixelsToBuffer throws;
        // the bitmap is recycled only after the copy.
        bmp.copyPixelsToBuffer(byteBuffer);
        bmp.recycle();
    }

}
