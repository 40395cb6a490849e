/*
 * Draws a single bitmap stretched over the whole view. The first bitmap creates a texture and
 * requests its attachment to GL. Later bitmaps are uploaded into that same texture from a render
 * runnable.
 */
package com.taobao.gpuviewx.view;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.texture.GLBitmapTexture;

/**
 * 渲染图片的基础View
 */
@Deprecated
public class GPUImageView extends GPUView {

    private GLBitmapTexture mTextureImage;

    public final void setImageBitmap(final Bitmap bmp) {
        if (mTextureImage != null) {
            // Re-uploads into the existing texture on the render thread and requests a
            // redraw.
            updateImage(bmp);
            invalidate();
        } else {
            mTextureImage = new GLBitmapTexture(bmp);
            requestAttachToGL(mTextureImage);
            invalidate();
        }
    }

    private void updateImage(final Bitmap bmp) {
        // The bitmap is captured by the runnable and read only when it runs, so it has to remain
        // usable until then.
        mRootView.postRenderRunnable(() -> {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureImage.getName());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        });
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isDirty) {
        if (mTextureImage == null) {
            // full transparent
            return;
        }
        // The texture is stretched to the full view size regardless of the bitmap's aspect ratio.
        canvas.drawTexture(mTextureImage, 0, 0, v_size.width, v_size.height);
    }

}
