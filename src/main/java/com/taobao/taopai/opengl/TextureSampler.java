/*
 * Immutable set of GL min and mag filters and S/T wrap modes, with three shared presets. DEFAULT
 * uses a mipmapped min filter and repeat wrapping, while the two CLAMP_TO_EDGE presets use one
 * plain filter for both directions.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

public class TextureSampler
{
    /**
     * In GLES20, non-power-of-two textures need clamp-to-edge wrapping and a non-mipmap filter,
     * and both CLAMP_TO_EDGE presets meet that.
     */
    public static final TextureSampler NEAREST_CLAMP_TO_EDGE =
        new TextureSampler(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    public static final TextureSampler LINEAR_CLAMP_TO_EDGE =
        new TextureSampler(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    /**
     * The mipmapped min filter means that, in GLES20, a texture without a complete mipmap chain is
     * incomplete under this preset.
     */
    public static final TextureSampler DEFAULT =
        new TextureSampler(GLES20.GL_NEAREST_MIPMAP_LINEAR, GLES20.GL_LINEAR,
            GLES20.GL_REPEAT, GLES20.GL_REPEAT);

    public final int minFilter;
    public final int magFilter;

    public final int wrapS;
    public final int wrapT;

    public TextureSampler(
        int minFilter,
        int magFilter,
        int wrapS,
        int wrapT)
    {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
