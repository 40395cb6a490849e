/*
 * Base texture with two modes: a fixed size with no descriptor, which targets GL_TEXTURE_2D and
 * relies on a subclass doAttach to supply image data, or a descriptor that gives the target and,
 * on attach, the size. onAttach generates the name, binds it on GL_TEXTURE16, sets linear
 * filtering and edge clamping, and then returns whatever doAttach returns.
 */
package com.taobao.gpuviewx.base.gl.texture;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLObject;

public class GLTexture extends GLObject {

    public final IGLTextureDescriptor descriptor;
    public final Size<Integer> size;

    public GLTexture(Size<Integer> size) {
        super();
        this.size = size;
        this.descriptor = null;
    }

    public GLTexture(IGLTextureDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
        // With a descriptor, size starts at 0x0 and is filled in by doAttach.
        this.size = new Size<>(0, 0);
    }

    @Override
    protected final boolean onAttach() {


        //生成纹理id
        GLES20.glGenTextures(1, mName, 0);

        int texTaget = getTextureTarget();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
        //绑定
        GLES20.glBindTexture(texTaget, mName[0]);

        //过滤
        GLES20.glTexParameteri(texTaget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(texTaget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        //环绕
        GLES20.glTexParameterf(texTaget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(texTaget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return doAttach();
    }

    @Override
    protected void onDetach() {
        // doDetach is skipped as well when the early return is taken.
        if (mName[0] == Integer.MIN_VALUE) return;

        GLES20.glDeleteTextures(1, mName, 0);
        doDetach();
    }

    public int getTextureTarget() {
        return descriptor == null ? GLES20.GL_TEXTURE_2D : descriptor.getTarget();
    }

    /**
     * The descriptor's returned size is copied into the existing size object, because the field is
     * final and other code reads it; a result of 640x480 makes size 640x480. Without a descriptor
     * this returns false, so the size-only constructor needs a subclass override to attach.
     */
    protected boolean doAttach() {
        if (descriptor != null) {
            Size<Integer> size = descriptor.attach();
            if (size != null) {
                this.size.width = size.width;
                this.size.height = size.height;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    protected void doDetach() {

    }

    @Override
    public String toString() {
        return size.toString();
    }
}
