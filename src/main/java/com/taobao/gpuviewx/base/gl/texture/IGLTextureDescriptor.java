package com.taobao.gpuviewx.base.gl.texture;

import com.taobao.gpuviewx.base.Size;

/** The data source of a GLTexture: its GL target, and the upload of its pixels. */
public interface IGLTextureDescriptor {
    /** The texture target, e.g. GL_TEXTURE_2D. */
    int getTarget();

    /**
     * Uploads the pixels into the texture bound to the target (on the GL thread) and returns their
     * size, or null when there is nothing to upload.
     */
    Size<Integer> attach();
}
