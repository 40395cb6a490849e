/*
 * Agent for an Android Surface. Availability and destruction go through SurfaceAgent, which
 * creates the EGL surface on the creator via postRunnable and tells the observer when it is
 * destroyed. The native window is the weakly held Surface.
 */
package com.taobao.lego.virtualview.viewagent;

import android.util.Log;
import android.view.Surface;

public class OutSurfaceAgent extends SurfaceAgent<Surface, Surface> {

    public OutSurfaceAgent(final Surface surfaceHolder, String agentName) {
        super(surfaceHolder, agentName);
    }

    public final void onSurfaceAvailable(final Surface surface, final int width, final int height) {
        Log.e(OutSurfaceAgent.class.getName(), "---------->SurfaceTextureAvailable");
        doSurfaceValid(surface, width, height);
    }

    public final void onSurfaceDestroyed() {
        doSurfaceDestroyed();
    }

    @Override
    protected Surface getNativeWindow() {
        return p_surfaceHolder.get();
    }
}
