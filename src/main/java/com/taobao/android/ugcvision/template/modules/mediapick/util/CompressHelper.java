/*
 * Produces a copy of a photo whose longer side fits the screen width, and remembers it. doCompress
 * first checks a static cache keyed by the source path and reuses the earlier output while that
 * file still exists. Otherwise decodeBitmap reads the bounds, decodes with a power-of-two sample
 * size, and processBitmapByCanvas applies the EXIF rotation and a final downscale. The result is
 * saved as a JPEG under the ugcpic output directory and recorded in the cache, which this class
 * never clears.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.taobao.android.ugcvision.template.util.DeviceUtil;
import com.taobao.android.ugcvision.template.util.FileUtil;
import com.taobao.android.ugcvision.template.util.IOUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class CompressHelper{
    public static final String DIR_COMPRESS = "/ugcpic";    //图片压缩用

    /**
     * Maps each source path to its compressed output path and lives as long as the class is
     * loaded.
     */
    private static HashMap<String, String> sCompressCache = new HashMap<>();

    public static String doCompress(Context context, String photoPath){
        if (TextUtils.isEmpty(photoPath)){
            return null;
        }

        // A cached entry is reused only while its output file is still on disk; if the file is
        // gone the photo is compressed again and the entry is overwritten.
        if (sCompressCache.containsKey(photoPath) && FileUtil.isFileExist(sCompressCache.get(photoPath))){
            return sCompressCache.get(photoPath);
        }

        // The screen width bounds both dimensions, so the longer side ends up at most this many
        // pixels.
        int targetLen = DeviceUtil.getScreenWidth(context);

        Bitmap bitmap = decodeBitmap(photoPath, targetLen);
        if (bitmap == null){
            return null;
        }

        String outPath = FileUtil.getOutputFilePath(context, DIR_COMPRESS, "jpg");
        // Quality 100 is passed, so the size saving comes from the downscale rather than from JPEG
        // quality.
        FileUtil.saveBitmapWithPath(context, bitmap, 100, outPath);

        sCompressCache.put(photoPath, outPath);

        return outPath;
    }

    private static Bitmap decodeBitmap(String picPath, int targetLen) {
        BitmapFactory.Options boundOptions = new BitmapFactory.Options();
        boundOptions.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(picPath, boundOptions);
        int originWidth = boundOptions.outWidth;
        int originHeight = boundOptions.outHeight;
        // Integer division: a 4000x3000 photo with a 1080 target gives 3 and 2.
        final int sampleSizeByWidth = originWidth / targetLen;
        final int sampleSizeByHeight = originHeight / targetLen;

        // Takes the larger of the two, at least 1; that is 3 in the example, which
        // findBestSampleSize rounds down to 2.
        int inSampleSize = Math.max(1, Math.max(sampleSizeByWidth, sampleSizeByHeight));
        if (inSampleSize > 1) {
            inSampleSize = findBestSampleSize(inSampleSize);
        }

        Bitmap bitmap = null;
        InputStream is = null;// 作用是声明一个输入流
        try {
            is = new FileInputStream(picPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Throwable e) {
            return null;
        } finally {
            IOUtil.close(is);
        }
        // decodeStream returns null for data it cannot decode, and that null is passed on to
        // doCompress.
        if (null == bitmap) {
            return null;
        }

        // The orientation is read from the original file and passed on to be used as rotation
        // degrees.
        int orientation = FileUtil.readExifInterface(picPath);
        return processBitmapByCanvas(bitmap, orientation, targetLen);
    }

    // Largest power of two not greater than actualSize
    private static int findBestSampleSize(int actualSize) {
        int power = 0;
        // Example: for 6 the loop passes 1, 2 and 4 and stops at 8 with power 3, so 2^2 = 4 is
        // returned.
        while (actualSize >= Math.pow(2.0, power)) {
            power++;
        }
        return (int) Math.pow(2.0, power - 1);
    }

    private static Bitmap processBitmapByCanvas(Bitmap bitmap, int orientation, int targetLen) {

        float scale = 1;
        // Continuing the example, a 2000x1500 bitmap decoded at sample size 2 with a 1080 target
        // gives a scale of about 1.85, leaving about 1080x810.
        if (bitmap.getHeight() > targetLen || bitmap.getWidth() > targetLen) {
            scale = Math.max(bitmap.getWidth() / (float) targetLen,
                    bitmap.getHeight() / (float) targetLen);
        }
        // With no rotation and no downscale the decoded bitmap itself is returned without a copy.
        if (scale == 1 && orientation == 0) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix mx = new Matrix();
        mx.postRotate(orientation);
        mx.postScale(1 / scale, 1 / scale);
        // Rotation and scale are applied in one filtered createBitmap; the source is recycled
        // afterwards, so only outBmp may be used.
        Bitmap outBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mx, true);
        bitmap.recycle();
        return outBmp;
    }
}
