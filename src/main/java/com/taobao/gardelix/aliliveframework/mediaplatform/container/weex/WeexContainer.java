/*
 * Runs a Weex view through the container lifecycle and turns container notifications into Weex
 * global events. onCreateView builds the view and its render listener. renderByUrl starts loading
 * and records the start time that both the success handler and onRenderSuccess subtract from.
 * Messages, visibility changes, resume, pause and component events all reach the page as global
 * events with the PelreRixWeex prefix. onDestroy destroys the view and drops the listener; after
 * that, the methods that use the view skip their work.
 */
package com.taobao.gardelix.aliliveframework.mediaplatform.container.weex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.gardelix.aliliveframework.utils.JsonUtils;
import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.gardelix.aliliveframework.weex.PelreRixWeexView;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a PelreRixWeexView inside the AbsContainer lifecycle. Load, render and failure timings are
 * reported through AppMonitor under the module "taoliveWeexContainer".
 */
public class WeexContainer extends AbsContainer {

    private static final String TAG = WeexContainer.class.getSimpleName();
    /**
     * Created in onCreateView and set to null in onDestroy; each method that uses it checks for
     * null, so calls made before creation or after destruction are ignored.
     */
    private PelreRixWeexView mWeexView;

    public WeexContainer(Context context, ViewGroup container, Map<String, String> utParams, Map<String, String> params) {
        super(context, container, utParams, params);
    }

    @Override
    public View onCreateView(Map<String, String> params) {
        mWeexView = new PelreRixWeexView(mContext);
        mWeexView.registerITBLiveWeexRenderListener(new ITBLiveRenderListener() {
            @Override
            public void renderSuccess(View view) {
                Log.i(TAG, "renderSuccess-------");
                mLoading = false;
                if (mRenderLisener != null) {
                    mRenderLisener.renderSuccess(view);
                }
                // mStartLoadTime is set in renderByUrl, so loadTime covers the span from the URL
                // request to this callback: a start at 1000 ms and success at 1350 ms give a
                // loadTime of 350.
                final long loadTime = System.currentTimeMillis() - mStartLoadTime;
                AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_load",
                        PlatformUtils.appendUTParams(getFormatUTParams(), "loadTime", String.valueOf(loadTime)));
            }

            @Override
            public void renderError(String msg) {
                Log.i(TAG, "renderError-------" + msg);
                mLoading = false;
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(msg);
                }
                // Failures are reported with the error code "unknown" and the render message as
                // the error text; no timing is attached.
                AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_load", getFormatUTParams(), "unknown", msg);
            }
        });
        return mWeexView;
    }

    public void fireEvent(String type, Map<String, Object> values) {
        if (mWeexView != null) {
            mWeexView.fireGlobalEvent(type, values);
        }
    }

    @Override
    protected void renderByUrl(String url) {
        if (mWeexView != null) {
            mWeexView.createWeexComponent(url, null);
            // Both the loading flag and the start time are recorded only when a view exists; the
            // render callbacks set mLoading back to false.
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_startload", getFormatUTParams());
        }
    }

    @Override
    protected void onRenderSuccess() {
        // renderTime is measured from the same mStartLoadTime as loadTime, not from when the load
        // succeeded, so the two values overlap.
        final long renderTime = System.currentTimeMillis() - mStartLoadTime;
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_render",
                PlatformUtils.appendUTParams(getFormatUTParams(), "renderTime", String.valueOf(renderTime)));

    }

    @Override
    protected void onRenderTimeOut() {
    }

    @Override
    protected void onMessageReceived(String type, String json) {
        // Message types named for the H5 plugin are renamed for Weex listeners, e.g.
        // "PelreRixWVPlugin.Event.x" becomes "PelreRixWeex.Event.x". replace() changes every
        // occurrence, and other names pass through unchanged.
        if (!TextUtils.isEmpty(type) && type.contains("PelreRixWVPlugin")) {
            type = type.replace("PelreRixWVPlugin", "PelreRixWeex");
        }
        if (mWeexView != null) {
            mWeexView.fireGlobalEvent(type, JsonUtils.jsonToMap(json));
        }
    }

    @Override
    protected void onContainerVisibilityChanged(boolean visibility) {
        super.onContainerVisibilityChanged(visibility);
        if (mWeexView != null) {
            String type = visibility ? "PelreRixWVPlugin.Event.container.show" : "PelreRixWVPlugin.Event.container.hide";
            // The type is built with the H5 prefix and then renamed, so pages receive
            // "PelreRixWeex.Event.container.show" or "PelreRixWeex.Event.container.hide".
            type = type.replace("PelreRixWVPlugin", "PelreRixWeex");
            mWeexView.fireGlobalEvent(type, null);
        }
    }

    @Override
    public void onResume() {
        // Resume and pause each send live.active or live.inactive to the page after the base class
        // has handled the lifecycle step.
        super.onResume();
        if (mWeexView != null) {
            String type = "PelreRixWVPlugin.Event.live.active";
            type = type.replace("PelreRixWVPlugin", "PelreRixWeex");
            mWeexView.fireGlobalEvent(type, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWeexView != null) {
            String type = "PelreRixWVPlugin.Event.live.inactive";
            type = type.replace("PelreRixWVPlugin", "PelreRixWeex");
            mWeexView.fireGlobalEvent(type, null);
        }
    }

    @Override
    public void onDestroy() {
        // The base class runs first; then the view is destroyed and cleared so later events skip
        // it, and the render listener is dropped.
        super.onDestroy();
        if (mWeexView != null) {
            mWeexView.destroy();
            mWeexView = null;
        }
        mRenderLisener = null;
    }

    @Override
    public void onEvent(String event, Object params) {
        super.onEvent(event, params);
        if (mWeexView != null) {
            // Every component event is sent as the single global event
            // "PelreRixWeex.Event.component". The original name goes under eventType, and params
            // goes under data only when it is non-null, so pages must check eventType to tell
            // events apart.
            String type = "PelreRixWVPlugin.Event.component";
            type = type.replace("PelreRixWVPlugin", "PelreRixWeex");
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("eventType", event);
            if (params != null) {
                values.put("data", params);
            }
            mWeexView.fireGlobalEvent(type, values);
        }
    }
}
