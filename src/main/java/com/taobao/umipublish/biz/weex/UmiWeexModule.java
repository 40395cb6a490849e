/*
 * Passes a weex page's result text to every native listener registered at the time of the call;
 * the static list is shared by all module instances, so listeners stay until they are removed.
 */
package com.taobao.umipublish.biz.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Weex module "UmiUtils": a publishing weex page hands its result (JSON text) back to the native
 * screens that wait for it.
 */
public class UmiWeexModule extends WXModule {

    public interface OnWeexDataCallback {
        void onGetWeexData(String data);
    }

    private static final List<OnWeexDataCallback> CALLBACKS = new ArrayList<>();

    public static void addWeexDataCallback(OnWeexDataCallback callback) {
        synchronized (CALLBACKS) {
            // Null and duplicate callbacks are ignored, so adding one twice still delivers to it
            // once.
            if (callback != null && !CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
    }

    public static void removeWeexDataCallback(OnWeexDataCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    @JSMethod(uiThread = true)
    public void onGetWeexData(String data) {
        List<OnWeexDataCallback> copy;
        // A snapshot taken under the lock lets a callback remove itself during delivery without a
        // ConcurrentModificationException.
        synchronized (CALLBACKS) {
            copy = new ArrayList<>(CALLBACKS);
        }
        for (OnWeexDataCallback callback : copy) {
            callback.onGetWeexData(data);
        }
    }
}
