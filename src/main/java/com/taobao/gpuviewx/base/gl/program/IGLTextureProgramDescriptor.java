package com.taobao.gpuviewx.base.gl.program;

/** A program that samples one texture: its texture coordinate attribute and texture uniforms. */
public interface IGLTextureProgramDescriptor extends IGLProgramDescriptor {
    String getTextureCoordAttribName();

    String getTextureUniformName();

    /** The uniform taking the size of one texel (blur programs). */
    String getPixelSizeUniformName();

    /** The uniform taking the strength of the effect (blur programs). */
    String getIntensityUniformName();
}
