/*
 * Finds the first penetrate frame view under the shared live layout container and removes the
 * container attached to it from ContainerManager. The singleton accessor is separate and not used
 * by the static detach method.
 */
package com.taobao.pelrerix_opensdk.midpush.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;

public class PenetrateFrameManager {

    /**
     * Created lazily on the first getInstance call.
     */
    static PenetrateFrameManager instance;

    private PenetrateFrameManager() {

    }

    public static PenetrateFrameManager getInstance() {
        if (instance == null) {
            instance = new PenetrateFrameManager();
        }
        return instance;
    }



    /**
     * Returns true when a matching child was found and its container removal was requested. It
     * returns false when there is no layout container or no matching child.
     */
    public static boolean detachPenetrateFrame() {
        // The null argument is cast to Context to pick that overload of getLayoutContainer.
        ViewGroup layoutContainer = LiveDataHolder.getLayoutContainer((Context) null);
        if (layoutContainer == null) {
            return false;
        }
        for (int i = 0; i < layoutContainer.getChildCount(); i++) {
            View v = layoutContainer.getChildAt(i);
            if (v != null && v instanceof DWPenetrateFrameLayout) {
                // Looks up the container that owns this frame layout so the manager can remove it.
                BaseContainer2 container = ContainerManager.getInstance().findContainerByLayout((DWPenetrateFrameLayout)v);
                ContainerManager.getInstance().removeContainer(container);
                // Only the first matching child is handled, and any later penetrate frames are
                // left in place.
                return true;
            }
        }
        return false;
    }
}
