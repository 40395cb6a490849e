package com.taobao.gpuviewx.base.gl.texture;

import android.opengl.GLES20;

//
//  Binds a texture to a texture unit and a sampler uniform
//
public final class GL2DTextureSampler {
    private final GLTextureUnit mUnit;
    private GLTexture mTexture;
    private int mLoc;

    public GL2DTextureSampler(GLTextureUnit unit) {
        super();
        mUnit = unit;
    }

    public final GL2DTextureSampler setup(GLTexture texture, int loc) {
        mTexture = texture;
        mLoc = loc;
        return this;
    }

    /**
     * setup must be called first, because mTexture is null until then and bind would throw.
     */
    public final void bind() {
        // 1. Active texture unit
        GLES20.glActiveTexture(mUnit.value);
        // 2. Bind texture
        GLES20.glBindTexture(mTexture.getTextureTarget(), mTexture.getName());
        // 3. Set the sampler to texture unit
        GLES20.glUniform1i(mLoc, mUnit.index);
    }
}
