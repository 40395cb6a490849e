// Stand-in for the web container's core settings (android.taobao.windvane.extra.uc.WVCoreSettings): plain.
// It keeps the core event callback; no UC core is ever prepared here, so the callback is never told.
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.CoreEventCallback;

public class WVCoreSettings {
    private static final WVCoreSettings INSTANCE = new WVCoreSettings();
    private CoreEventCallback coreEventCallback;

    public static WVCoreSettings getInstance() {
        return INSTANCE;
    }

    public void setCoreEventCallback(CoreEventCallback callback) {
        coreEventCallback = callback;
    }
}
