/*
 * Base descriptor for drawing one 2D texture. The vertex shader maps texcoords through u_tex_trans
 * and positions through u_ver_trans, and the fragment shader samples u_texture and scales it by
 * u_alpha. Subclasses override the fragment shader and unique name while inheriting the attribute
 * and uniform names.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

import com.taobao.gpuviewx.base.gl.program.IGLTextureProgramDescriptor;

public class TransformTextureProgramDescriptor implements IGLTextureProgramDescriptor {

    public static final String NAME = TransformTextureProgramDescriptor.class.getName();

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SHADER_CODE;
    }

    @Override
    public String getVertexShaderCode() {
        return VERTEX_SHADER_CODE;
    }

    /**
     * Each returned name must match the identifier declared in the shader strings below.
     */
    @Override
    public String getVerticesTransformUniformName() {
        return "u_ver_trans";
    }

    @Override
    public String getAlphaUniformName() {
        return "u_alpha";
    }

    @Override
    public String getVerticesAttribName() {
        return "a_position";
    }

    @Override
    public String getTextureUniformName() {
        return "u_texture";
    }

    /**
     * Neither shader here declares u_pixsize or u_intensity; these names serve subclasses whose
     * fragment shaders declare them, such as the blur passes.
     */
    @Override
    public String getPixelSizeUniformName() {
        return "u_pixsize";
    }

    @Override
    public String getIntensityUniformName() {
        return "u_intensity";
    }

    @Override
    public String getTextureCoordAttribName() {
        return "a_texcoord";
    }

    public String getTextureTransformUniformName() {
        return "u_tex_trans";
    }

    /**
     * v_tcd carries the transformed coordinate to the fragment shader; an identity u_tex_trans
     * passes a_texcoord through unchanged.
     */
    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 u_tex_trans;                                                         \n" +
                    "uniform mat4 u_ver_trans;                                                         \n" +
                    "attribute vec4 a_position;                                                        \n" +
                    "attribute vec2 a_texcoord;                                                        \n" +
                    "varying vec2 v_tcd;                                                               \n" +
                    "void main() {                                                                     \n" +
                    "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n" + // 通过矩阵变换texcoord，达到对texture裁剪的目的
                    "   gl_Position = u_ver_trans * a_position;                                        \n" +
                    "}";


    /**
     * Multiplying the whole sample by u_alpha fades color and alpha together: texel (0.8, 0.6,
     * 0.4, 1.0) at alpha 0.5 gives (0.4, 0.3, 0.2, 0.5).
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;                                                          \n" +
                    "uniform float u_alpha;                                                            \n" +
                    "uniform sampler2D u_texture;                                                      \n" +
                    "varying vec2 v_tcd;                                                               \n" +
                    "                                                                                  \n" +
                    "void main() {                                                                     \n" +
                    "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n" +
                    "}                                                                                 \n";
}
