/*
 * Surface holder backed by a SurfaceTexture. Setting a texture wraps it in a new Surface and
 * installs that surface through replaceSurface on the main looper, which fires the base class's
 * destroy and create callbacks. Those callbacks therefore run on the main thread even when the
 * texture is set from another thread.
 */
package com.taobao.device.view;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.camera.frame.ReleasableSurfaceHolder;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.device.utils.ValueHolder;

public class TextureSurfaceHolder extends SurfaceHolderBase implements ReleasableSurfaceHolder {

    private SurfaceTexture surfaceTexture;
    private ValueHolder<FrameConfig> frameSource;
    private final Handler handler;

    public TextureSurfaceHolder() {
        // Bound to the main looper. It is used both to test the calling thread and to post surface
        // swaps.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The texture field changes at once, so getSurfaceTexture can return the new texture
        // before a posted swap has run.
        this.surfaceTexture = surfaceTexture;
        // A null texture leaves the surface null, so replaceSurface only tears down the old
        // surface.
        Surface surface = null;

        if (this.surfaceTexture != null) {
            surface = new Surface(this.surfaceTexture);
        }

        if (ThreadUtils.isCurrentThread(this.handler)) {
            // Passing sizes of 0 suppresses surfaceChanged, so listeners receive only created and
            // destroyed events from this class.
            replaceSurface(surface, 0, 0, 0);
        } else {
            // switch to the main thread before replacing the surface
            Surface finalSurface = surface;
            this.handler.post(() -> applySurface(finalSurface));
        }
    }

    private void applySurface(Surface surface) {
        replaceSurface(surface, 0, 0, 0);
    }

    @Override
    public ValueHolder<FrameConfig> getFrameSource() {
        return this.frameSource;
    }
}
