/*
 * Passes SurfaceTexture frame-available events to CPortCallback.onFrameAvailable, tagged with the
 * long native id this listener holds. The id can be replaced later through setNativeId, and a zero
 * id stops forwarding.
 */
package com.alibaba.marvel.java;

import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;

import com.alibaba.marvel.impl.CPortCallback;

@Keep
public class SurfaceTextureOnFrameAvailableWrapper implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "mock_texture_callback";
    private static final boolean ENABLE_LOG = false;

    @Keep
    private long nativeId;

    public SurfaceTextureOnFrameAvailableWrapper(long id) {
        nativeId = id;
    }

    public void setNativeId(long id) {
        nativeId = id;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Reads the field once into a local, so the zero check and the call see the same id even
        // if setNativeId runs concurrently.
        long id = nativeId;
        if (id != 0) {
            CPortCallback.onFrameAvailable(id);
        }
    }

}
