package com.taobao.gpuviewx.base.gl.program;

/**
 * Describes one GL program: its shaders, the name GLContext keeps it under, and the names of the
 * vertex position attribute, the vertex transform and alpha uniforms that GLCanvas sets. A program
 * that is drawn its own way (a transition) gives only its shaders and name.
 */
public interface IGLProgramDescriptor {
    String getUniqueName();

    String getVertexShaderCode();

    String getFragmentShaderCode();

    default String getVerticesTransformUniformName() {
        return null;
    }

    default String getAlphaUniformName() {
        return null;
    }

    default String getVerticesAttribName() {
        return null;
    }
}
