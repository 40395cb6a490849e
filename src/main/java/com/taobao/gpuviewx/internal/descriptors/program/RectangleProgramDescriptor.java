/*
 * Describes a flat-color GL program: the vertex shader transforms a_position by u_ver_trans and
 * forwards the u_color uniform as a varying, and the fragment shader scales that color by u_alpha.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

import com.taobao.gpuviewx.base.gl.program.IGLProgramDescriptor;

public class RectangleProgramDescriptor implements IGLProgramDescriptor {

    /**
     * Uses the fully qualified class name as the identifier returned by getUniqueName.
     */
    public static final String NAME = RectangleProgramDescriptor.class.getName();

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
     * These names match the identifiers declared in the shader strings below; changing one
     * requires changing the other.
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

    public String getLineColorUniformName() {
        return "u_color";
    }

    /**
     * Every vertex gets the same v_color, so interpolation leaves it constant across the
     * primitive.
     */
    private static final String VERTEX_SHADER_CODE =
            "attribute vec4 a_position;                                                        \n" +
                    "uniform mat4 u_ver_trans;                                                         \n" +
                    "uniform vec4 u_color;                                                             \n" +
                    "varying vec4 v_color;                                                             \n" +
                    "void main() {                                                                     \n" +
                    "   gl_Position = u_ver_trans * a_position;                                        \n" +
                    "   v_color = u_color;                                                             \n" +
                    "}                                                                                 \n";


    /**
     * All four channels are multiplied by u_alpha: color (1, 0, 0, 1) at alpha 0.5 yields (0.5, 0,
     * 0, 0.5), a premultiplied result.
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;                                                          \n" +
                    "uniform float u_alpha;                                                            \n" +
                    "varying vec4 v_color;                                                             \n" +
                    "                                                                                  \n" +
                    "void main() {                                                                     \n" +
                    "    gl_FragColor = v_color * u_alpha;                                             \n" +
                    "}                                                                                 \n";
}
