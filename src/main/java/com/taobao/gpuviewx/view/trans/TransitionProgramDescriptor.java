/*
 * Supplies the two shader sources for one transition's GL program. The vertex shader passes
 * texture coordinates through and multiplies positions by the MVP matrix. The fragment shader
 * declares vec4 transition(vec2) but does not define it, so the transition's appended GLSL must
 * define it. That GLSL can read progress, ratio and ratio2 and call getFromColor and getToColor to
 * sample the earlier and later frames. The attribute and uniform name constants must match the
 * names declared in the shader text, because TransitionRender looks up locations by these
 * constants.
 */
package com.taobao.gpuviewx.view.trans;

import com.taobao.gpuviewx.base.gl.program.IGLProgramDescriptor;

public class TransitionProgramDescriptor implements IGLProgramDescriptor {
    public static final String A_POSITION = "a_Position";
    public static final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";
    public static final String U_MATRIX = "u_MVPMatrix";
    public static final String U_INPUT_TEXTURE = "u_InputTexture";
    public static final String U_INPUT_TEXTURE2 = "u_InputTexture2";
    public static final String U_PROGRESS = "progress";
    public static final String U_RATIO = "ratio";
    public static final String U_RATIO_2 = "ratio2";
    private Transition mTransition;

    public TransitionProgramDescriptor(Transition transition) {
        mTransition = transition;
    }

    public static final String TRANS_MAIN_V =
                    "attribute vec4 a_Position;\n" +
                    "attribute vec2 a_TextureCoordinates;\n" +
                    "uniform mat4 u_MVPMatrix; \n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    v_TextureCoordinates = a_TextureCoordinates;\n" +
                    "    gl_Position = u_MVPMatrix * a_Position;\n" +
                    "}";

    /**
     * getFromColor flips y so that the earlier frame is sampled upright. getToColor scales
     * coordinates around the centre by min(ratio/ratio2, 1) on x and min(ratio2/ratio, 1) on y,
     * then flips y. For example, with ratio 2 and ratio2 1, x keeps its scale and y is halved, so
     * only the middle half of the later frame's height is sampled.
     */
    public static final String TRANS_MAIN_F =
                    "precision mediump float;\n" +
                    "\n" +
                    "uniform sampler2D u_InputTexture;\n" +
                    "uniform sampler2D u_InputTexture2;\n" +
                    "uniform float progress;\n" +
                    "uniform float ratio;\n" +
                    "uniform float ratio2;\n" +
                    "\n" +
                    "varying vec2 v_TextureCoordinates;\n" +
                    "\n" +
                    "vec4 transition (vec2 p);\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_FragColor = transition(v_TextureCoordinates);\n" +
                    "}\n" +
                    "\n" +
                    "vec4 getFromColor(vec2 coordinate) {\n" +
                    "    return texture2D(u_InputTexture, vec2(coordinate.x, 1.0 - coordinate.y));\n" +
                    "}\n" +
                    "\n" +
                    "vec4 getToColor(vec2 coordinate) {\n" +
                    "    vec2 adjustedCoor = 0.5 + (coordinate - 0.5) * vec2(min(ratio / ratio2, 1.0), min(ratio2 / ratio, 1.0));\n" +
                    "    vec2 sampleCoor = vec2(adjustedCoor.x, 1.0 - adjustedCoor.y);\n" +
                    "    return texture2D(u_InputTexture2, sampleCoor);\n" +
                    "}";

    @Override
    public String getUniqueName() {
        // Returns the class's simple name, which is the same for every instance whatever its
        // transition.
        return TransitionProgramDescriptor.class.getSimpleName();
    }

    @Override
    public String getVertexShaderCode() {
        return TRANS_MAIN_V;
    }

    @Override
    public String getFragmentShaderCode() {
        // The transition's code comes after the shared prelude, so it can use every uniform and
        // helper declared above it.
        return TRANS_MAIN_F + mTransition.getTransImpl();
    }
}
