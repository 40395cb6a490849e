/*
 * Manages a stack of offscreen render targets: each pushed texture is attached to one of three
 * framebuffer objects picked in turn, and becomes the draw target with a viewport matching its
 * size. Popping returns the top entry and restores the nearest real texture beneath it, or the
 * default framebuffer with the canvas size when none remains. The canvas size must be set before a
 * pop empties the stack of real textures, because its width and height then feed the viewport.
 */
package com.taobao.gpuviewx.base.gl.framebuffer;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLObject;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;

import java.util.Iterator;
import java.util.LinkedList;

//
//  Frame buffer with a stack of render target textures, rotating over a small pool of FBOs
//
public class GLFrameBuffer extends GLObject {
    /**
     * Three FBOs are generated once and rotated through, so a texture keeps its FBO only until a
     * later push reuses that slot.
     */
    private final static int FBO_COUNT = 3;
    protected final int[] mFBONames = new int[FBO_COUNT];
    /**
     * Counts every non-null push and is never reset, so slot choice continues across push and pop
     * cycles.
     */
    private int accumulator = 0;
    private final LinkedList<GLBlankTexture> mTargetTextures = new LinkedList<>();
    /**
     * Size of whatever is currently drawn into; getSize() reports it and popRenderTargetTexture
     * sets the viewport from it.
     */
    private Size<Integer> mCurrentSize;
    private Size<Integer> mCanvasSize;

    public GLFrameBuffer() {
        super();
    }

    /**
     * Both sizes are set, so the current size reads as the canvas until a texture is pushed.
     */
    public final void setCanvasSize(Size<Integer> size) {
        mCanvasSize = size;
        mCurrentSize = mCanvasSize;
    }

    public final void pushRenderTargetTexture(GLBlankTexture texture) {
        // Null is stored too, so each push pairs with one pop; a null entry changes no GL state
        // and leaves the current target and size in place.
        mTargetTextures.addLast(texture);
        if (texture != null) {
            // With the counter at 0, pushes one to four get slots 0, 1, 2, 0, so the fourth
            // texture takes over the first texture's FBO.
            texture.framebuffer = mFBONames[(accumulator++) % FBO_COUNT];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.framebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getName(), 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glViewport(0, 0, texture.size.width, texture.size.height);
            GLES20.glEnable(GLES20.GL_BLEND);
            mCurrentSize = texture.size;
        }
    }

    public final Size<Integer> getSize() {
        return mCurrentSize;
    }

    public final GLTexture popRenderTargetTexture() {
        // removeLast throws NoSuchElementException on an empty stack, so each pop needs an earlier
        // push; the returned entry may be null.
        GLTexture previous = mTargetTextures.removeLast();
        GLBlankTexture texture = null;
        Iterator<GLBlankTexture> it = mTargetTextures.descendingIterator();
        while (texture == null && it.hasNext()) {
            texture = it.next();
        }
        // No real texture remains below, so drawing returns to framebuffer 0 at the canvas size.
        if (texture == null) {
            mCurrentSize = mCanvasSize;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            mCurrentSize = texture.size;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.framebuffer);
            // The previous texture's FBO may have been reused by a later push, so its texture is
            // reattached before drawing resumes. Null entries are skipped to reach the nearest
            // real texture below.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getName(), 0);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }
        // The viewport is reset in both branches, from either the restored texture's size or the
        // canvas size.
        GLES20.glViewport(0, 0, mCurrentSize.width, mCurrentSize.height);
        return previous;
    }

    @Override
    protected boolean onAttach() {
        // mName[0] mirrors the first generated FBO; all three are deleted together on detach.
        GLES20.glGenFramebuffers(FBO_COUNT, mFBONames, 0);
        mName[0] = mFBONames[0];
        return true;
    }


    @Override
    protected void onDetach() {
        GLES20.glDeleteFramebuffers(FBO_COUNT, mFBONames, 0);
    }
}
