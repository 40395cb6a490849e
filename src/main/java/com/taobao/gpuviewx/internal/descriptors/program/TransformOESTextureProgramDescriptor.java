/*
 * Variant of the transform-texture program for external OES textures; it keeps the parent's vertex
 * shader and names and replaces only the fragment shader.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

public class TransformOESTextureProgramDescriptor extends TransformTextureProgramDescriptor {

    /**
     * Distinct from the parent's NAME, so getUniqueName reports the two programs separately.
     */
    public static final String NAME = TransformOESTextureProgramDescriptor.class.getName();

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // In GLSL ES an #extension directive must precede every non-preprocessor token, so it has
        // to stay the first line of the string; the output is the sample scaled by u_alpha in all
        // four channels.
        return FRAGMENT_SHADER_CODE;
    }

    /**
     * OES 纹理，类型为 samplerExternalOES 且需要开启扩展
     */
    private static final String FRAGMENT_SHADER_CODE =
            "#extension GL_OES_EGL_image_external : require                                    \n" +
            "precision mediump float;                                                          \n" +
            "uniform float u_alpha;                                                            \n" +
            "uniform samplerExternalOES u_texture;                                             \n" +
            "varying vec2 v_tcd;                                                               \n" +
            "                                                                                  \n" +
            "void main() {                                                                     \n" +
            "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n" +
            "}                                                                                 \n";
}
