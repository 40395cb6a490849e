package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.pool.RefCounted;

/**
 * The input image a stage host draws from: a texture with its transform. A source holds either a
 * pool of its own (getPool) or hands out references to its texture (acquireTexture); it is ready
 * once it has latched a frame (state) or holds a fixed one (count).
 */
public abstract class ParamBuffer {

    protected final float[] transformMatrix = new float[16];

    /**
     * The transform under the name the fixed sources write it.
     */
    protected final float[] values = transformMatrix;

    protected int state;

    protected int count;

    public boolean isReady() {
        return 0 != state || 0 != count;
    }

    public RefCounted<Texture> getPool() {
        return null;
    }

    public RefCounted<Texture> acquireTexture() {
        return getPool();
    }

    /**
     * A new reference to the current texture; the caller releases it.
     */
    public RefCounted<Texture> getTexture() {
        return acquireTexture();
    }

    public float[] getTransform() {
        return transformMatrix;
    }
}
