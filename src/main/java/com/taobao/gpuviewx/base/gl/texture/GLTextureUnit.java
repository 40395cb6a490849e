/*
 * Hands out texture units from a static counter, so obtain() gives GL_TEXTURE0 plus 0, 1, 2 in
 * turn; releaseAll() restarts numbering at zero while earlier units keep their values.
 */
package com.taobao.gpuviewx.base.gl.texture;

import android.opengl.GLES20;

//
//  A texture unit, please use `obtain` to get a instance
//
public final class GLTextureUnit {
    private static int mCurrentIndex = 0;
    protected final int index;
    protected final int value;

    public static GLTextureUnit obtain() {
        return new GLTextureUnit(mCurrentIndex++);
    }

    public static void releaseAll() {
        mCurrentIndex = 0;
    }

    GLTextureUnit(int identity) {
        this.index = identity;
        this.value = GLES20.GL_TEXTURE0 + index;
    }
}
