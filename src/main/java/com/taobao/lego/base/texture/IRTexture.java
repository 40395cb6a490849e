/*
 * Base GL texture. onAttach generates a name, binds it on unit GL_TEXTURE16 to the target from
 * getTextureTarget, sets linear filtering and edge clamping, then hands storage setup to doAttach,
 * whose result becomes the attach result. onDetach deletes the name and then calls doDetach.
 */
package com.taobao.lego.base.texture;

import android.opengl.GLES20;

import com.taobao.lego.base.IRObject;
import com.taobao.lego.base.IRSize;

public class IRTexture extends IRObject {

    public final IRSize<Integer> size;

    public IRTexture(IRSize<Integer> size){
        super();
        this.size = size;
    }

    public IRTexture(IRSize<Integer> size, int name){
        super(name);
        this.size = size;
    }

    @Override
    protected boolean onAttach() {
        GLES20.glGenTextures(1, mName, 0);
        int target = getTextureTarget();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
        GLES20.glBindTexture(target, mName[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return doAttach();
    }

    @Override
    protected void onDetach() {
        // A name of Integer.MIN_VALUE returns early, so neither glDeleteTextures nor doDetach
        // runs.
        if(mName[0] == Integer.MIN_VALUE){
            return;
        }
        GLES20.glDeleteTextures(1, mName, 0);
        doDetach();
    }

    /**
     * The base version returns false, so a plain IRTexture fails to attach; subclasses override
     * it.
     */
    protected boolean doAttach(){
        return false;
    }

    protected void doDetach(){

    }

    public int getTextureTarget(){
        return GLES20.GL_TEXTURE_2D;
    }

    public String toString(){
        return this.size.toString();
    }
}
