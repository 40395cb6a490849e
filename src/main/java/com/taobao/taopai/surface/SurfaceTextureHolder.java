/*
 * Exposes a SurfaceTexture supplied from any thread as a SurfaceHolder. It also serves as a media
 * source whose consumer is whatever setOutput stored. setSurfaceTexture records the texture at
 * once and wraps it in a Surface on the calling thread, while the swap and its callbacks run on
 * the main looper.
 */
package com.taobao.taopai.surface;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.camera.MediaSourceProvider;
import com.taobao.tixel.api.function.ValueConsumer;

/*
 * A surface holder backed by a SurfaceTexture
 */
public class SurfaceTextureHolder extends BaseSurfaceHolder implements MediaSourceProvider
{
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ValueConsumer<Orientation> output;

    private SurfaceTexture surfaceTexture;

    public SurfaceTextureHolder()
    {
    }

    // surface callbacks are always dispatched on the main thread
    public void setSurfaceTexture(SurfaceTexture nextST)
    {
        // The texture is stored before the callbacks run, so getSurfaceTexture can return the new
        // texture while callbacks still describe the old one.
        surfaceTexture = nextST;
        final Surface nextSurface = (null != nextST) ? new Surface(nextST) : null;
        if (ThreadUtils.isCurrentThread(mainHandler)) {
            updateSurface(nextSurface, 0, 0, 0);
        }
        else {
            mainHandler.post(() -> setSurfaceOnMain(nextSurface));
        }
    }

    private void setSurfaceOnMain(Surface surface)
    {
        updateSurface(surface, 0, 0, 0);
    }

    public SurfaceTexture getSurfaceTexture()
    {
        return surfaceTexture;
    }

    public void setOutput(ValueConsumer<Orientation> output)
    {
        this.output = output;
    }

    @Override
    public ValueConsumer<Orientation> getMediaSource()
    {
        return output;
    }
}
