/*
 * Joins the GL handle lifecycle with the Shader2 drawing contract and adds nothing of its own.
 */
package com.taobao.lego.shader;

import com.taobao.lego.base.GLHandle;

public abstract class BaseShader extends GLHandle implements Shader2 {
    
}
