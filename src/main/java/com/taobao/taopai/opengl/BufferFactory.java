/*
 * Creates GL vertex buffers and 2D textures. fromFloatArray returns an ArrayBuffer at once, but
 * its id stays 0 until the queued upload runs and fills it. The do-prefixed methods issue GL calls
 * directly, so they need a current context on the calling thread.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.tixel.api.media.android.BitmapLoader;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class BufferFactory {
    private final BitmapLoader bitmapLoader;
    private final DefaultCommandQueue commandQueue;

    public BufferFactory(DefaultCommandQueue commandQueue, BitmapLoader bitmapLoader) {
        this.commandQueue = commandQueue;
        this.bitmapLoader = bitmapLoader;
    }

    public ArrayBuffer fromFloatArray(float[] array) {
        ArrayBuffer buffer = new ArrayBuffer(commandQueue);
        commandQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                doUpload(buffer, array);
            }
        });
        return buffer;
    }

    public ArrayBuffer doCreateArrayBuffer(Buffer array) {
        ArrayBuffer buffer = new ArrayBuffer(commandQueue);

        int[] object = new int[1];
        GLES20.glGenBuffers(1, object, 0);

        buffer.id = object[0];

        // Binds the new buffer and uploads from the buffer's current position with GL_STATIC_DRAW.
        buffer.doUpdate(array, array.remaining(), GLES20.GL_STATIC_DRAW);

        return buffer;
    }

    private void doUpload(ArrayBuffer buffer, float[] array) {
        int[] object = new int[1];
        GLES20.glGenBuffers(1, object, 0);

        buffer.id = object[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer.id);

        FloatBuffer floatBuffer = FloatBuffer.wrap(array);
        // The size is in bytes: 6 floats give 6 * 4 = 24 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, array.length * Float.BYTES, floatBuffer, GLES20.GL_STATIC_DRAW);
    }

    public Texture doCreateTexture(String resourceName) throws Exception {
        // Blocks until the loader delivers the bitmap; the finally below returns it to the loader
        // even if the texture upload throws.
        Object resource = bitmapLoader.loadBitmap(resourceName).blockingGet();
        Bitmap bitmap = bitmapLoader.getBitmap(resource);
        try {
            return doCreateTexture(bitmap);
        } finally {
            bitmapLoader.releaseBitmap(resource);
        }
    }

    public Texture doCreateTexture(Bitmap bitmap) {
        int[] object = new int[1];
        GLES20.glGenTextures(1, object, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, object[0]);
        // Uploads the bitmap as mip level 0 of the texture just bound.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        Texture texture = new Texture();
        texture.id = object[0];
        return texture;
    }
}
