/*
 * Turns camera frame data held in a FaceFrame into bitmaps and encoded byte arrays.
 * getImageFromFaceFrame converts the frame's pixel data through toBitmap and rotates it upright by
 * the frame angle. getUploadImage then crops a padded region around the detected face with
 * resizeFaceImage. getGlobalImage instead cuts a full-width square positioned around the face
 * centre. Both encode through ar.a, recycle their intermediate bitmaps in finally blocks and
 * return null on failure, while toFaceUpBitmap is a separate path that decodes NV21 preview data
 * via JPEG and rotates it by the display angle.
 */
package com.alibaba.security.biometrics.face.auth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alibaba.security.biometrics.build.ab;
import com.alibaba.security.biometrics.build.ar;
import com.alibaba.security.biometrics.build.bb;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FaceImageUtil {
    private static final String TAG = "FaceImageUtil";

    public FaceImageUtil() {
    }

    public static byte[] getUploadImage(FaceFrame frame, Bitmap.CompressFormat format, int quality) {
        // The face is padded by half its width on the left, right and bottom and by a full face
        // width above, and the crop is scaled so the face width is at most 256 pixels.
        Bitmap bitmap = resizeFaceImage(getImageFromFaceFrame(frame), frame.getDetectInfo().getFaceSize(), 0.5F, 1.0F, 0.5F, 0.5F, 256);

        try {
            byte[] imageBytes = ar.a(bitmap, format, quality);
            return imageBytes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled once the bytes are produced, so the caller receives only the
            // byte array; null comes back if encoding throws.
            if (bitmap != null) {
                bitmap.recycle();
            }

        }

        return null;
    }

    public static byte[] getGlobalImage(FaceFrame frame, Bitmap.CompressFormat format, int quality) {
        Bitmap bitmap = null;
        Bitmap _clip = null;

        byte[] imageBytes;
        try {
            bitmap = getImageFromFaceFrame(frame);
            int centerY = frame.getFaceSize().centerY();
            int size = bitmap.getWidth();
            int y = 0;
            // The square's top sits 3/5 of its side above the face centre, is clamped to the top
            // edge, and is then pulled up so it does not run past the bottom; e.g. width 480,
            // centerY 500 and height 640 give y = 212, then 160.
            if (centerY - 3 * size / 5 > 0) {
                y = centerY - 3 * size / 5;
            }

            if (y + size > bitmap.getHeight()) {
                y = bitmap.getHeight() - size;
            }

            // The scale is chosen so that a side of length size maps to 160 pixels, e.g. 160/480 ≈
            // 0.333 for a 480-wide frame.
            float scale = 160.0F / (float)size;
            LogUtil.debug("FaceImageUtil", "[getGlobalImage] ... x: " + 0 + " y: " + y + " w: " + size + " h: " + size + " centerY: " + centerY + " facesize: " + frame.getFaceSize());
            _clip = ar.a(bitmap, 0, y, size, size, scale);
            imageBytes = ar.a(_clip, format, quality);
            return imageBytes;
        } catch (Throwable e) {
            // Any Throwable, including errors, is logged and passed to ab.c().a before null is
            // returned.
            LogUtil.error("FaceImageUtil", e);
            ab.c().a(e);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }

            if (_clip != null) {
                _clip.recycle();
            }

        }

        return null;
    }

    public static Bitmap getImageFromFaceFrame(FaceFrame frame) {
        byte[] data = frame.getImageData();
        int w = frame.getImageWidth();
        int h = frame.getImageHeight();
        int imageAngle = frame.getImageAngle();
        Bitmap bitmap = toBitmap(data, w, h);
        // A null or empty bitmap is returned as is; only angles 90 and 270 rotate, and any other
        // angle, including 180, leaves the bitmap unrotated.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Matrix matrix;
            if (imageAngle == 270) {
                matrix = new Matrix();
                matrix.preRotate(270.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (imageAngle == 90) {
                matrix = new Matrix();
                matrix.preRotate(90.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            return bitmap;
        } else {
            return bitmap;
        }
    }

    public static Bitmap toBitmap(byte[] data, int width, int height) {
        // For width 640, 640*3 % 4 is 0, so each row gets 2560 bytes; for width 641, 641*3 % 4 is
        // 3, so each row gets 2564 + 1 = 2565 bytes.
        int rgba_width = width * 3 % 4 == 0 ? width * 4 : width * 4 + (4 - width * 3 % 4);
        byte[] rgba = new byte[rgba_width * height];
        bb.a(rgba, data, width, height);
        ByteBuffer bt = ByteBuffer.wrap(rgba);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads width*height*4 bytes for ARGB_8888, so rgba must hold at
        // least that many.
        bitmap.copyPixelsFromBuffer(bt);
        return bitmap;
    }

    public static Bitmap resizeFaceImage(Bitmap img, Rect faceRegion, float faceRatioL, float faceRatioT, float faceRatioR, float faceRatioB, int maxLength) {
        int fw = faceRegion.width();
        int iw = img.getWidth();
        int ih = img.getHeight();
        // The crop box widens the face rect by multiples of the face width on every side (vertical
        // ones included) and is clamped to the image bounds; e.g. face 100,200,300,400 in a
        // 720x1280 image with ratios 0.5,1,0.5,0.5 gives crop 0,0,400,500.
        int cl = Math.max((int)(faceRegion.left - (float)fw * faceRatioL), 0);
        int cr = Math.min(iw, (int)(faceRegion.right + (float)fw * faceRatioR));
        int ct = Math.max((int)(faceRegion.top - (float)fw * faceRatioT), 0);
        int cb = Math.min(ih, (int)(faceRegion.bottom + (float)fw * faceRatioB));
        float ratio = 1.0F;
        // Scaling applies only to faces wider than maxLength; e.g. a 512-pixel-wide face with
        // maxLength 256 gives ratio 0.5.
        if (fw > maxLength) {
            ratio = (float)maxLength / (float)fw;
        }

        LogUtil.debug("FaceImageUtil", "[resizeFaceImage] ... w: " + iw + " h: " + ih + " left: " + faceRegion.left + " top: " + faceRegion.top + " right: " + faceRegion.right + " bottom: " + faceRegion.bottom);
        LogUtil.debug("FaceImageUtil", "[resizeFaceImage] ... left: " + cl + " top: " + ct + " right: " + cr + " bottom: " + cb + " scale: " + ratio);
        Bitmap bitmap = ar.a(img, cl, ct, cr - cl, cb - ct, ratio);
        if (bitmap != null) {
            // faceRegion is overwritten in place with the face position relative to the crop
            // origin, multiplied by ratio, so the caller's Rect then describes the face in the
            // returned bitmap; it stays unchanged when ar.a returns null.
            int left = faceRegion.left > cl ? faceRegion.left - cl : 0;
            int top = faceRegion.top > ct ? faceRegion.top - ct : 0;
            int right = faceRegion.width() + left;
            int bottom = faceRegion.height() + top;
            faceRegion.left = (int)((float)left * ratio);
            faceRegion.right = (int)((float)right * ratio);
            faceRegion.top = (int)((float)top * ratio);
            faceRegion.bottom = (int)((float)bottom * ratio);
        }

        return bitmap;
    }

    public static Bitmap toFaceUpBitmap(byte[] data, int previewWidth, int previewHeight) {
        LogUtil.debug("FaceImageUtil", "[toFaceUpBitmap] previewWidth: " + previewWidth + " previewHeight: " + previewHeight + " angle: " + DisplayUtil.getRotationAngle());
        // The preview bytes are read as NV21, compressed to a full-frame JPEG at quality 100 and
        // decoded back to obtain a Bitmap.
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, (int[])null);
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 100, baos);
            Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            Matrix matrix;
            // Rotation here follows DisplayUtil.getRotationAngle() rather than a per-frame angle,
            // and only 90 and 270 rotate.
            if (DisplayUtil.getRotationAngle() == 270) {
                matrix = new Matrix();
                matrix.preRotate(270.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            if (DisplayUtil.getRotationAngle() == 90) {
                matrix = new Matrix();
                matrix.preRotate(90.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            Bitmap result = bitmap;
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally on both the success and failure paths, and an
            // exception from close is ignored.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

        return null;
    }
}
