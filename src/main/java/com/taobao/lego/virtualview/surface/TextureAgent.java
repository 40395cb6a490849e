/*
 * Connects a TextureView to AgentBase by registering itself as the view's SurfaceTextureListener
 * and touch listener, replacing any listeners set before. Texture availability creates the EGL
 * surface, a size change releases and recreates it, and destruction releases it. Touches are
 * forwarded unscaled to the callback.
 */
package com.taobao.lego.virtualview.surface;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

public class TextureAgent extends AgentBase<TextureView, Object> implements TextureView.SurfaceTextureListener {

    public TextureAgent(TextureView target) {
        this(target, AgentBase.AGENT_NAME);
    }

    public TextureAgent(TextureView target, String name) {
        super(target, name);

        target.setSurfaceTextureListener(this);
        TextureAgent agent = this;
        target.setOnTouchListener((view, motionEvent) -> agent.onTouch(view, motionEvent));
    }

    private boolean onTouch(View v, MotionEvent event) {
        return dispatchTouch(event);
    }

    protected SurfaceTexture getSurfaceTexture() {
        TextureView view = target.get();
        if (view == null) {
            return null;
        }
        return view.getSurfaceTexture();
    }

    /**
     * Reads the view's current SurfaceTexture, or returns null when the view has been collected.
     */
    @Override
    protected Object createSurface() {
        return getSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TextureAgent.class.getName(), "---------->SurfaceTextureAvailable");
        surfaceAvailable(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TextureAgent.class.getName(), "---------->onSurfaceTextureSizeChanged");
        surfaceChanged(surfaceTexture, width, height);
    }

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself after this
     * call.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        Log.e(TextureAgent.class.getName(), "---------->onSurfaceTextureDestroyed");
        release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
