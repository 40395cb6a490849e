package com.taobao.lego.shader;

import com.taobao.lego.base.IRObject;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRTexture;

/**
 * A shader description that an IRProgram is linked from: its two GLSL sources, the name the canvas
 * keeps its program under, and the draw of one frame. As an IRObject it is attached after its
 * program links (to create its own GL objects, such as a vertex buffer) and detached with it.
 */
public abstract class IFrameShaderDescribe extends IRObject {

    public abstract String getDescirbeName();

    public abstract String getVertexShader();

    public abstract String getFragmentShader();

    public abstract void draw(IRProgram program, float[] vertexMatrix, float[] textureMatrix, float alpha, IRTexture... textures);
}
