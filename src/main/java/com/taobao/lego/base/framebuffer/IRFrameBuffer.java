/*
 * Manages render-to-texture targets as a stack over three framebuffer objects generated on attach.
 * Each pushed texture is attached to the next FBO in round-robin order, cleared and given a
 * full-texture viewport. Popping rebinds the nearest remaining target, or the default framebuffer
 * at canvas size once none is left. getSize reports the current target's size, and resume
 * re-applies the top binding. Every GL call needs this context current on the calling thread.
 */
package com.taobao.lego.base.framebuffer;

import android.opengl.GLES20;

import com.taobao.lego.base.IRObject;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.base.texture.IRTexture;

import java.util.Iterator;
import java.util.LinkedList;

public class IRFrameBuffer extends IRObject {

    //固定3个fbo，轮流使用
    protected final int[] mFBONames = new int[3];
    /**
     * Stack of pushed targets with the current one last; it may hold null entries, which push
     * records without changing any binding.
     */
    private final LinkedList<IREmptyTexture> mTextures;
    private IRSize<Integer> mCanvasSize;
    /**
     * Size of the active target as returned by getSize; setCanvasSize resets it to the canvas
     * size.
     */
    private IRSize<Integer> mCurrentSize;
    /**
     * Counts every push and never decreases, so the FBO choice keeps rotating across pops.
     */
    private int mFboIndex = 0;

    public IRFrameBuffer() {
        mTextures = new LinkedList<>();
    }

    public final void setCanvasSize(IRSize<Integer> canvasSize) {
        mCanvasSize = canvasSize;
        mCurrentSize = canvasSize;
    }

    public final void pushRenderTargetTexture(final IREmptyTexture destTex) {
        mTextures.addLast(destTex);
        if (destTex != null) {
            // Rotates through the three names: the 1st, 2nd, 3rd and 4th pushes use mFBONames[0],
            // [1], [2] and then [0] again, so a fourth nested target reuses the first FBO.
            destTex.framebufferIndex = mFBONames[(mFboIndex++) % 3];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, destTex.framebufferIndex);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D,
                    destTex.getName(),
                    0
            );
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glViewport(0, 0, destTex.size.width, destTex.size.height);
            GLES20.glEnable(GLES20.GL_BLEND);
            mCurrentSize = destTex.size;
        }
    }

    public final IRSize<Integer> getSize() {
        return mCurrentSize;
    }


    public final IRTexture popRenderTargetTexture() {
        // Throws NoSuchElementException when the stack is empty; null entries below are skipped
        // when choosing the target to return to.
        IRTexture texture = mTextures.removeLast();
        IREmptyTexture lastTex = null;
        // Walks down from the new top and stops at the first non-null entry; for example, popping
        // B from [A, null, B] leaves [A, null], and A is chosen.
        for (Iterator<IREmptyTexture> it = mTextures.descendingIterator(); lastTex == null && it.hasNext(); ) {
            lastTex = it.next();
        }
        if (lastTex == null) {
            //恢复画布
            mCurrentSize = mCanvasSize;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            mCurrentSize = lastTex.size;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lastTex.framebufferIndex);

            // Reattaching is needed because the round-robin in push may have given this FBO to a
            // later texture.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D,
                    lastTex.getName(),
                    0
            );
        }
        // The viewport is reset in both branches, to the canvas size when falling back to the
        // default framebuffer.
        GLES20.glViewport(0, 0, mCurrentSize.width, mCurrentSize.height);
        return texture;
    }


    /**
     * Rebinds the top of the stack without popping; on an empty stack it binds the default
     * framebuffer but leaves the viewport as it was.
     */
    public final void resume() {
        if (mTextures.isEmpty()) {
            //恢复画布
            mCurrentSize = mCanvasSize;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            IREmptyTexture lastTex = mTextures.getLast();
            mCurrentSize = lastTex.size;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lastTex.framebufferIndex);

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D,
                    lastTex.getName(),
                    0
            );
            GLES20.glViewport(0, 0, mCurrentSize.width, mCurrentSize.height);
        }
    }

    @Override
    protected boolean onAttach() {
        GLES20.glGenFramebuffers(3, mFBONames, 0);
        // The first FBO name also serves as this object's name in mName[0].
        mName[0] = mFBONames[0];
        return true;
    }

    @Override
    protected void onDetach() {
        GLES20.glDeleteFramebuffers(3, mFBONames, 0);
    }


}
