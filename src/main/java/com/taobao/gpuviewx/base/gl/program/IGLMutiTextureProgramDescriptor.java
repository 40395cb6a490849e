package com.taobao.gpuviewx.base.gl.program;

/** A program that samples several textures, one sampler uniform per index. */
public interface IGLMutiTextureProgramDescriptor extends IGLProgramDescriptor {
    String getTextureCoordAttribName();

    String getTextureUniformName(int index);
}
