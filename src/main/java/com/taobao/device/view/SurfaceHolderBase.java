/*
 * Partial SurfaceHolder implementation for a Surface that code supplies, not a SurfaceView.
 * Subclasses swap the surface through replaceSurface, which tells registered callbacks that the
 * old surface is destroyed and that the new one is created and sized. Canvas locking goes straight
 * to the current surface, while the sizing, format and type setters do nothing.
 */
package com.taobao.device.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SurfaceHolderBase implements SurfaceHolder {
    /**
     * Copy-on-write lets callbacks be added or removed from another thread, or from inside a
     * callback, while replaceSurface iterates.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private Surface surface;

    @Override
    public Surface getSurface() {
        return this.surface;
    }

    @Override
    public void addCallback(Callback callback) {
        this.callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        this.callbacks.remove(callback);
    }

    /**
     * Listeners hear surfaceDestroyed while the old surface is still valid, and only then is it
     * released. A null new surface leaves the holder empty and sends no create event.
     * surfaceChanged is sent only when width and height are both positive, so a call with 0 and 0
     * gives created without changed.
     */
    protected void replaceSurface(Surface surface, int format, int width, int height) {
        if (this.surface != null) {
            for (Callback listener : callbacks) {
                listener.surfaceDestroyed(SurfaceHolderBase.this);
            }
            // The holder owns the surface it was given and releases it whenever the surface is
            // replaced.
            this.surface.release();
        }

        this.surface = surface;
        if (this.surface != null) {
            for (Callback listener : callbacks) {
                listener.surfaceCreated(SurfaceHolderBase.this);
            }

            for (Callback listener : callbacks) {
                if (width > 0 && height > 0) {
                    listener.surfaceChanged(SurfaceHolderBase.this, format, width, height);
                }
            }
        }
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {

    }

    @Override
    public Canvas lockCanvas() {
        return lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // Needs a current surface, because the field is dereferenced directly.
        return this.surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        this.surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        // No frame rectangle is tracked, so callers always get null.
        return null;
    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void setFixedSize(int width, int height) {

    }

    @Override
    public void setSizeFromLayout() {

    }

    @Override
    public void setFormat(int format) {

    }

    @Override
    public boolean isCreating() {
        return false;
    }
}
