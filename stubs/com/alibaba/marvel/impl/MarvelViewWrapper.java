// Stand-in for the marvel engine's view wrapper, which hands a view's surface to the native
// renderer. The engine's native library is not part of this build: it keeps the view it is given
// and draws nothing.
package com.alibaba.marvel.impl;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.TextureView;

public class MarvelViewWrapper {

    private final long nativeProviderId;
    private Object view;

    public MarvelViewWrapper(long nativeProviderId) {
        this.nativeProviderId = nativeProviderId;
    }

    public void setView(SurfaceView surfaceView) {
        view = surfaceView;
    }

    public void setView(TextureView textureView) {
        view = textureView;
    }

    public void setView(SurfaceTexture surfaceTexture, int width, int height) {
        view = surfaceTexture;
    }

    public void release() {
        view = null;
    }
}
