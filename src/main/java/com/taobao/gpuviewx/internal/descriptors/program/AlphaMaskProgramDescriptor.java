/*
 * Reuses the transform-texture vertex shader and uniform names but swaps in a fragment shader that
 * paints white, using the texture's red channel as coverage.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

public final class AlphaMaskProgramDescriptor extends TransformTextureProgramDescriptor {

    private static final String NAME = AlphaMaskProgramDescriptor.class.getName();

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // Example: a texel with red 0.4 yields (1, 1, 1, 0.4); u_alpha is declared in this shader
        // but not applied to the output.
        return FRAGMENT_SHADER_CODE;
    }

    /**
     * 以纹理的 r 通道作为 alpha 输出白色蒙版
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;                                                          \n" +
                    "uniform float u_alpha;                                                            \n" +
                    "uniform sampler2D u_texture;                                                      \n" +
                    "varying vec2 v_tcd;                                                               \n" +
                    "void main() {                                                                     \n" +
                    "    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(u_texture, v_tcd).r);            \n" +
                    "}";
}
