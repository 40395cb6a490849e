/*
 * Adapts a TextureView's SurfaceTexture to the SurfaceHolder callbacks of its base class. When the
 * view's texture appears or resizes, configureBuffers sets the buffer size and wraps the texture
 * in a new Surface. updateSurface then swaps that Surface in with destroyed, created and changed
 * notifications. A fixed size from setFixedSize, when both sides are positive, overrides the view
 * size and is reapplied on resizes and on each frame. Clearing it falls back to the view's current
 * size.
 */
package com.taobao.taopai.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class PreviewSurface extends BaseSurfaceHolder implements TextureView.SurfaceTextureListener
{
    private final TextureView view;

    private SurfaceTexture surfaceTexture;

    private int fixedWidth;
    private int fixedHeight;

    private int bufferWidth;
    private int bufferHeight;

    public PreviewSurface(TextureView view)
    {
        this.view = view;
        // Registers this object as the view's texture listener, replacing any listener set
        // earlier.
        view.setSurfaceTextureListener(this);
    }

    @Override
    public void setFixedSize(int width, int height)
    {
        if (fixedWidth == width && fixedHeight == height) {
            return;
        }

        fixedWidth = width;
        fixedHeight = height;
        // Before the texture exists the size is only stored, and onSurfaceTextureAvailable applies
        // it later.
        if (null != surfaceTexture) {
            if (hasFixedSize()) {
                configureBuffers(surfaceTexture, fixedWidth, fixedHeight);
            } else {
                configureBuffers(surfaceTexture, view.getWidth(), view.getHeight());
            }
        }
    }

    private boolean hasFixedSize()
    {
        return 0 < fixedWidth && 0 < fixedHeight;
    }

    private void configureBuffers(SurfaceTexture texture, int width, int height)
    {
        bufferWidth = width;
        bufferHeight = height;

        texture.setDefaultBufferSize(width, height);
        updateSurface(new Surface(texture), 0, width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        surfaceTexture = surface;

        if (hasFixedSize()) {
            width = fixedWidth;
            height = fixedHeight;
        }

        configureBuffers(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        // keep the fixed buffer size; skip reallocation when the size is unchanged
        if (hasFixedSize()) {
            surface.setDefaultBufferSize(fixedWidth, fixedHeight);
            return;
        }

        // Example: buffers at 1080x1920 and a reported 1080x1920 keep the current Surface and send
        // no callbacks.
        if (width == bufferWidth && height == bufferHeight) {
            return;
        }

        configureBuffers(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        final Surface nested = getSurface();
        updateSurface(null, 0, 0, 0);
        if (null != nested) {
            nested.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
        if (hasFixedSize()) {
            surface.setDefaultBufferSize(fixedWidth, fixedHeight);
        }
    }
}
