package com.taobao.message.kit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers of the message kit: the file type of a decoded image, scaling, and turning an
 * image the server does not take into a JPEG beside it.
 */
public class ImageUtil {

    /**
     * The type of the image that options were decoded from, as a file suffix ("jpg", "png", "gif",
     * "webp"); null when the decoder could not tell.
     */
    public static String getMimeType(BitmapFactory.Options options) {
        if (options == null || options.outMimeType == null) {
            return null;
        }
        String mime = options.outMimeType;
        int slash = mime.indexOf('/');
        String type = slash >= 0 ? mime.substring(slash + 1) : mime;
        return "jpeg".equalsIgnoreCase(type) ? "jpg" : type.toLowerCase();
    }

    /** bitmap scaled to width x height; null when there is no bitmap or no size. */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Where the JPEG copy of the image at path goes: beside it, with ".jpg" added. */
    public static String ofConvertJpgPath(String path) {
        return path + ".jpg";
    }

    /**
     * Writes the image at srcPath as a JPEG to dstPath; the source is deleted afterwards only when
     * deleteSource is set. False when the source does not decode or the copy can't be written.
     */
    public static boolean convertToJpg(String srcPath, String dstPath, boolean deleteSource) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            MessageLog.e("ImageUtil", e.toString());
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (deleteSource) {
            new File(srcPath).delete();
        }
        return true;
    }
}
