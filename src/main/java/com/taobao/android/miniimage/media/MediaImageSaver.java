/*
 * Writes a Bitmap into the shared image collection. createMediaUri inserts a new MediaStore row,
 * and saveBitmap opens that row's file descriptor, compresses the bitmap into it, then closes both
 * streams and broadcasts a media-scan intent for the URI. Exceptions are printed, not thrown, and
 * a null bitmap does nothing.
 */
package com.taobao.android.miniimage.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class MediaImageSaver {

    public static Uri createMediaUri(Context context) {
        ContentValues values = new ContentValues();
        // Both the display name and the date taken are the current time in milliseconds.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            Uri uri = createMediaUri(context);
            FileOutputStream fos = null;
            ParcelFileDescriptor fid = null;
            try {
                fid = context.getContentResolver().openFileDescriptor(uri, "rw");
                fos = new FileOutputStream(fid.getFileDescriptor());
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The scan broadcast is sent only if the output stream was opened, and only
                    // after it is flushed and closed, so the scanner sees the finished file. The
                    // stream is closed before its underlying descriptor.
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                    if (fid != null) {
                        fid.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
