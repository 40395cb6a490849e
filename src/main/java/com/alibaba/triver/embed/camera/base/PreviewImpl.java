/*
 * Abstract base for a camera preview surface. Subclasses supply the texture, view and readiness
 * state, and call the dispatch methods to forward surface events to the one registered Callback.
 * It also holds two independent sizes, the view size and the camera frame size, which callers set
 * and read.
 */
package com.alibaba.triver.embed.camera.base;

import android.graphics.SurfaceTexture;
import android.view.View;

public abstract class PreviewImpl {
    public interface Callback {
        void onSurfaceChanged();
        void onSurfaceUpdated();
    }

    private Callback mCallback;
    private int mWidth;
    private int mHeight;
    private int mFrameWidth;
    private int mFrameHeight;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract View getView();

    public abstract boolean isReady();

    /**
     * setCallback must run before any dispatch, because mCallback is used without a null check.
     */
    protected void dispatchSurfaceChanged() {
        mCallback.onSurfaceChanged();
    }

    protected void dispatchSurfaceUpdate() {
        mCallback.onSurfaceUpdated();
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Kept separately from setSize, so the frame dimensions can differ from the view dimensions.
     */
    public void setFrameSize(int frameWidth, int frameHeight) {
        mFrameHeight = frameHeight;
        mFrameWidth = frameWidth;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }
}
