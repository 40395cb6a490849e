/*
 * Reserves uninitialised RGBA storage for a texture whose size is fixed when it is constructed.
 */
package com.taobao.lego.base.texture;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;

/**
 * Texture with empty RGBA storage of the given size.
 */
public class SizedTexture extends Texture {
    public volatile int version;

    public SizedTexture(DimensionPair<Integer> size, int text) {
        super(size, text);
    }

    public SizedTexture(DimensionPair<Integer> size) {
        super(size);
    }

    @Override
    public boolean upload() {
        // Null data allocates 4 bytes per pixel without filling them, e.g. 256 x 256 reserves
        // 262,144 bytes; this relies on the bind done in allocate.
        GLES20.glTexImage2D(getTarget(), 0, GLES20.GL_RGBA, size.width, size.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return true;
    }

}
