/*
 * Wraps a WeexRenderer for one page. The constructor builds the renderer; callers then set the
 * render listener and sizes and call render. fireGlobalEvent, onKeyDown and destroy forward to the
 * renderer. Loading the class registers the push component and two Weex modules with the engine.
 */
package com.taobao.gardelix.framework.weex;

import android.app.Activity;
import android.view.KeyEvent;

import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.alilive.framework.weex.WeexRenderer;
import com.taobao.taolive.room.mediaplatform.container.weex.PelreRixArTryWeexModule;
import com.taobao.taolive.room.mediaplatform.container.weex.PelreRixWeexModuleForPublic;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PelreRixDynamicInstance {
    static {
        try {
            // Runs once per class load, before the first instance is built. A registration failure
            // is only printed, and the class still loads.
            WXSDKEngine.registerComponent("push", PelreRixComponent.class);
            WXSDKEngine.registerModule(PelreRixArTryWeexModule.NAME, PelreRixArTryWeexModule.class);
            WXSDKEngine.registerModule("PelreRixWeexModuleForPublic", PelreRixWeexModuleForPublic.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private Activity activity;
    private WeexRenderer renderer;
    private Map<String, String> extraParams;
    /**
     * Kept free of duplicates by the equals check in addListener.
     */
    private List<WeexEventListener> listeners;

    public PelreRixDynamicInstance(Activity activity, H5ContainerCallback callback) {
        this.activity = activity;
        extraParams = new HashMap<>();
        listeners = new ArrayList<>();
        // The renderer receives this instance along with the activity and the container callback.
        renderer = new WeexRenderer(this.activity, this, null, callback);
    }

    /**
     * 注册Weex View渲染回调
     *
     * @param listener
     */
    public void setRenderListener(WeexRenderListener listener) {
        renderer.setRenderCallback(listener);
    }

    public void addListener(WeexEventListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(WeexEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void setWidth(int width) {
        renderer.setWidth(width);
    }

    public void setHeight(int height) {
        renderer.setHeight(height);
    }

    /**
     * 渲染页面
     */
    public void render(String url, Map<String, String> extraParams) {
        if (extraParams != null) {
            // Extra params accumulate in the field across renders, but renderUrl receives only
            // this call's map, which may be null.
            this.extraParams.putAll(extraParams);
        }

        renderer.renderUrl(url, extraParams);
    }

    /**
     * 发送全局事件
     *
     * @param name
     * @param data
     */
    public void fireGlobalEvent(String name, Map<String, Object> data) {
        if (renderer != null) {
            renderer.fireGlobalEvent(name, data);
        }
    }

    /**
     * 销毁容器
     */
    public void destroy() {
        if (renderer != null) {
            renderer.destroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the renderer's answer to whether it handled the key.
        return renderer.dispatchKeyEvent(keyCode, event);
    }
}
