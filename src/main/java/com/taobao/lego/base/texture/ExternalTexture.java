/*
 * Wraps a texture on the external OES target. allocate only creates and configures it, because
 * upload sends no data and always reports success.
 */
package com.taobao.lego.base.texture;

import android.opengl.GLES11Ext;

import com.taobao.lego.base.DimensionPair;

public class ExternalTexture extends Texture {
    /**
     * Wraps an external OES texture; size starts at 0 x 0.
     */
    public ExternalTexture() {
        super(new DimensionPair<Integer>(0, 0));
    }

    /**
     * Passes text on to Texture as the texture id.
     */
    public ExternalTexture(int text) {
        super(new DimensionPair<Integer>(0, 0), text);
    }

    @Override
    public int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public boolean upload() {
        return true;
    }

}
