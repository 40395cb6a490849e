/*
 * Wraps an Android Bitmap as a 2D GL texture. Texture.allocate creates and binds the texture and
 * then calls upload, which copies the constructor's bitmap. uploadBitmap and uploadBitmapSized
 * instead return deferred GLResource jobs that later rebind the same id and replace its image.
 * Every path returns false for a recycled bitmap.
 */
package com.taobao.lego.base.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLResource;

public class BitmapTexture extends Texture {

    public Bitmap bitmap;

    public BitmapTexture(Bitmap bitmap) {
        super(new DimensionPair<Integer>(bitmap.getWidth(), bitmap.getHeight()));
        this.bitmap = bitmap;
    }

    /**
     * Size comes from the arguments, not the bitmap, so it can differ from the uploaded pixel
     * size.
     */
    public BitmapTexture(Bitmap bitmap, int width, int height) {
        super(new DimensionPair<Integer>(Integer.valueOf(width), Integer.valueOf(height)));
        this.bitmap = bitmap;
    }

    public GLResource uploadBitmap(final Bitmap bitmap) {
        return new GLResource() {
            @Override
            public boolean upload() {
                if (bitmap.isRecycled()) {
                    return false;
                }
                // set texture properties
                int target = getTarget();
                // The job may run while any texture is bound, so it rebinds this id. Clamping and
                // linear filtering keep non-power-of-two bitmaps complete under ES 2.0.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
                GLES20.glBindTexture(target, getId());
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // uploaded data is 2d bitmap
                GLUtils.texImage2D(getTarget(), 0, bitmap, 0);
                // Size follows the new bitmap, e.g. a 300 x 200 bitmap sets size to 300 x 200.
                size.width = bitmap.getWidth();
                size.height = bitmap.getHeight();
                return true;
            }

            @Override
            public void release() {

            }

        };
    }

    public GLResource uploadBitmapSized(final Bitmap bitmap, final int width, final int height) {
        return new GLResource() {
            @Override
            public boolean upload() {
                if (bitmap.isRecycled()) {
                    return false;
                }
                // set texture properties
                int target = getTarget();
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
                GLES20.glBindTexture(target, getId());
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // uploaded data is 2d bitmap
                GLUtils.texImage2D(getTarget(), 0, bitmap, 0);
                // Records the caller's dimensions rather than the bitmap's, e.g. 500 x 480 for a
                // 512 x 512 bitmap.
                size.width = width;
                size.height = height;
                return true;
            }

            @Override
            public void release() {

            }

        };
    }

    @Override
    public boolean upload() {
        if (bitmap.isRecycled()) {
            return false;
        }
        // No bind here because allocate has just bound the texture; a recycled bitmap makes
        // allocate return false.
        GLUtils.texImage2D(getTarget(), 0, bitmap, 0);
        return true;
    }

}
