/*
 * Describes a textured-quad shader program for matting and picks its fragment shader by the
 * configured mode. MATTE_DST_IN scales the base color by the overlay's alpha and u_alpha; no mode
 * or any other mode keeps the parent's shader.
 */
package com.taobao.gpuviewx.support.matte;

import com.taobao.gpuviewx.internal.descriptors.program.TransformTextureProgramDescriptor;
import com.taobao.gpuviewx.support.BlendMode;

public class MatteProgramDescriber extends TransformTextureProgramDescriptor {

    public static final String NAME = MatteProgramDescriber.class.getName();

    private BlendMode mMatteMode;

    public void setMatteMode(BlendMode mMatteMode) {
        this.mMatteMode = mMatteMode;
    }

    @Override
    public String getFragmentShaderCode() {
        if (mMatteMode == null) {
            return super.getFragmentShaderCode();
        }

        switch (mMatteMode) {
            case MATTE_DST_IN:
                //用matte层的alpha遮罩背景层
                return "precision highp float;                                                            \nuniform sampler2D u_texture;                                                      \nuniform sampler2D u_texture_overlay;                                              \nuniform float u_alpha;                                                            \nvarying vec2 v_tcd;                                                               \nvoid main()                                                                       \n{                                                                                 \n  vec4 base = texture2D(u_texture, v_tcd);                                        \n  vec4 overlay = texture2D(u_texture_overlay, v_tcd);                             \n  gl_FragColor = base * overlay.a * u_alpha;                                      \n}";
            default:
                return super.getFragmentShaderCode();
        }
    }

    /**
     * Must match the sampler name in the MATTE_DST_IN shader, since GPUMatteViewGroup looks up the
     * uniform location by this string.
     */
    public String getOverlayTextureUniformName() {
        return "u_texture_overlay";
    }

    /**
     * Returns the same class-based name for every instance, whatever its matte mode.
     */
    @Override
    public String getUniqueName() {
        return NAME;
    }
}
