/*
 * Wraps a GL array buffer object name and frees it either at once or by posting the deletion to a
 * command queue, so close can be called off the GL thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;
import java.nio.Buffer;

public class ArrayBuffer implements Closeable {
    public int id;

    private final DefaultCommandQueue releaseQueue;

    public ArrayBuffer(DefaultCommandQueue releaseQueue) {
        this.releaseQueue = releaseQueue;
    }

    private void doClose() {
        if (0 == id) {
            return;
        }

        int[] object = { id, };
        // Zeroing id before deleting makes a second close do nothing.
        id = 0;

        GLES20.glDeleteBuffers(1, object, 0);
    }

    @Override
    public void close() {
        if (null == releaseQueue) {
            doClose();
        } else {
            releaseQueue.enqueue(() -> doClose());
        }
    }

    public void doUpdate(Buffer buffer, int size, int usage) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, buffer, usage);
    }
}
