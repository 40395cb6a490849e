/*
 * Caches one GL framebuffer object per (width, height, target) key. Each framebuffer is generated
 * on first request and reused afterwards. attachTexture binds the cached framebuffer and attaches
 * a texture as color attachment 0, detachAll clears that attachment on every cached framebuffer,
 * and close deletes them all. Each GLES20 call acts on the context current on the calling thread,
 * so every method must run there.
 */
package com.taobao.taopai.opengl;

import android.support.v4.util.LongSparseArray;

import java.io.Closeable;

import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glDeleteFramebuffers;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenFramebuffers;

public class FrameBufferCache implements Closeable {
    private final LongSparseArray<FrameBuffer> framebuffers;

    public FrameBufferCache() {
        this.framebuffers = new LongSparseArray<>();
    }

    private FrameBuffer obtain(int width, int height, int target) {
        // A repeated request with the same size and target returns the same FrameBuffer without
        // generating a new name.
        final long key = key(width, height, target);

        FrameBuffer buffer = framebuffers.get(key);
        if (null != buffer) {
            return buffer;
        }

        final int[] v = new int[1];

        glGenFramebuffers(1, v, 0);
        buffer = new FrameBuffer(v[0]);
        buffer.width = width;
        buffer.height = height;

        framebuffers.put(key, buffer);

        return buffer;
    }

    public int attachTexture(int width, int height, int textureId) {
        FrameBuffer buffer = obtain(width, height, GL_TEXTURE_2D);

        // The framebuffer is left bound to GL_FRAMEBUFFER on return, so later draws on this thread
        // render into textureId.
        glBindFramebuffer(GL_FRAMEBUFFER, buffer.id);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);

        return buffer.id;
    }

    public void detachAll() {
        FrameBuffer buffer;
        for (int i = 0, c = framebuffers.size(); i < c; ++i) {
            buffer = framebuffers.valueAt(i);
            // Each framebuffer is bound in turn, so the last one visited stays bound after
            // detachAll returns.
            glBindFramebuffer(GL_FRAMEBUFFER, buffer.id);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        }
    }

    @Override
    public void close() {
        int[] ids = new int[framebuffers.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = framebuffers.valueAt(i).id;
        }
        // After close the map is empty, and a later obtain generates fresh framebuffer names.
        glDeleteFramebuffers(ids.length, ids, 0);
        framebuffers.clear();
    }

    /**
     * Packs width into bits 0–15, height into bits 16–31 and target from bit 32 up. The fields
     * stay distinct only while width and height are below 65536. For example, 1280x720 gives 1280
     * + 720*65536 + (target << 32).
     */
    static long key(int width, int height, int target) {
        return ((long) width << 0)
                + ((long) height << 16)
                + ((long) target << 32);
    }
}
