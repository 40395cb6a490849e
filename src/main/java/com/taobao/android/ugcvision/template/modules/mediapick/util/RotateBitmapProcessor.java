/*
 * A Phenix bitmap processor that turns a decoded image upright using the EXIF orientation of its
 * source. process treats the url as a local file path and reads its orientation tag; for 90, 180
 * or 270 degrees it returns a rotated copy and otherwise the original bitmap. getId returns the
 * fixed id rotate.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;

import com.taobao.phenix.bitmap.BitmapProcessor;

import java.io.IOException;

/**
 * 公用的BitmapProcessor，处理图片旋转问题
 */
public class RotateBitmapProcessor implements BitmapProcessor {

    @Override
    public String getId() {
        return "rotate";
    }

    @Override
    public Bitmap process(@NonNull String url, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap bitmap) {
        try {
            int rotationDegree = readExifInterface(url);
            if (rotationDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(rotationDegree);
                // A filtered copy is made, and for 90 or 270 its width and height are swapped.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    private static int readExifInterface(String path) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read is treated as unrotated.
            return 0;
        }

        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int result = 0;
        // Flipped and transposed orientations fall through to 0, so mirrored images are left as
        // decoded.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = 270;
                break;
        }
        return result;
    }

}
