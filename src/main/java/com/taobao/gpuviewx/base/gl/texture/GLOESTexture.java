package com.taobao.gpuviewx.base.gl.texture;

import android.opengl.GLES11Ext;

import com.taobao.gpuviewx.base.Size;

/**
 * An external (OES) texture, filled by a SurfaceTexture (a video decoder's or a native view's
 * frames) rather than by uploads; its size is set by its media.
 */
public class GLOESTexture extends GLTexture {

    public GLOESTexture() {
        super(new Size<>(0, 0));
    }

    @Override
    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    protected boolean doAttach() {
        return true;
    }
}
