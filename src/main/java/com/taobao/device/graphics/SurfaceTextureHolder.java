/*
 * Wraps a SurfaceTexture in a Surface and passes it to the base holder's replaceSurface on the
 * main thread, keeping the texture so it can be looked up later.
 */
package com.taobao.device.graphics;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.device.camera.media.HasImageDescriptionConsumer;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.utils.Consumer;
import com.taobao.device.utils.ThreadCompat;
import com.taobao.device.view.SurfaceHolderBase;

/**
 * Surface holder implementation based on SurfaceTexture
 */

public class SurfaceTextureHolder extends SurfaceHolderBase implements HasImageDescriptionConsumer {
    /**
     * Bound to the main looper, it is used both to test the calling thread and to post the
     * replacement.
     */
    private final Handler handler;
    private SurfaceTexture mSurfaceTexture;
    private Consumer<ImageDescription> imageDescriptorConsumer;

    public SurfaceTextureHolder() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handle on SurfaceTexture update
     * @param surfaceTexture the SurfaceTexture instance
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        /* keep SurfaceTexture reference */
        mSurfaceTexture = surfaceTexture;
        final Surface surface;
        // A new Surface is made on each call, and a null texture clears the holder by passing a
        // null surface.
        if (surfaceTexture != null) {
            surface = new Surface(surfaceTexture);
        } else {
            surface = null;
        }

        /* dispatch on the main thread */
        if (ThreadCompat.isCurrentThread(handler)) {
            replaceSurface(surface, 0, 0, 0);
        } else {
            handler.post(() -> replaceSurface(surface, 0, 0, 0));
        }
    }

    /**
     * SurfaceTexture getter
     * @return the SurfaceTexture instance
     */
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public Consumer<ImageDescription> getImageDescriptorConsumer() {
        return imageDescriptorConsumer;
    }
}
