/*
 * Runs on an AsyncTask worker to shrink a bitmap to the export size and write it to storage,
 * returning the saved path. The context is held weakly. If it has been collected, the task yields
 * null, and the caller's onPostExecute receives whatever compressBitmap returns.
 */
package com.taobao.taopai.business.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.mira.core.config.ImageFileStore;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * bitmap 压缩处理
 */
public class BitmapCompressTask extends AsyncTask<Bitmap, Void, String> {

    private WeakReference<Context> contextRef;


    public BitmapCompressTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(Bitmap... bitmap) {
        return compressBitmap(bitmap);
    }

    protected String compressBitmap(Bitmap... bitmap) {
        Context context = contextRef.get();
        if (context == null)
            return null;

        BitmapSize bmpSize = ImageUtils2.getExportSize(context);
        // Only the first argument is used; any further bitmaps passed to execute are ignored.
        Bitmap bmp = bitmap[0];
        if (bmp == null) return null;

        if (ImageManager.getInstance().isEnabled()) {

        } else {
            // Scales down only when a side exceeds the export size, and the smaller ratio keeps
            // the aspect. For example, 2160x1920 into 1080x1920 gives min(0.5, 1.0) = 0.5, which
            // yields 1080x960.
            if (bmp.getWidth() > bmpSize.getWidth() || bmp.getHeight() > bmpSize.getHeight()) {
                Matrix matrix = new Matrix();
                float scale = Math.min(bmpSize.getWidth() * 1.0F / bmp.getWidth(), bmpSize.getHeight() * 1.0F / bmp.getHeight());
                matrix.setScale(scale, scale);

                try {
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        // The file name is the current time in milliseconds, written as a decimal string.
        String fileName = new Date().getTime() + "";
        return ImageFileStore.saveBitmap(context, bmp, fileName);
    }
}
