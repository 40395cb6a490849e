/*
 * Hosts a PelreRixWeexView in a BaseContainer2 and reports each load attempt to AppMonitor and
 * UtTracker. createContentView builds the view and its render listener. onRenderStatus then starts
 * a url load, stamps startTime, sends a "start" hit and arms the handler's timeout message. The
 * listener callbacks, onRenderSuccess and onRenderTimeout report elapsed time or failure, using
 * the inherited initialized, rendered, startTime, renderListener, handler and timeout fields.
 * Service and lifecycle events reach the Weex side as global events, with "PelreRixWVPlugin"
 * rewritten to "PelreRixWeex". View calls are skipped while weexView is null, before
 * createContentView and after destroy.
 */
package com.taobao.gardelix.framework.mediaplatform.container.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.gardelix.framework.data.UtTracker;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.weex.PelreRixWeexView;
import com.taobao.gardelix.framework.weex.WeexRenderListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Container that hosts a PelreRixWeexView and reports load, render and timeout status to AppMonitor
 * and UtTracker.
 */
public class PelreRixWeexContainer extends BaseContainer2 {
    /**
     * Set in createContentView and nulled in destroy; every method that calls into it checks for
     * null first.
     */
    private PelreRixWeexView weexView;
    private static final String TAG = "a";
    /**
     * Passed as the third argument to createWeexComponent on every render in onRenderStatus.
     */
    private H5ContainerCallback h5Listener;

    public PelreRixWeexContainer(Context context, ViewGroup wrapContainer, Map<String, String> params, Map<String, String> extraParams,
        H5ContainerCallback callback) {
        super(context, wrapContainer, params, extraParams);
        h5Listener = callback;
    }

