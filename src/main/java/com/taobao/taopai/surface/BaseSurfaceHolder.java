/*
 * Implements the SurfaceHolder callback protocol around a single Surface that subclasses install
 * through updateSurface. Each swap tells every registered callback surfaceDestroyed for the old
 * surface and releases it. It then sends surfaceCreated and, for a positive size, surfaceChanged
 * for the new one. Canvas locking forwards to the current Surface, and the sizing, format and type
 * setters do nothing here.
 */
package com.taobao.taopai.surface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSurfaceHolder implements SurfaceHolder
{
    /**
     * Copy-on-write lets a callback add or remove itself while a notification loop runs, without
     * breaking the iteration.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private Surface surface;

    @Override
    public void addCallback(Callback callback)
    {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback)
    {
        callbacks.remove(callback);
    }

    protected void updateSurface(Surface newSurface, int format, int width, int height)
    {
        // Callbacks hear surfaceDestroyed before release, so they can stop drawing into the old
        // surface first.
        if (null != surface) {
            for (Callback callback : callbacks) {
                callback.surfaceDestroyed(this);
            }
            surface.release();
        }
        surface = newSurface;

        if (null != surface) {
            for (Callback callback : callbacks) {
                callback.surfaceCreated(this);
            }
            for (Callback callback : callbacks) {
                // A caller that passes a zero size, as SurfaceTextureHolder does, triggers
                // surfaceCreated but no surfaceChanged.
                if (0 < width && 0 < height) {
                    callback.surfaceChanged(this, format, width, height);
                }
            }
        }
    }

    @Override
    public Canvas lockCanvas()
    {
        return lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty)
    {
        return surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas)
    {
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Surface getSurface()
    {
        return surface;
    }

    @Override
    public Rect getSurfaceFrame()
    {
        return null;
    }

    @Override
    public boolean isCreating()
    {
        return false;
    }

    @Override
    public void setFixedSize(int width, int height)
    {
    }

    @Override
    public void setFormat(int format)
    {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn)
    {
    }

    @Override
    public void setSizeFromLayout()
    {
    }

    @Override
    public void setType(int type)
    {
    }
}
