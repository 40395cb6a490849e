/*
 * Connects the graffiti panel and overlay modules. The group creates each module and hands itself
 * to it. It forwards the panel's color, undo, reset and lock requests to whichever overlay last
 * registered an IOverlayInterface. Only one overlay is reachable at a time, because each
 * registration replaces the last. Color, undo and reset calls are dropped while nothing is
 * registered, but lock changes are retried.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.os.Handler;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class GraffitiModuleGroup extends CustomModuleGroup {

    private GraffitiPannelModule mGraffitiPannelModule;
    private GraffitiOverlayModule mGraffitiOverlayModule;
    IOverlayInterface mOverlayInterface;

    /**
     * A new overlay module is built on every overlay request, while the panel module is built once
     * and then reused; any other part name yields null.
     */
    @Override
    protected CustomModule onCreateModule(String part) {
        if ("Graffiti-overlay".equals(part)) {
            mGraffitiOverlayModule = new GraffitiOverlayModule();
            mGraffitiOverlayModule.setModuleGroup(this);
            return mGraffitiOverlayModule;
        } else if ("Graffiti-panel".equals(part)) {
            if (mGraffitiPannelModule == null) {
                mGraffitiPannelModule = new GraffitiPannelModule();
                mGraffitiPannelModule.setModuleGroup(this);
            }
            return mGraffitiPannelModule;
        }
        return null;
    }

    public void setColor(int color) {
        if (mOverlayInterface != null) {
            mOverlayInterface.setColor(color);
        }
    }

    public void undo() {
        if (mOverlayInterface != null) {
            mOverlayInterface.undo();
        }
    }

    public void resetCurrent() {
        if (mOverlayInterface != null) {
            mOverlayInterface.resetCurrent();
        }
    }

    /**
     * Applies the lock 150 ms later on the looper of the calling thread, since new Handler() binds
     * to it. While no overlay is registered it reschedules itself, so the request repeats every
     * 150 ms until one appears.
     */
    public void setlocked(final boolean value) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOverlayInterface != null) {
                    mOverlayInterface.locked(value);
                } else {
                    setlocked(value);
                }
            }
        }, 150);
    }

    public void registerOverlayInterface(IOverlayInterface overlayInterface) {
        mOverlayInterface = overlayInterface;
    }

    /**
     * Callbacks an overlay supplies; in the overlay fragment, locked(true) stops drawing and
     * locked(false) enables it.
     */
    public interface IOverlayInterface {
        void setColor(int color);

        void undo();

        void resetCurrent();

        void locked(boolean value);
    }
}
