/*
 * Adapts a TextureView to the SurfaceAgent base class. It installs itself as the view's
 * SurfaceTexture listener and as a touch listener. Each texture callback becomes the matching
 * base-class call (available, size changed, destroyed), and touches are routed through
 * doDispatchTouchEvent.
 */
package com.taobao.lego.virtualview.viewagent;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.TextureView;

public class TextureViewAgent extends SurfaceAgent<TextureView, SurfaceTexture> implements TextureView.SurfaceTextureListener {
    public TextureViewAgent(TextureView view) {
        // Uses the name "default", the one SurfaceAgentInfo treats as the decor agent.
        this(view,"default");
    }

    public TextureViewAgent(TextureView view,String name) {
        super(view,name);
        view.setSurfaceTextureListener(this);
        view.setOnTouchListener((v, event) -> doDispatchTouchEvent(event));
    }


    @Override
    protected SurfaceTexture getNativeWindow() {
        TextureView textureView = p_surfaceHolder.get();
        // Null when the held view is gone or its texture is not available yet.
        return textureView == null ? null : textureView.getSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Log.e(TextureViewAgent.class.getName(),"---------->SurfaceTextureAvailable");
        doSurfaceValid(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        Log.e(TextureViewAgent.class.getName(),"---------->onSurfaceTextureSizeChanged");
        doSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        Log.e(TextureViewAgent.class.getName(),"---------->onSurfaceTextureDestroyed");
        doSurfaceDestroyed();
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
