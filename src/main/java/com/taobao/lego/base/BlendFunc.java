package com.taobao.lego.base;

import android.opengl.GLES20;

/**
 * Blend factors handed to glBlendFunc by the canvas. NORMAL assumes colors are premultiplied by
 * alpha; ERASE_WITH_COLOR drops the source color and scales the target by the source alpha.
 */
public enum BlendFunc {
    NORMAL(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA),
    ERASE_WITH_COLOR(GLES20.GL_ZERO, GLES20.GL_SRC_ALPHA);

    public final int src;
    public final int dst;

    BlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }

    public void apply() {
        GLES20.glBlendFunc(src, dst);
    }
}
