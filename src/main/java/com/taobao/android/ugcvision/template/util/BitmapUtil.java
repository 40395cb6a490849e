/*
 * Bitmap helpers. One fits a source frame into a fixed-width 3:4 portrait box by scaling it until
 * it covers the box, centering it on a black canvas and cropping the overflow. The other decodes a
 * drawable resource and resizes it to an exact width and height.
 */
package com.taobao.android.ugcvision.template.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * 获取等比例竖4：3视频帧
     */
    public static Bitmap scaleAndCutFrameBitmap(Bitmap source,int frameWidth) {
        if (null == source){
            return null;
        }
        if (frameWidth <= 0){
            return null;
        }
        // Height is width × 4/3 with integer truncation; e.g. width 300 gives 2400 / 6 = 400.
        int targetH = frameWidth * 8 / 6;
        Bitmap targetBmp = Bitmap.createBitmap(frameWidth, targetH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBmp);
        canvas.drawColor(Color.BLACK);
        int bmpOriWidth = source.getWidth();
        int bmpOriHeight = source.getHeight();
        float scaleX = (float) frameWidth / bmpOriWidth;
        float scaleY = (float) targetH / bmpOriHeight;
        // The larger of the two scales makes the image cover the whole box, so one side fits
        // exactly and the other overflows; e.g. a 1920x1080 source into 300x400 uses 400/1080 ≈
        // 0.37 rather than 300/1920 ≈ 0.16.
        float scale = Math.max(scaleX, scaleY);

        // 原图缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bmpOriScaled = Bitmap.createBitmap(source, 0, 0, bmpOriWidth, bmpOriHeight, matrix, true);

        // 绘制到目标图
        Matrix matrixTargetTrans = new Matrix();
        // These offsets center the scaled image, and the overflowing axis gets a negative offset
        // so equal halves fall outside the canvas. In the example above the width becomes about
        // 711, so dx ≈ -205.
        float dx = (frameWidth - bmpOriWidth * scale) / 2;
        float dy = (targetH - bmpOriHeight * scale) / 2;
        matrixTargetTrans.setTranslate(dx, dy);

        canvas.drawBitmap(bmpOriScaled, matrixTargetTrans, null);

        return targetBmp;
    }

    public static Bitmap getBitmapByWidthAndHeight(Context context, int picId,int width,int height){
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(),picId);
        return Bitmap.createScaledBitmap(srcBitmap,width,height,true);
    }


}
