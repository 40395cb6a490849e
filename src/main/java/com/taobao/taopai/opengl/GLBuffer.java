/*
 * Holds a GL buffer name and deletes it either directly or by posting the deletion to its GL
 * thread proxy.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;
import java.nio.Buffer;

public class GLBuffer implements Closeable {
    /**
     * Zero means no GL buffer exists yet or it has been deleted.
     */
    public int name;

    private final GLThreadProxy thread;

    public GLBuffer(GLThreadProxy thread) {
        this.thread = thread;
    }

    private void deleteBuffer() {
        if (0 == this.name) {
            return;
        }
        final int[] names = new int[1];
        names[0] = this.name;
        // Cleared before deletion so a second close finds zero and returns without deleting again.
        this.name = 0;
        GLES20.glDeleteBuffers(1, names, 0);
    }

    /**
     * Deletes the buffer directly without a thread, otherwise on the GL thread.
     */
    @Override
    public void close() {
        if (null == this.thread) {
            this.deleteBuffer();
        }
        else {
            final GLBuffer pending = this;
            this.thread.post(() -> {
                pending.deleteBuffer();
            });
        }
    }

    public void bufferData(final Buffer srcData, int byteLength, int usage) {
        // Leaves the buffer bound to GL_ARRAY_BUFFER afterwards.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.name);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, byteLength, srcData, usage);
    }
}
