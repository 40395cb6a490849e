/*
 * Adapts an Android Surface to AgentBase: the owner reports availability with its size and reports
 * destruction, which map onto surfaceAvailable and release.
 */
package com.taobao.lego.virtualview.surface;

import android.util.Log;
import android.view.Surface;

public class SurfaceAgent extends AgentBase<Surface, Object> {
    public SurfaceAgent(Surface surface, String name) {
        super(surface, name);
    }

    public final void onSurfaceAvailable(Surface surface, int width, int height) {
        Log.e(SurfaceAgent.class.getName(), "---------->SurfaceTextureAvailable");
        surfaceAvailable(surface, width, height);
    }

    public final void onSurfaceDestroyed() {
        release();
    }

    protected Surface getSurface() {
        return target.get();
    }

    /**
     * Used when attach comes after availability. Returns the Surface given to the constructor, or
     * null once it has been collected.
     */
    @Override
    protected Object createSurface() {
        return getSurface();
    }
}
