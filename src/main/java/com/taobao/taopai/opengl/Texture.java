/*
 * Holds a GL texture name together with its target and sampler settings. close deletes the GL
 * texture, and RECYCLER does the same for a Texture held in a RefCounted wrapper.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.pool.RefCounted;

import java.io.Closeable;

public class Texture
    implements Closeable
{
    public static final RefCounted.Recycler<Texture> RECYCLER =
        (obj, reason) -> recycle(obj, reason);

    public int id;
    public int target;
    public TextureSampler sampler = TextureSampler.DEFAULT;

    private static void recycle(RefCounted obj, int reason) {
        // The reason argument is ignored, so every recycle deletes the texture.
        final Texture texture = (Texture)obj.get();
        texture.close();
    }

    public void close() {
        // This needs the GL context that owns the texture to be current on the calling thread.
        GLES20.glDeleteTextures(1, new int[] {this.id}, 0);
    }
}
