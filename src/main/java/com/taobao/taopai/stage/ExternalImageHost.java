/*
 * Shows a texture owned by the caller as the host's source image by keeping one Texture inside a
 * reference-counted wrapper and rewriting its id, target and matrix in place. The constructor
 * takes a reference it never releases, so every acquireImage caller shares this same wrapper, and
 * the recycle callback only logs.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.device.utils.AtomicRefCounted;
import com.taobao.tixel.logging.Log;

public class ExternalImageHost
    extends DeviceImageHost
{
    private final AtomicRefCounted<Texture> image;

    public ExternalImageHost()
    {
        this.image = new AtomicRefCounted<>(new Texture(), this::onRecycle);
        this.image.addRef();
        state = 1;
    }

    public void set(int textureType, int inputTexture, float[] textureMatrix)
    {
        final Texture texture = this.image.get();
        texture.id = inputTexture;
        texture.target = textureType;
        texture.sampler = null;
        // textureMatrix must hold at least matrix.length floats, or arraycopy throws.
        System.arraycopy(textureMatrix, 0, matrix, 0, matrix.length);
    }

    @Override
    public void setImageSize(int width, int height) {
    }

    @Override
    public AtomicRefCounted<Texture> acquireImage()
    {
        // Every caller gets the same shared Texture, so a later set() changes what all of them
        // see.
        return this.image.addRef();
    }


    private void onRecycle(AtomicRefCounted<Texture> wrapped, int refcnt) {
        Log.w("ExternalImageHost", "bogus recycle attempt");
    }

}
