/*
 * Horizontal pass of a separable blur. The fragment shader sums 17 samples along x, the centre
 * plus eight on each side, with symmetric weights, and scales the result by u_alpha. Samples are
 * spaced u_pixsize.x times u_intensity apart, and the vertical pass run afterwards completes a
 * two-dimensional blur.
 */
package com.taobao.gpuviewx.support.gaussian;

import com.taobao.gpuviewx.internal.descriptors.program.TransformTextureProgramDescriptor;

/**
 * Declares highp precision in its fragment shader, where the parent's uses mediump.
 */
public class GaussBlurTextureProgramDescriptorH extends TransformTextureProgramDescriptor {
    /**
     * Its own name keeps this program apart from the parent's and from the vertical pass.
     */
    public static final String NAME = GaussBlurTextureProgramDescriptorH.class.getName();

    @Override
    public String getUniqueName() {
        return NAME;
    }

    /**
     * With u_pixsize.x = 1/324 and u_intensity 2, dx is 2/324, so the taps reach 16 texels either
     * side; a larger intensity spreads the same 17 taps wider rather than adding taps.
     */
    @Override
    public String getFragmentShaderCode() {
        // Trace: coord starts at offset -8·dx and steps by dx after each tap, so gua1.x to gua2.w
        // land at -8 to -1. The lone coord.x += dx then skips offset 0, already sampled with the
        // centre weight, and the mirrored weights land at +1 to +8.
        return FRAGMENT_SHADER_CODE;
    }

    /**
     * The weights sum to about 1: gua1 totals 0.200639 and gua2 0.264358, so each side is 0.464997
     * and both sides 0.929994; adding the centre's 0.070009 gives 1.000003, so overall brightness
     * is preserved.
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision highp float;                                                            \n" +
                    "uniform vec2 u_pixsize;                                                           \n" +
                    "uniform float u_alpha;                                                            \n" +
                    "uniform float u_intensity;                                                        \n" +
                    "uniform sampler2D u_texture;                                                      \n" +
                    "varying vec2 v_tcd;                                                               \n" +
                    "                                                                                  \n" +
                    "const vec4 gua1 = vec4(0.042463, 0.047742, 0.052846, 0.057588);                   \n" +
                    "const vec4 gua2 = vec4(0.061783, 0.065256, 0.067855, 0.069464);                   \n" +
                    "const float center = 0.070009;                                                    \n" +
                    "                                                                                  \n" +
                    "void main() {                                                                     \n" +
                    "    float dx = u_pixsize.x * u_intensity;                                         \n" +
                    "    vec2 coord = vec2(v_tcd.x - dx * 8.0, v_tcd.y);                               \n" +
                    "    vec4 color = texture2D(u_texture, v_tcd) * center;                            \n" +
                    "                                                                                  \n" +
                    "    color += texture2D(u_texture, coord) * gua1.x; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.y; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.z; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.w; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.x; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.y; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.z; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.w; coord.x += dx;                 \n" +
                    "    coord.x += dx;                                                                \n" +
                    "    color += texture2D(u_texture, coord) * gua2.w; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.z; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.y; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.x; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.w; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.z; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.y; coord.x += dx;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.x; coord.x += dx;                 \n" +
                    "    gl_FragColor = color * u_alpha;                                               \n" +
                    "}";
}
