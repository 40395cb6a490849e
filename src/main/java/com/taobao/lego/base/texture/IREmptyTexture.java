/*
 * Allocates RGBA unsigned-byte texture storage of the recorded width and height with no pixel
 * data. Its contents stay undefined until something renders or uploads into it.
 */
package com.taobao.lego.base.texture;

import android.opengl.GLES20;

import com.taobao.lego.base.IRSize;

public class IREmptyTexture extends IRTexture{

    public IREmptyTexture(IRSize<Integer> size, int name){
        super(size, name);
    }

    public IREmptyTexture(IRSize<Integer> size){
        super(size);
    }


    public volatile int framebufferIndex;//the framebuffer index bind this empty texture

    @Override
    protected boolean doAttach() {
        GLES20.glTexImage2D(getTextureTarget(), 0, GLES20.GL_RGBA, size.width, size.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return true;
    }
}
