/*
 * Texture backed by an Android Bitmap. The base attach creates and configures the texture, then
 * doAttach uploads the bitmap with GLUtils.texImage2D. updateImage returns a deferred task that
 * re-uploads another bitmap into the same texture name and adopts its dimensions.
 */
package com.taobao.gpuviewx.base.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLAttachable;

//
//  Texture that uploads a bitmap to the device and represents it
//
public final class GLBitmapTexture extends GLTexture {
    public Bitmap bitmap;

    public GLBitmapTexture(Bitmap bitmap) {
        // Size is taken from the bitmap at construction, so the bitmap must be non-null.
        super(new Size<>(bitmap.getWidth(), bitmap.getHeight()));
        this.bitmap = bitmap;
    }

    public GLAttachable updateImage(Bitmap image) {
        // No GL call happens until the returned object's attach() runs; its detach() is empty, so
        // the texture name stays owned by this texture.
        return new GLAttachable() {
            @Override
            public boolean attach() {
                // A recycled image yields false with no GL calls and the size left unchanged.
                if (image.isRecycled()) {
                    return false;
                }

                int texTaget = getTextureTarget();
                // Rebinding on GL_TEXTURE16, the unit the base attach uses, and re-applying linear
                // filtering and edge clamping precede the upload.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
                //绑定
                GLES20.glBindTexture(texTaget, getName());

                //过滤
                GLES20.glTexParameteri(texTaget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(texTaget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                //环绕
                GLES20.glTexParameterf(texTaget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(texTaget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(getTextureTarget(), 0, image, 0);
                // Size is copied from the image after upload, so replacing a 100x50 bitmap with a
                // 200x200 one makes size read 200x200.
                size.width = image.getWidth();
                size.height = image.getHeight();
                return true;
            }

            @Override
            public void detach() {
            }
        };
    }

    @Override
    protected boolean doAttach() {
        // A recycled bitmap makes attach fail before anything is uploaded.
        if (bitmap.isRecycled()) {
            return false;
        }
        GLUtils.texImage2D(getTextureTarget(), 0, bitmap, 0);
        return true;
    }
}
