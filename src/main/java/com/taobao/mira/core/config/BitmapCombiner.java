/*
 * Downloads images and stitches them into one bitmap: combineBitmaps asks loadBitmapFromUrl for
 * each extra image, sized to a slot, and draws them in a column to the right of a base bitmap.
 * loadBitmapFromUrl decodes in two passes, first reading only the image's dimensions to pick a
 * subsample factor with calculateInSampleSize, then decoding the scaled pixels.
 */
package com.taobao.mira.core.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BitmapCombiner {


    public static Bitmap loadBitmapFromUrl(String urlStr, int width, int height) {
        long current = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(urlStr)) {
                // Protocol-relative URLs such as "//host/a.png" get an https scheme so URL can
                // parse them.
                if (urlStr.startsWith("//")) {
                    urlStr = "https:" + urlStr;
                }
                URL pictureURL = new URL(urlStr);
                HttpURLConnection httpURLConnection = (HttpURLConnection)pictureURL.openConnection();
                InputStream in = httpURLConnection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                //对图片进行transform处理(调整色值，大小等）
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // This pass fills only outWidth and outHeight, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);

                options.inSampleSize = calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                in.close();

                // The first stream was consumed by the bounds pass, so open a new connection
                in = ((HttpURLConnection)pictureURL.openConnection()).getInputStream();

                Bitmap rebitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                Log.e("CombinationImage","CombinationImageProcessor getImage:"+(System.currentTimeMillis() - current));
                return rebitmap;

            }
        } catch (Exception e) {
            // Any network or decoding failure yields null, as does an empty URL.
            return null;
        }

        return null;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int width,
                                             int height) {
        // Raw height and rawWidth of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;

        // Stays 1 when the image already fits. For an image 800 wide and 600 high requested at
        // 100x100, heightRatio is 6 and widthRatio is 8, and the smaller value, 6, is kept.
        if (rawHeight > height || rawWidth > width) {
            // Calculate ratios of height and rawWidth to the
            // requested height and rawWidth
            final int heightRatio = Math.round((float)rawHeight / (float)height);
            final int widthRatio = Math.round((float)rawWidth / (float)width);
            // Choose the minimum as actual inSampleSize value
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    public static Bitmap combineBitmaps(Bitmap bitmapTmp, List<String> additionImgUrls) {
        if (additionImgUrls == null || additionImgUrls.size() == 0) {
            return bitmapTmp;
        }
        if (bitmapTmp == null) {
            return null;
        }
        int size = additionImgUrls.size();
        List<Bitmap> additionBitmaps = new ArrayList<>();

        int toWidth = bitmapTmp.getWidth();
        int toheight = bitmapTmp.getHeight();

        // Each extra image gets a square slot whose side is the base width divided by the URL
        // count, so a 300-wide base with three URLs gives 100-pixel slots.
        int additionWidthDelta = toWidth / additionImgUrls.size();

        for (int i = 0; i < size; i++) {
            Bitmap additionBitmap = loadBitmapFromUrl(additionImgUrls.get(i), additionWidthDelta, additionWidthDelta);
            if (additionBitmap != null) {
                additionBitmaps.add(additionBitmap);
            }
        }
        // Failed downloads are skipped, so the loaded images are packed upward with no gaps. If
        // none loaded, the base is returned unchanged.
        if (additionBitmaps.size() <= 0) {
            return bitmapTmp;
        }
        
        // The result is one slot wider than the base and keeps the base height.
        Bitmap resultBitmap = Bitmap.createBitmap(toWidth + additionWidthDelta, toheight, Bitmap.Config.RGB_565);

        Canvas myCanvas = new Canvas(resultBitmap);
        myCanvas.drawBitmap(bitmapTmp, 0, 0, null);
        for (int i = 0; i < additionBitmaps.size(); i++) {
            // Image i is drawn at x = base width, y = slot * i, e.g. (300, 0), (300, 100), (300,
            // 200). Each is recycled right after drawing, while the base bitmap is left to the
            // caller.
            myCanvas.drawBitmap(additionBitmaps.get(i), toWidth, additionWidthDelta * i, null);
            additionBitmaps.get(i).recycle();
        }
        myCanvas.save();
        myCanvas.restore();
        return resultBitmap;
    }

}
