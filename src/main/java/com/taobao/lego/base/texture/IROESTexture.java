/*
 * Wraps an external OES texture. The target is GL_TEXTURE_EXTERNAL_OES, size is recorded as 0 by
 * 0, and doAttach allocates no storage, succeeding once the base class has generated and
 * configured the name.
 */
package com.taobao.lego.base.texture;

import android.opengl.GLES11Ext;

import com.taobao.lego.base.IRSize;

public class IROESTexture extends IRTexture {
    public IROESTexture(){
        super(new IRSize<Integer>(0, 0));
    }

    public IROESTexture(int name){
        super(new IRSize<Integer>(0, 0), name);
    }

    protected boolean doAttach(){
        return true;
    }

    public int getTextureTarget(){
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
