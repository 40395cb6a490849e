package com.alibaba.mobileim.imageloader.phenixloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;

import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;

import java.io.IOException;

public class ExifBitmapProcessor implements BitmapProcessor {
    @Override
    public String getId() {
        // A fixed id, since the processor has no parameters that change its output.
        return "exifUnique";
    }

    /**
     * The same orientation-to-matrix mapping is repeated in each of the three branches; every case
     * except normal and unknown replaces and recycles the input bitmap.
     */
    @Override
    public Bitmap process(@NonNull String url, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap bitmap) {
        WxLog.d("ExifBitmapProcessor", url);
        try {
            if (url.startsWith("file://") && url.length() > 7) {
                Matrix matrix = new Matrix();
                ExifInterface exifInterface = new ExifInterface(url.substring("file://".length()));
                // A missing tag defaults to normal orientation, so untagged images are left as they are.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return bitmap;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // A rotation of -90 degrees is the same as 270 degrees clockwise.
                        matrix.setRotate(-90);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        matrix.setRotate(90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.setScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        matrix.setRotate(-90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        // A 180-degree rotation followed by a horizontal mirror amounts to a
                        // vertical flip.
                        matrix.setRotate(180);
                        matrix.postScale(-1, 1);
                        break;
                    default:
                        // Covers undefined and any value outside the eight known orientations,
                        // leaving the bitmap as it is.
                        return bitmap;
                }
                if (bitmap != null) {
                    try {
                        // Rotating by 90 swaps the dimensions, so a 400x300 input becomes 300x400;
                        // the true flag enables filtering while transforming.
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // The input is recycled only after the copy exists, so callers must use
                        // the returned bitmap, not the one passed in.
                        bitmap.recycle();
                        bitmap = newBitmap;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // On OutOfMemoryError the input has not been recycled, but null is
                        // returned in its place.
                        bitmap = null;
                    }
                }
            } else {
                // Non-file URLs read EXIF from the disk-cache copy when one exists.
                ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                if (responseData != null && responseData.inputStream != null) {
                    Matrix matrix = new Matrix();
                    try {
                        ExifInterface exifInterface = new ExifInterface(responseData.inputStream);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                return bitmap;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(-90);
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(-90);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                matrix.setRotate(180);
                                matrix.postScale(-1, 1);
                                break;
                            default:
                                return bitmap;
                        }
                    } finally {
                        // The finally block also runs on the early returns inside the switch, so
                        // the cached stream is closed on every path.
                        responseData.inputStream.close();
                    }
                    if (bitmap != null) {
                        try {
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            bitmap.recycle();
                            bitmap = newBitmap;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                    }
                } else {
                    Matrix matrix = new Matrix();
                    // The stored orientation is removed as it is read, so it applies to one
                    // processing pass only; with no entry the bitmap is returned unchanged.
                    Integer orientation = CommonImageLoader.sExifUrlMap.get(url);
                    CommonImageLoader.sExifUrlMap.remove(url);
                    if (orientation != null) {
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                return bitmap;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(-90);
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(-90);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                matrix.setRotate(180);
                                matrix.postScale(-1, 1);
                                break;
                            default:
                                return bitmap;
                        }
                        if (bitmap != null) {
                            try {
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                bitmap.recycle();
                                bitmap = newBitmap;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException or other exception is logged and the bitmap is returned in whatever
            // state it had reached, usually the unmodified input.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
