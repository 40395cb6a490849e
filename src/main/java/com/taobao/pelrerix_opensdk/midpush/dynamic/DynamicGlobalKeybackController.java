/*
 * Handles a back press by closing one container overlay from the global layout. onBackPressed
 * scans the global layout's children from index 0, finds the first DWPenetrateFrameLayout, looks
 * up its container in ContainerManager and removes it, then returns true. It returns false when
 * there is no global layout or no such child. The lazily created singleton holds no state, and
 * onBackPressed is static and does not use it.
 */
package com.taobao.pelrerix_opensdk.midpush.dynamic;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;

public class DynamicGlobalKeybackController {
    static DynamicGlobalKeybackController sInstance;
    private DynamicGlobalKeybackController() {
    }
    public static DynamicGlobalKeybackController getInstance() {
        if(sInstance == null) {
            sInstance = new DynamicGlobalKeybackController();
        }
        return sInstance;
    }

    /**
     * Static, so callers need no instance.
     */
    public static boolean onBackPressed(){
        ViewGroup lefrontLayout = PelreRixGlobals.findGlobalLayout(null);
        if (lefrontLayout == null) {
            return false;
        } else {
            for (int index = 0; index < lefrontLayout.getChildCount(); ++index) {
                View curView = lefrontLayout.getChildAt(index);
                if (curView == null) {
                    continue;
                }
                if (!(curView instanceof DWPenetrateFrameLayout)) {
                    continue;
                }
                BaseContainer2 container = ContainerManager.getInstance().findContainerByLayout((DWPenetrateFrameLayout) curView);
                ContainerManager.getInstance().removeContainer(container);

                // Returns at the first match, so each back press closes at most one container.
                return true;
            }
        }
        return false;
    }

}
