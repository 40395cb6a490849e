/*
 * Creates GL buffers and textures for a GL thread: createBufferAsync posts the upload and returns
 * immediately, while createBuffer, loadTexture and createTexture make GL calls directly and so
 * need the calling thread to have the context current.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.tixel.api.session.cache.ImageCache;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Runs on an existing OpenGL ES context and creates
 * different types of resources, like buffers and textures
 *
 */
public class GLResourceFactory {
    private final GLThreadProxy thread;
    private final ImageCache imageLoader;

    public GLResourceFactory(GLThreadProxy thread, ImageCache imageLoader) {
        this.thread = thread;
        this.imageLoader = imageLoader;
    }

    public GLBuffer createBufferAsync(final float[] data) {
        final GLBuffer buffer = new GLBuffer(this.thread);
        this.thread.post(new Runnable() {
            @Override
            public void run() {
                GLResourceFactory.this.uploadFloats(buffer, data);
            }
        });
        // Returned with name 0 until the posted upload runs on the GL thread.
        return buffer;
    }

    public GLBuffer createBuffer(Buffer srcData) {
        final GLBuffer buffer = new GLBuffer(this.thread);
        int[] names = new int[1];
        GLES20.glGenBuffers(1, names, 0);
        buffer.name = names[0];

        buffer.bufferData(srcData, srcData.remaining(), GLES20.GL_STATIC_DRAW);
        return buffer;
    }

    /**
     * Must be called on the GL thread
     */
    private void uploadFloats(GLBuffer buffer, float[] data) {
        final int[] names = new int[1];
        GLES20.glGenBuffers(1, names, 0);
        buffer.name = names[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer.name);
        final FloatBuffer srcData = FloatBuffer.wrap(data);
        // Size in bytes is four per float, so 16 floats upload 64 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * Float.BYTES, srcData, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Must be called on the GL thread
     */
    public Texture loadTexture(String path) throws Exception {
        // Blocks the calling thread until the image fetch completes.
        final Object cacheKey = this.imageLoader.fetch(path).blockingGet();
        final Bitmap bitmap = this.imageLoader.loadBitmap(cacheKey);
        try {
            return createTexture(bitmap);
        }
        finally {
            // Evicted in every case, including when createTexture throws, so the cache does not
            // keep the bitmap after the upload.
            this.imageLoader.evict(cacheKey);
        }
    }

    /**
     * Must be called on the GL thread
     */
    public Texture createTexture(Bitmap bitmap) {
        final int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[0]);
        // Level 0 upload; the new texture is left bound to GL_TEXTURE_2D and no filter or wrap
        // parameters are set here.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        Texture sample = new Texture();
        // Only the id is set; other Texture fields keep their defaults.
        sample.id = names[0];
        return sample;
    }

}
