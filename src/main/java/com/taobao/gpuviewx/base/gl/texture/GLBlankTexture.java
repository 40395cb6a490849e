/*
 * Empty RGBA texture used as a render target. The base attach creates it and doAttach allocates
 * storage at the stored size with no pixel data. GLFrameBuffer writes the framebuffer field when
 * the texture is pushed. updateSize changes the size at once but reallocates storage only when the
 * returned task's attach() runs.
 */
package com.taobao.gpuviewx.base.gl.texture;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLAttachable;

public class GLBlankTexture extends GLTexture {

    /**
     * Name of the FBO that GLFrameBuffer last attached this texture to.
     */
    public volatile int framebuffer;

    public GLBlankTexture(int width, int height) {
        super(new Size<>(width, height));
    }

    public GLBlankTexture(Size<Integer> size) {
        super(size);
    }

    public GLAttachable updateSize(int width, int height) {
        // Size changes immediately, so between this call and the task's attach() the size reports
        // the new dimensions while GL storage still has the old ones.
        size.width = width;
        size.height = height;

        return new GLAttachable() {
            @Override
            public boolean attach() {
                int texTaget = getTextureTarget();
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
                //绑定
                GLES20.glBindTexture(texTaget, getName());

                //过滤
                GLES20.glTexParameteri(texTaget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(texTaget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                //环绕
                GLES20.glTexParameterf(texTaget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(texTaget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // Passing null data allocates storage whose contents are undefined until drawn
                // into.
                GLES20.glTexImage2D(getTextureTarget(), 0, GLES20.GL_RGBA,
                        size.width, size.height,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                return true;
            }

            @Override
            public void detach() {

            }
        };
    }

    @Override
    protected boolean doAttach() {
        GLES20.glTexImage2D(getTextureTarget(), 0, GLES20.GL_RGBA,
                size.width, size.height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return true;
    }
}
