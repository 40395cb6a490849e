/*
 * Creates the two mosaic modules on request and relays editing commands from the panel to
 * whichever overlay has registered an IOverlayInterface. Stroke width, undo and reset are dropped
 * when nothing is registered, while lock changes are posted and repeated every 150 ms until a
 * registration exists.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import android.os.Handler;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class MosaicModuleGroup extends CustomModuleGroup {

    private MosaicOverlayModule mMosaicOverlayModule;
    private MosaicPannelModule mMosaicPannelModule;
    /**
     * Set only by registerOverlayInterface; a later registration replaces the earlier one, so
     * commands reach the last registrant.
     */
    private IOverlayInterface mOverlayInterface;

    @Override
    protected CustomModule onCreateModule(String key) {
        // Each "Mosaic-overlay" request builds a fresh overlay module and replaces the stored one,
        // while "Mosaic-panel" reuses the first panel module; any other key yields null.
        if ("Mosaic-overlay".equals(key)) {
            mMosaicOverlayModule = new MosaicOverlayModule();
            mMosaicOverlayModule.setModuleGroup(this);
            return mMosaicOverlayModule;
        } else if ("Mosaic-panel".equals(key)) {
            if (mMosaicPannelModule == null) {
                mMosaicPannelModule = new MosaicPannelModule();
                mMosaicPannelModule.setModuleGroup(this);
            }
            return mMosaicPannelModule;
        }
        return null;
    }

    public void setStrokeWidth(int width) {
        if (mOverlayInterface != null) {
            mOverlayInterface.setStrokeWidth(width);
        }
    }

    public void undo(){
        if (mOverlayInterface != null) {
            mOverlayInterface.undo();
        }
    }

    public void resetCurrent(){
        if (mOverlayInterface != null) {
            mOverlayInterface.resetCurrent();
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, and the retry runs on that same thread.
     */
    public void setlocked( final boolean value){
        // retry after a delay until the overlay interface has been registered
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOverlayInterface != null) {
                    mOverlayInterface.locked(value);
                } else {
                    setlocked(value);
                }
            }
        },150);
    }

    public void registerOverlayInterface(IOverlayInterface overlayInterface) {
        mOverlayInterface = overlayInterface;
    }

    /**
     * Implemented by the overlay fragment; each method acts on the drawing view of the page it
     * registered for.
     */
    public interface IOverlayInterface {
        void setStrokeWidth(int width);

        void undo();

        void resetCurrent();

        void locked(boolean value);
    }
}
