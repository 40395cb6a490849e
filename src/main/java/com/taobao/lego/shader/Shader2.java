/*
 * Contract for a shader that supplies a name and GLSL source, then draws textures with a given
 * program and transforms.
 */
package com.taobao.lego.shader;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;

public interface Shader2 {
    String getName();
    
    String getVertexShader();
    
    String getFragmentShader();
    
    void draw(ShaderProgram program, float[] vertexTrans, float[] texcoordTrans, float alpha, Texture...textures);
}
