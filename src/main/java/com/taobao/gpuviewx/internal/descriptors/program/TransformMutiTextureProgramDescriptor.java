/*
 * Abstract descriptor for programs sampling up to eight textures. It fixes the vertex shader, the
 * attribute names and the u_texture_0 to u_texture_7 uniform names. Each subclass supplies the
 * fragment shader that declares and combines those samplers.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

import com.taobao.gpuviewx.base.gl.program.IGLMutiTextureProgramDescriptor;

public abstract class TransformMutiTextureProgramDescriptor implements IGLMutiTextureProgramDescriptor {

    /**
     * Index i maps to "u_texture_i"; there are exactly eight entries, so getTextureUniformName
     * accepts 0 through 7 only.
     */
    private static final String[] TEXTURE_NAMES = new String[] {
            "u_texture_0",
            "u_texture_1",
            "u_texture_2",
            "u_texture_3",
            "u_texture_4",
            "u_texture_5",
            "u_texture_6",
            "u_texture_7",
    };

    public static final String NAME = TransformMutiTextureProgramDescriptor.class.getName();

    /**
     * Subclasses that do not override this all report the same name.
     */
    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getVertexShaderCode() {
        return VERTEX_SHADER_CODE;
    }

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
    public String getTextureUniformName(int index) {
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return TEXTURE_NAMES[index];
    }

    @Override
    public String getTextureCoordAttribName() {
        return "a_texcoord";
    }

    public String getTextureTransformUniformName() {
        return "u_tex_trans";
    }

    /**
     * a_texcoord is extended with z = 1 and w = 1, so the matrix's third and fourth columns are
     * both added. Example: scaling x by 0.5 and translating by 0.25 maps texcoords 0..1 to
     * 0.25..0.75, sampling only the middle half.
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
}
