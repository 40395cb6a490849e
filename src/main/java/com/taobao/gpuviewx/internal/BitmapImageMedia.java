/*
 * Wraps a Bitmap as image media backed by a GLBitmapTexture. The constructor sizes the media from
 * the bitmap and resets its vertex transform to identity. attach hands the texture to an attacher
 * and signals availability on success, and recycle asks that same attacher to detach the texture.
 */
package com.taobao.gpuviewx.internal;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.base.gl.IGLAttacher;
import com.taobao.gpuviewx.base.gl.texture.GLBitmapTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.base.operate.IResultObserver;

public class BitmapImageMedia extends ImageMedia {

    private final Bitmap mBitmap;
    private final GLBitmapTexture mTexture;
    private IGLAttacher mAttahcer;

    /**
     * The bitmap must be non-null, since its width and height are read here.
     */
    public BitmapImageMedia(Bitmap bitmap) {
        mBitmap = bitmap;
        Matrix.setIdentityM(v_transform, 0);

        mTexture = new GLBitmapTexture(mBitmap);
        updateSize(mBitmap.getWidth(), mBitmap.getHeight());
    }

    public void attach(IGLAttacher attacher, final boolean autoRecycleBitmap) {
        mAttahcer = attacher;
        attacher.postAttachToGL(new IResultObserver<GLBitmapTexture[]>() {
                    @Override
                    public void observe(GLBitmapTexture[] target, Result result) {
                        // Result does not override equals, so this holds only for the SUCCESS
                        // instance itself.
                        if (Result.SUCCESS.equals(result)) {
                            BitmapImageMedia.this.notifyAvailable();
                        }
                        // Runs whatever the outcome, so with the flag set the bitmap is recycled
                        // after a failure too.
                        if (autoRecycleBitmap && !mBitmap.isRecycled()) {
                            mBitmap.recycle();
                        }
                    }
                },
                mTexture);
    }

    @Override
    public void recycle() {
        if (mAttahcer != null) {
            mAttahcer.postDetachFromGL(mTexture);
        }
        super.recycle();
    }

    @Override
    public GLTexture getTexture() {
        return mTexture;
    }

}
