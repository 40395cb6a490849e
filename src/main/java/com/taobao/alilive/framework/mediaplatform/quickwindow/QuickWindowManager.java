package com.taobao.alilive.framework.mediaplatform.quickwindow;

import android.widget.FrameLayout;

import com.taobao.pelrerix_plugin.compat.QuickWindowCompat;

/**
 * The live page's quick window (the floating preview of the stream, QuickWindowCompat) as the
 * media platform's containers see it: a container opened with "quickWindow" shows the preview
 * in its own layer (bindContainer) and hides it when it goes (dismiss). The live page hands its
 * QuickWindowCompat in with registerPlugin (its MediaPlatformManager.registerPlugin call);
 * without one there is no preview and both calls do nothing.
 */
public class QuickWindowManager {

    private static QuickWindowManager sInstance;

    private QuickWindowCompat quickWindow;
    private boolean shown;

    public static QuickWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new QuickWindowManager();
        }
        return sInstance;
    }

    /** The live page's quick window; null when the page goes. */
    public void registerPlugin(QuickWindowCompat plugin) {
        quickWindow = plugin;
        shown = false;
    }

    /** Shows the preview in container; a tap on it calls clickInterface. */
    public void bindContainer(FrameLayout container, QuickWindowCompat.ContainerClickInterface clickInterface) {
        if (quickWindow == null) {
            return;
        }
        quickWindow.attachContainer(container, clickInterface);
        quickWindow.showQuickWindow();
        shown = true;
    }

    public void dismiss() {
        if (quickWindow != null && shown) {
            quickWindow.dismissQuickWindow();
            shown = false;
        }
    }
}
