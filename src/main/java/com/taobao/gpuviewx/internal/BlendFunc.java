package com.taobao.gpuviewx.internal;

import android.opengl.GLES20;

/**
 * Blend factors handed to glBlendFunc. NORMAL assumes colors are premultiplied by alpha.
 */
public enum BlendFunc {
    /**
     * Formula: result = source + dest * (1 - source.A)
     */
    NORMAL(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA),

    /**
     * Erase blend: the drawing object's color is discarded and the target is
     * scaled by the source alpha.
     *
     * Formula:
     * result = dest * source.A
     */
    ERASE_WITH_COLOR(GLES20.GL_ZERO, GLES20.GL_SRC_ALPHA),
    /**
     * Blend drawing object with dst using source alpha.
     *
     * Formula:
     * result = source * source.A + dest * (1 - source.A)
     */
    ALPHA_BLEND(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA),
    ;


    public final int srcAlpha;
    public final int dstAlpha;

    BlendFunc(int srcalpha, int dstalpha) {
        this.srcAlpha = srcalpha;
        this.dstAlpha = dstalpha;
    }

    /**
     * Changes global GL blend state, so it must run on the GL thread with blending enabled.
     */
    public void apply() {
        GLES20.glBlendFunc(srcAlpha, dstAlpha);
    }
}