    @Override
    public View createContentView(Map<String, String> params) {
        weexView = new PelreRixWeexView(context);
        weexView.registerITBLiveWeexRenderListener(new WeexRenderListener() {
            @Override
            public void renderSuccess(View v) {
                // onRenderStatus sets initialized and both callbacks clear it, so it stays true
                // only while a load is outstanding.
                initialized = false;
                if (renderListener != null) {
                    renderListener.renderSuccess(v);
                }
                notifyRenderSuccess();

                // Elapsed time is measured from the startTime stamped in onRenderStatus; a load
                // started at 1000 ms that succeeds at 1350 ms reports "350", appended to the
                // identifier by MediaPlatformUtils.appendParam.
                AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_load", MediaPlatformUtils.appendParam(getIdentifier(), "loadTime", String.valueOf(System.currentTimeMillis() - startTime)));
                if (getParams() != null) {
                    // args is a new HashMap, so adding the status keys leaves the map returned by
                    // getParams untouched.
                    Map<String, String> args = new HashMap<>();
                    args.putAll(getParams());
                    args.put("status", "succeed");
                    args.put("loadRealTime", String.valueOf(System.currentTimeMillis() - startTime));
                    // Every hit in this class uses event id 2101 and name "webViewLoad"; only the
                    // "status" value ("start", "succeed" or "failed") and the extra keys tell them
                    // apart.
                    UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"),
                        getParams().get("liveId"), args);
                }
            }



            @Override
            public void renderError(String msg) {
                String log = "renderError-------" + msg;
                initialized = false;
                if (renderListener != null) {
                    renderListener.renderError(msg);
                }
                if (getParams() != null) {
                    Map<String, String> args = new HashMap<>();
                    args.putAll(getParams());
                    args.put("status", "failed");
                    args.put("errorMsg", msg);
                    UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"),
                        getParams().get("liveId"), args);
                }

                // The failure is committed with the fixed error code "unknown" and the render
                // message as the error text.
                AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_load", getIdentifier(), "unknown", msg);
            }
        });
        return weexView;
    }

    @Override
    public View createDefaultView() {
        return weexView;
    }

    @Override
    public void onEventData(String name, Map<String, Object> data) {
        if (weexView != null) {
            weexView.fireGlobalEvent(name, data);
        }
    }

    @Override
    protected void onRenderStatus(String url) {
        if (weexView != null) {
            weexView.createWeexComponent(url, null, h5Listener);
            initialized = true;
            // startTime is stamped after the load begins and is the baseline for both loadRealTime
            // and renderTime/loadTime.
            startTime = System.currentTimeMillis();
            if (getParams() != null) {
                Map<String, String> args = new HashMap<>();
                args.putAll(getParams());
                args.put("status", "start");
                UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"),
                    getParams().get("liveId"), args);
            }
        }
        // These run even when weexView is null; removing message 1000 first keeps only one timeout
        // pending when a new url is rendered before the previous one finishes.
        rendered = false;
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, timeout);
    }

    @Override
    protected void onRenderSuccess() {
        // Measured from the same startTime as the listener's success report, but the UT hit here
        // carries the elapsed time under "loadTime" instead of "loadRealTime".
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_render",
            MediaPlatformUtils.appendParam(getIdentifier(), "renderTime", String.valueOf(System.currentTimeMillis() - startTime)));
        if (getParams() != null) {
            Map<String, String> args = new HashMap<>();
            args.putAll(getParams());
            args.put("status", "succeed");
            args.put("loadTime", String.valueOf(System.currentTimeMillis() - startTime));
            UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"),
                getParams().get("liveId"), args);
        }
    }

    @Override
    protected void onPerformanceRenderSuccess(JSONObject args) {

    }

    @Override
    protected void onPreRenderResult(boolean success, JSONObject args) {

    }

    @Override
    protected void onPreRenderStatus(String name) {

    }

    @Override
    protected void onRenderTimeout() {
        if (getParams() != null) {
            Map<String, String> args = new HashMap<>();
            args.putAll(getParams());
            args.put("status", "failed");
            args.put("errorMsg", "renderTimeout");
            UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"),
                getParams().get("liveId"), args);
        }
    }

    @Override
    protected void onServiceEvent(String action, String data) {
        // For example "PelreRixWVPlugin.Event.foo" becomes "PelreRixWeex.Event.foo"; a null or
        // empty action skips the rewrite and is forwarded as is, and data is parsed from JSON into
        // the event's map.
        if (!TextUtils.isEmpty(action)) {
            if (action.contains("PelreRixWVPlugin")) {
                action = action.replace("PelreRixWVPlugin", "PelreRixWeex");
            }
        }
        if (weexView != null) {
            weexView.fireGlobalEvent(action, JsonUtils2.parseJsonToMap(data));
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (weexView != null) {
            String event = visible ? "PelreRixWVPlugin.Event.container.show" : "PelreRixWVPlugin.Event.container.hide";
            // Event names use the same prefix replacement as onServiceEvent, so Weex listeners
            // only ever see "PelreRixWeex.*" names.
            event = event.replace("PelreRixWVPlugin", "PelreRixWeex");
            weexView.fireGlobalEvent(event, null);
        }
    }

    @Override
    public void onRelease() {
        // After the superclass runs, the Weex side receives "PelreRixWeex.Event.live.active" with
        // no payload; onPause sends the matching "live.inactive" name.
        super.onRelease();
        if (weexView != null) {
            String event = "PelreRixWVPlugin.Event.live.active";
            event = event.replace("PelreRixWVPlugin", "PelreRixWeex");
            weexView.fireGlobalEvent(event, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexView != null) {
            String event = "PelreRixWVPlugin.Event.live.inactive";
            event = event.replace("PelreRixWVPlugin", "PelreRixWeex");
            weexView.fireGlobalEvent(event, null);
        }
    }

    @Override
    public void destroy() {
        // Nulling weexView makes later events no-ops, and clearing renderListener means a render
        // callback arriving after this point skips forwarding to it.
        super.destroy();
        if (weexView != null) {
            weexView.destroy();
            weexView = null;
        }
        renderListener = null;
    }

    @Override
    public void onEvent(String eventType, Object arg) {
        super.onEvent(eventType, arg);
        if (weexView != null) {
            String event = "PelreRixWVPlugin.Event.component";
            event = event.replace("PelreRixWVPlugin", "PelreRixWeex");
            // For example onEvent("like", null) fires "PelreRixWeex.Event.component" with
            // {eventType=like}; the "data" key appears only for a non-null arg.
            Map<String, Object> args = new HashMap<>();
            args.put("eventType", eventType);
            if (arg != null) {
                args.put("data", arg);
            }
            weexView.fireGlobalEvent(event, args);
        }
    }
}
