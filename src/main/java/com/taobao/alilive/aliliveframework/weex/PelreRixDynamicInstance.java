/*
 * Wraps a PelreRixWeexContainer and forwards sizing, rendering, key presses, global events and
 * teardown to it. Loading the class registers PelreRixComponent with the Weex engine under the tag
 * push, so pages rendered here can use it. Lifecycle observers are kept in a list without
 * duplicates, and the utParams of every render are merged into mUtParams.
 */
package com.taobao.alilive.aliliveframework.weex;

import com.taobao.gardelix.aliliveframework.weex.PelreRixWeexContainer;
import com.taobao.gardelix.framework.weex.PelreRixComponent;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PelreRixDynamicInstance {

    private PelreRixWeexContainer mRootContainer;
    private Activity mContext;
    private List<ITBLiveDynamicLifecycle> mITBLiveDynamicLifecycles;
    private Map<String, String> mUtParams;

    public PelreRixDynamicInstance(Activity context) {
        Log.d("PelreRixDynamicInstance", "PelreRixDynamicInstance init");
        mContext = context;
        mUtParams = new HashMap<>();
        mITBLiveDynamicLifecycles = new ArrayList<>();
        mRootContainer = new PelreRixWeexContainer(mContext, this, null);
    }

    public void setRenderListener(ITBLiveRenderListener iPelreRixWeexRenderListener) {
        mRootContainer.setRenderListener(iPelreRixWeexRenderListener);
    }

    public void registerPelreRixDynamicLifecycle(ITBLiveDynamicLifecycle iPelreRixDynamicLifecycle) {
        // Registering the same object twice keeps a single entry, and unregistering an absent one
        // does nothing.
        if (!mITBLiveDynamicLifecycles.contains(iPelreRixDynamicLifecycle)) {
            mITBLiveDynamicLifecycles.add(iPelreRixDynamicLifecycle);
        }
    }

    public void unregisterPelreRixDynamicLifecycle(ITBLiveDynamicLifecycle iPelreRixDynamicLifecycle) {
        if (mITBLiveDynamicLifecycles.contains(iPelreRixDynamicLifecycle)) {
            mITBLiveDynamicLifecycles.remove(iPelreRixDynamicLifecycle);
        }
    }

    static {
        try {
            // A WXException here is only printed, so the class still loads and instances can still
            // be built.
            WXSDKEngine.registerComponent("push", PelreRixComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public void setWidth(int width) {
        mRootContainer.setWidth(width);
    }

    public void setHeight(int height) {
        mRootContainer.setHeight(height);
    }

    public void render(String url, Map<String, String> utParams) {
        if (utParams != null) {
            // Later calls overwrite matching keys; for example, {a=1} then {a=2} leaves a=2. The
            // container receives only this call's map, which may be null.
            mUtParams.putAll(utParams);
        }
        mRootContainer.render(url, utParams);
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Returns whatever the container reports for this key.
       return mRootContainer.onKeyDown(keyCode, event);
    }

    public void fireGlobalEvent(String event, Map<String, Object> params) {
        if (mRootContainer != null) {
            mRootContainer.fireGlobalEvent(event, params);
        }
    }

    public void destroy() {
        if (mRootContainer != null) {
            mRootContainer.destroy();
        }
    }
}
