/*
 * Downloads images scaled down to a target size and appends them, as a column of square tiles, to
 * the right of a source bitmap. mergeBitmap derives the tile size from the source width and calls
 * getImage for each URL. getImage uses calculateInSampleSize to choose a downsampling factor, and
 * mergeBitmap draws the results onto a wider canvas. All network access blocks the calling thread.
 */
package com.taobao.mira.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImgUtils {

    public static Bitmap getImage(String urlpath, int width, int height){
        InputStream inStream = null;
        long startTime = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(urlpath)){
                // Protocol-relative URLs starting with "//" are turned into HTTPS URLs.
                if(urlpath.startsWith("//")){
                    urlpath = "https:"+ urlpath;
                }

                URL url=new URL(urlpath);
                HttpURLConnection conn=(HttpURLConnection) url.openConnection();
                inStream=conn.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The first pass reads only the image dimensions. That decode consumes the stream,
                // so the URL is fetched a second time for the real sampled decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inStream, null, options);
                options.inSampleSize = calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                inStream.close();

                inStream=((HttpURLConnection) url.openConnection()).getInputStream();
                Bitmap bitmap=BitmapFactory.decodeStream(inStream, null, options);
                inStream.close();

                Log.e("CombinationImage" ,"CombinationImageProcessor getImage:"+ (System.currentTimeMillis() - startTime));
                return bitmap;
            }
        } catch (Exception e){
            // Any exception, including network or malformed-URL failures, yields null, as does an
            // empty URL.
            return null;
        }
        return null;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 1000x800 image with a 200x200 request gives round(800/200)=4 and
        // round(1000/200)=5, so the sample size is 4; images already within bounds keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    public static Bitmap mergeBitmap(Bitmap bitmap, List<String> urls){
        if (urls == null || urls.size() == 0) {
            return bitmap;
        }

        if (bitmap == null) {
            return null;
        }

        int imgSize = urls.size();

        List<Bitmap> combinations = new ArrayList<>();
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        // Example: a 600-pixel-wide source with 3 URLs gives 200-pixel tiles and an 800-pixel-wide
        // result, with tiles at y 0, 200 and 400; tiles that fall below the source height are cut
        // off.
        final int combinationSize = sourceWidth / urls.size();
        for(int i = 0; i < imgSize; i++){
            Bitmap item =  getImage(urls.get(i), combinationSize, combinationSize);
            if(item != null){
                combinations.add(item);
            }
        }
        // If every download failed, the source is returned unchanged. Otherwise failed URLs leave
        // no gap, because successful tiles are packed from the top.
        if(combinations.size() <= 0){
            return bitmap;
        }
        Bitmap newImg = Bitmap.createBitmap(sourceWidth + combinationSize, sourceHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newImg);
        //底部画原始图片
        canvas.drawBitmap(bitmap, 0, 0, null);

        //右部画小组合图
        for (int i = 0; i < combinations.size(); i++) {
            // Each tile is scaled into a square cell whatever its aspect ratio and then recycled,
            // so the downloaded bitmaps must not be used after this call.
            canvas.drawBitmap(combinations.get(i), null, new Rect(sourceWidth, i*combinationSize, sourceWidth + combinationSize, (i+1)*combinationSize), null);
            combinations.get(i).recycle();
        }

        canvas.save();
        canvas.restore();
        return newImg;
    }
}
