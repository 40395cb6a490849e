/*
 * Static helpers for the render layer: they hand out render ids, grab a window or view as a bitmap
 * through the drawing cache, and save a bitmap. Saving can shrink the bitmap first with
 * zoomBitmap. It then goes either to the system gallery through MediaStore or to the app cache
 * directory. A debug check reads the application's debuggable flag.
 */
package com.alibaba.triver.triver_render.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class RenderUtils {
    /**
     * Starts at 1 and is only ever incremented atomically, so ids are distinct across threads
     * within one process.
     */
    private static AtomicInteger renderIdCounter = new AtomicInteger(1);

    public static int createRenderId() {
        // addAndGet increments before returning, so the first id handed out is 2, not 1.
        return renderIdCounter.addAndGet(1);
    }

    public static Bitmap captureBitmapByActivity(Activity activity) {

        // The decor view covers the whole window, including any system-drawn decoration inside it,
        // not just the content view.
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        return activity.getWindow().getDecorView().getDrawingCache();
    }

    public static Bitmap captureBitmapByView(View view) {

        return getBitmapFromView(view);
    }

    public static String saveBitmap(Bitmap bitmap, Context context, boolean writeToAlbum,
                                    int quality, long width, long height, String filetype,
                                    boolean resize) throws IOException {
        // Fails fast with an unchecked exception rather than the declared IOException.
        if (bitmap == null) {
            throw new RuntimeException("bitmap is null");
        }
        // Resizing happens before either destination, so both the album and the cache file get the
        // shrunk bitmap.
        if (resize) {
            bitmap = RenderUtils.zoomBitmap(bitmap, width, height);
        }
        // 写入相册
        if (writeToAlbum) {
            // The album branch ignores filetype and quality and returns the MediaStore content URI
            // string rather than a file path.
            return writeToDefaultPathAndShowInAlbum(bitmap, context);
        } else {
            // write to cache dir
            String filePath = saveBitmapToCache(context, bitmap, filetype, quality);
            RVLogger.d("RenderUtils", "saveBitmapToCache to " + filePath);
            return filePath;
        }

    }

    public static Bitmap getBitmapFromView(View view) {
        // Rebuild the drawing cache before reading it
        view.setDrawingCacheEnabled(true);
        // Destroying first forces buildDrawingCache to redraw, so the bitmap reflects the view's
        // current contents rather than an earlier cached frame.
        view.destroyDrawingCache();
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, long width, long height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int nw;
        int nh;
        // nw always holds the longer side and nh the shorter, so the limits act as a longer-side
        // and shorter-side bound whatever the orientation.
        if (w > h) {
            nw = w;
            nh = h;
        } else {
            nw = h;
            nh = w;
        }
        // Bitmaps already inside the bounds are returned as-is, so this never enlarges an image.
        if (nw <= width && nh <= height) {
            return bitmap;
        }

        float scaleWidth = ((float) width) / nw;
        float scaleHeight = ((float) height) / nh;

        //第一刀，小者优先，保证不出现black bars
        float firstScale;
        // Taking the smaller ratio keeps both sides within bounds: for 800x600 with limits
        // 400x400, the ratios are 0.5 and 0.667, so 0.5 gives 400x300. A 600x800 portrait gives
        // 300x400.
        if (scaleWidth < scaleHeight) {
            firstScale = scaleWidth;
        } else {
            firstScale = scaleHeight;
        }
        Matrix matrix = new Matrix();

        //第一刀，进行缩放
        matrix.postScale(firstScale, firstScale); //长和宽放大缩小的比例
        // The scale is applied to the real w and h, not the swapped pair, so orientation is
        // preserved. Filtering is on for smoother downscaling.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 使用MediaStore工具类添加图片到默认相册，完成后会在相册显示，存储路径取决于底层实现
     *
     * @param bitmap
     * @param context
     * @throws IOException
     */
    private static String writeToDefaultPathAndShowInAlbum(Bitmap bitmap, Context context) throws IOException {
        // insertImage returns null when the insert fails, so callers may receive null here.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bitmap, generateFileName(), "");
        RVLogger.d("RenderUtils", "writeToDefaultPathAndShowInAlbum: " + url);
        return url;
    }

    /**
     * 创建默认图片文件名
     */
    private static String generateFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale. Names only change once per
        // second.
        return "TRIVER_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.US).format(new Date())
                + ".jpg";
    }

    private static String saveBitmapToCache(Context context, Bitmap bitmap, String filetype, int quality) throws IOException {
        long timeStamp = System.currentTimeMillis();
        File tempFile = context.getCacheDir();

        // The name has a millisecond timestamp and no extension, whatever format is written.
        File file = new File(tempFile.getAbsolutePath() + File.separator + "triver_image_" + timeStamp);
        // Only the exact string "png" selects PNG; any other value, including null, falls back to
        // JPEG, and PNG ignores quality.
        Bitmap.CompressFormat targetCompress = "png".equals(filetype) ? Bitmap.CompressFormat.PNG :
                Bitmap.CompressFormat.JPEG;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(targetCompress, quality, os);
        } catch (Exception e) {
            // Failures while opening or compressing become a null return. The finally block still
            // closes the stream, and a failed close escapes as IOException.
            return null;
        } finally {
            if (os != null) {
                os.close();
            }
        }
        return file.getAbsolutePath();
    }

    public static boolean isDebug(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure reading the application info is logged and treated as not debuggable.
            RVLogger.w(Log.getStackTraceString(e));
        }

        return false;

    }

}
