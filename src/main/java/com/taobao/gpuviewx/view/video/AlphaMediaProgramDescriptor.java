package com.taobao.gpuviewx.view.video;

import com.taobao.gpuviewx.internal.descriptors.program.TransformOESTextureProgramDescriptor;

/**
 * Draws an alpha video: each decoded frame holds the colour picture in its left half and the
 * alpha mask (as grey) in its right half; the output is the colour with that alpha, times u_alpha.
 */
public class AlphaMediaProgramDescriptor extends TransformOESTextureProgramDescriptor {
    public static final String NAME = AlphaMediaProgramDescriptor.class.getName();

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SHADER_CODE;
    }

    private static final String FRAGMENT_SHADER_CODE =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform float u_alpha;\n" +
            "uniform samplerExternalOES u_texture;\n" +
            "varying vec2 v_tcd;\n" +
            "void main() {\n" +
            "    vec2 colorCoord = vec2(v_tcd.x * 0.5, v_tcd.y);\n" +
            "    vec2 alphaCoord = vec2(v_tcd.x * 0.5 + 0.5, v_tcd.y);\n" +
            "    vec3 color = texture2D(u_texture, colorCoord).rgb;\n" +
            "    float a = texture2D(u_texture, alphaCoord).r;\n" +
            "    gl_FragColor = vec4(color * a, a) * u_alpha;\n" +
            "}\n";
}
