package com.taobao.lego.base.texture;

import android.opengl.GLES20;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLHandle;

/**
 * Base class wrapping an OpenGL ES texture object.<br>
 * Subclasses upload the texture data in {@link #upload()}.
 */
public class Texture extends GLHandle {
    /**
     * Texture size in pixels.
     */
    public final DimensionPair<Integer> size;

    /**
     * Uses the no-argument GLHandle constructor; the texture id is created later in allocate().
     */
    public Texture(DimensionPair<Integer> size) {
        super();
        this.size = size;
    }

    /**
     * Wraps an existing texture id; size is supplied by the caller and is not checked against the
     * id.
     */
    public Texture(DimensionPair<Integer> size, int id) {
        super(id);
        this.size = size;
    }

    /**
     * Override to return current texture target, default is GLES20.GL_TEXTURE_2D
     * 
     * @return the texture target
     */
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Allocate a texture object in OpenGLES environment.<br>
     * Context must be ES 2.0
     * 
     * @return {@code true} if allocate and upload success.
     */
    @Override
    protected boolean allocate() {
        // Generates the id into ids[0], which getId() and release() read later.
        GLES20.glGenTextures(1, ids, 0);

        // set texture properties
        int target = getTarget();
        // Binds on unit 16, which is kept apart from units 0 and 1 used by the shaders' draw
        // calls, so setup here leaves their bindings alone.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // let the subclass upload the texture data
        return upload();
    }

    /**
     * The base class has no pixel data, so allocation reports failure unless a subclass overrides
     * this.
     */
    public boolean upload() {
        return false;
    }

    @Override
    protected void release() {
        // Integer.MIN_VALUE marks an id that was never generated; deleting it is skipped.
        if (ids[0] == Integer.MIN_VALUE) {
            return;
        }
        GLES20.glDeleteTextures(1, ids, 0);
    }

    @Override
    public String toString() {
        return size.toString();
    }

    public int getTextureId() {
        return getId();
    }
}
