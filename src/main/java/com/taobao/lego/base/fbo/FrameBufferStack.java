/*
 * Keeps a stack of texture render targets, so a nested pass can draw into a texture and then
 * return to the enclosing target. A push attaches the texture to one of three framebuffer objects,
 * taken in turn, then clears it and sets the viewport. A pop re-attaches the nearest remaining
 * texture, or falls back to framebuffer 0 at the default size. currentSize tracks the active
 * target's dimensions for callers. allocate must run before any push; until then the framebuffer
 * names are all 0.
 */
package com.taobao.lego.base.fbo;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLObject;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.base.texture.Texture;

import java.util.Iterator;
import java.util.LinkedList;

public class FrameBufferStack extends GLObject {
    private final LinkedList<SizedTexture> stack;
    /**
     * Holds the three names from glGenFramebuffers.
     */
    protected final int[] framebuffers;
    /**
     * Counts every push and is never reset, so push n uses framebuffers[n % 3].
     */
    private int framebufferIndex;
    private DimensionPair<Integer> currentSize;
    private DimensionPair<Integer> defaultSize;

    public FrameBufferStack() {
        this.stack = new LinkedList<>();
        this.framebuffers = new int[]{0, 0, 0};
        this.framebufferIndex = 0;
    }

    /**
     * Must be set before popTarget empties the stack, because its glViewport call reads
     * currentSize.width.
     */
    public final void setDefaultSize(final DimensionPair<Integer> size) {
        this.defaultSize = size;
        this.currentSize = size;
    }

    /**
     * A null entry is still pushed so pops stay balanced, but it leaves the binding and size
     * unchanged. When the stack is empty, popTarget binds framebuffer 0, and bindCurrent does too;
     * with entries, bindCurrent uses the top entry, while popTarget uses the nearest non-null entry,
     * or framebuffer 0 if there is none.
     */
    public final void pushTarget(final SizedTexture texture) {
        this.stack.addLast(texture);
        if (texture != null) {
            // Rotate through the three framebuffers
            texture.version = this.framebuffers[this.framebufferIndex++ % 3];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.version);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glViewport(0, 0, texture.size.width, texture.size.height);
            GLES20.glEnable(GLES20.GL_BLEND);
            this.currentSize = texture.size;
        }
    }

    public final DimensionPair<Integer> getCurrentSize() {
        return this.currentSize;
    }

    public final Texture popTarget() {
        // removeLast throws NoSuchElementException on an empty stack, so pops must not outnumber
        // pushes.
        final SizedTexture texture = this.stack.removeLast();
        SizedTexture texture2 = null;
        final Iterator<SizedTexture> it = this.stack.descendingIterator();
        // Walks down from the new top and stops at the first non-null entry, skipping null
        // placeholders.
        while (texture2 == null && it.hasNext()) {
            texture2 = it.next();
        }
        if (texture2 == null) {
            this.currentSize = this.defaultSize;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            this.currentSize = texture2.size;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture2.version);
            // Re-attaching is needed because a later push may have reused this framebuffer for
            // another texture, as with A and D in pushTarget.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture2.getTextureId(), 0);
        }
        GLES20.glViewport(0, 0, this.currentSize.width, this.currentSize.height);
        // Returns the popped entry, which is null when a placeholder was popped.
        return texture;
    }

    public final void bindCurrent() {
        // Unlike popTarget, the empty branch leaves the viewport unchanged.
        if (this.stack.isEmpty()) {
            this.currentSize = this.defaultSize;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            final SizedTexture texture = this.stack.getLast();
            this.currentSize = texture.size;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.version);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);
            GLES20.glViewport(0, 0, this.currentSize.width, this.currentSize.height);
        }
    }

    @Override
    protected boolean allocate() {
        GLES20.glGenFramebuffers(3, this.framebuffers, 0);
        // Only the first name is exposed through ids[0]; release deletes all three directly.
        this.ids[0] = this.framebuffers[0];
        return true;
    }

    @Override
    protected void release() {
        GLES20.glDeleteFramebuffers(3, this.framebuffers, 0);
    }
}
