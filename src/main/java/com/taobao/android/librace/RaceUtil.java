/*
 * Helpers for textures and bitmaps: creating and deleting GL texture names, decoding an image from
 * an asset or file path with downsampling and EXIF rotation, converting bytes between character
 * sets, and writing a bitmap as PNG. The GL helpers need a current GL context on the calling
 * thread. Bitmap decoding runs two passes: the first reads only the bounds to pick a sample size,
 * and the second decodes the pixels with it.
 */
package com.taobao.android.librace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class RaceUtil {
    public static  String TAG = "RaceUtil";

    /**
     * Returns a new texture name set to nearest minification, linear magnification and
     * clamp-to-edge on both axes, left unbound and with no storage allocated. isOES selects the
     * same target value that Texture2D treats as external OES.
     */
    public static int createTexture(boolean isOES) {
        int[] texIds = new int[1];
        GLES20.glGenTextures(1, texIds, 0);
        int textureTarget = GLES20.GL_TEXTURE_2D;
        if (isOES) {
            textureTarget = 0x8D65;
        }

        GLES20.glBindTexture(textureTarget, texIds[0]);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glBindTexture(textureTarget, 0);

        return texIds[0];
    }

    public static void deleteTexture(int id) {
        int[] texIds = new int[1];
        texIds[0] = id;
        GLES20.glDeleteTextures(1, texIds, 0);
    }

    /**
     * Doubles the sample size while both sides, divided by it, still exceed the request. For a
     * 4000x3000 image and a 1000x750 request, 2 gives 2000x1500 and 4 gives 1000x750, which no
     * longer exceeds, so 4 is returned. The result is a power of two and at least 1.
     */
    private static int calculateSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int samplesize = 1;
        while (height / samplesize > reqHeight && width / samplesize > reqWidth) {
            samplesize *= 2;
        }
        return samplesize;
    }

    /**
     * Returns null when the bounds pass finds no size, the asset cannot be opened, or the full
     * decode fails. A path that does not start with '/' is read from the app assets; any other
     * path is read from the file system.
     */
    @Keep
    public static Bitmap createBitmapByPath(Context context, String path, boolean hasAlpha, boolean adjustOrientation, int type, int maxLen) {
        InputStream ins = null;
        boolean isAsset = !path.startsWith("/");
        BitmapFactory.Options options =  new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        // Premultiplied alpha follows hasAlpha; the option exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            options.inPremultiplied = hasAlpha;
        }

        if (isAsset) {
            try {
                ins = context.getAssets().open(path);
                BitmapFactory.decodeStream(ins, null, options);
            } catch (Exception e) {
                e.printStackTrace();
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception closeError) {
                        // nothing left to do with the stream
                    }
                }
                return null;
            }
        } else {
            BitmapFactory.decodeFile(path, options);
        }

        if(options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int origWidth = options.outWidth;
        int origHeight = options.outHeight;

        // Downsampling applies only when maxLen is positive and a side reaches it. With 4000x3000
        // and maxLen 1000, the width branch gives a 1000x750 target and calculateSampleSize
        // returns 4. When both sides exceed, the width branch decides. When the larger side equals
        // maxLen exactly, neither branch runs and the sample size is 1.
        if (maxLen > 0 && (origWidth >= maxLen || origHeight >= maxLen) ) {
            int tempWidth = options.outWidth;
            int tempHeight = options.outHeight;
            float scale = 0;
            if (origWidth > maxLen && maxLen > 0) {
                scale = 1.0f * origHeight / origWidth;
                tempWidth = maxLen;
                tempHeight = Math.round(scale*maxLen);
            } else if (origHeight > maxLen && maxLen > 0){
                scale = 1.0f * origWidth / origHeight;
                tempHeight = maxLen;
                tempWidth = Math.round(scale*maxLen);
            }

            //位图解析
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inSampleSize = calculateSampleSize(tempWidth, tempHeight, options.outWidth, options.outHeight);
        } else {
            options.inJustDecodeBounds = false;
        }

        Bitmap bitmap;
        if (isAsset) {
            // The bounds pass has consumed the first asset stream, so it is closed and the asset
            // is opened again for the full decode.
            try {
                ins.close();
            } catch (Exception e) {
                // nothing left to do with the stream
            }
            try {
                ins = context.getAssets().open(path);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            bitmap = bitmap = BitmapFactory.decodeStream(ins,null,options);
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    // nothing left to do with the stream
                }
            }
        } else {
            bitmap = bitmap = BitmapFactory.decodeFile(path, options);
        }

        if (bitmap == null) {
            return null;
        }

        int rotate = 0;
        // EXIF rotation is read only when requested and when the name does not end in .png or
        // .PNG.
        boolean isPng = path.endsWith(".png") || path.endsWith(".PNG");

        if (adjustOrientation && !isPng) {
            ExifInterface exif = null;
            try {
                if (isAsset) {
                    // Assets get EXIF data only from Android N on, where ExifInterface accepts a
                    // stream. On earlier versions exif stays null, the orientation stays undefined
                    // and no rotation is applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        exif = new ExifInterface(context.getAssets().open(path));
                    }
                } else {
                    exif = new ExifInterface(path);
                }
                int orientation = ExifInterface.ORIENTATION_UNDEFINED;
                if (exif != null) {
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
                // Only the 90, 180 and 270 degree tags rotate; mirrored and other orientations
                // leave the bitmap as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    default:
                        break;
                }
            }  catch (IOException e) {
                // without readable EXIF data the image is left unrotated
            }
        }

        if (rotate != 0 && bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix mtx = new Matrix();
            // Rotates about the center into a new bitmap, whose width and height swap for 90 and
            // 270. The decoded bitmap is recycled and must not be used after this.
            mtx.setRotate(rotate, w/2, h/2);
            Bitmap bmpNew = Bitmap.createBitmap(bitmap,0,0,w,h,mtx,false);
            bitmap.recycle();
            String message = "rotate = " + rotate;
            bitmap = bmpNew;
        }

        return bitmap;
    }

    /**
     * Decodes bytes with the from charset and re-encodes them with to. An unsupported name on
     * either side is printed and null is returned.
     */
    @Keep
    public static byte[] conversionEncoding(byte[] bytes, String from, String to) {
        byte[] bytesTo = null;
        try {
            String str=new String(bytes,from);
            bytesTo=str.getBytes(to);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytesTo;
    }

    @Keep
    public static void writeBitmapToPng(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality argument 0 has no effect. A file that cannot be
            // opened is only logged; the stream, once opened, is flushed and closed in finally.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "writeBitmapToPng: ", e);
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "writeBitmapToPng: ", e);
                    e.printStackTrace();
                }
            }
        }
    }
}
