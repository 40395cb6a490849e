/*
 * Vertical counterpart of the horizontal blur pass, with identical weights and tap pattern, but
 * its samples step along y by u_pixsize.y times u_intensity. Run on the horizontally blurred
 * result, it yields a two-dimensional blur, because the kernel separates into an x pass followed
 * by a y pass.
 */
package com.taobao.gpuviewx.support.gaussian;

import com.taobao.gpuviewx.internal.descriptors.program.TransformTextureProgramDescriptor;

/**
 * Extends the plain texture descriptor, so the u_pixsize and u_intensity uniform names it inherits
 * match those declared in this shader.
 */
public class GaussBlurTextureProgramDescriptorV extends TransformTextureProgramDescriptor {

    /**
     * Its name is separate from the horizontal pass's, since the two shaders differ.
     */
    public static final String NAME = GaussBlurTextureProgramDescriptorV.class.getName();

    @Override
    public String getUniqueName() {
        return NAME;
    }

    /**
     * Trace along y: coord.y begins at v_tcd.y - 8·dy, and weights gua1.x through gua2.w hit
     * offsets -8 to -1. The extra coord.y += dy jumps over 0, which carries the centre weight, and
     * the reversed weights hit +1 to +8, giving 17 taps.
     */
    @Override
    public String getFragmentShaderCode() {
        // Example: a scaled height of 576 makes u_pixsize.y 1/576; intensity 1.5 gives dy =
        // 1.5/576, so the outermost taps sit 12 texels from the centre.
        return FRAGMENT_SHADER_CODE;
    }

    /**
     * The 17 weights total about 1.000003, so a uniform region keeps its color, apart from the
     * final u_alpha factor.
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
                    "    float dy = u_pixsize.y * u_intensity;                                         \n" +
                    "    vec2 coord = vec2(v_tcd.x, v_tcd.y - dy * 8.0);                               \n" +
                    "    vec4 color = texture2D(u_texture, v_tcd) * center;                            \n" +
                    "                                                                                  \n" +
                    "    color += texture2D(u_texture, coord) * gua1.x; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.y; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.z; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.w; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.x; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.y; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.z; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.w; coord.y += dy;                 \n" +
                    "    coord.y += dy;                                                                \n" +
                    "    color += texture2D(u_texture, coord) * gua2.w; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.z; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.y; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua2.x; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.w; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.z; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.y; coord.y += dy;                 \n" +
                    "    color += texture2D(u_texture, coord) * gua1.x; coord.y += dy;                 \n" +
                    "    gl_FragColor = color * u_alpha;                                               \n" +
                    "}";
}
