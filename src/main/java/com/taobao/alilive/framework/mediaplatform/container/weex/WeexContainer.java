/*
 * Hosts a PelreRixWeexView inside the AbsContainer lifecycle, loads a URL into it and reports how
 * the load went. renderByUrl starts the component, records mStartLoadTime, sets mLoading, logs a
 * "start" UT event and schedules message 1000. The listener registered in onCreateView clears
 * mLoading, passes the result to mRenderLisener and reports success with elapsed time, or failure
 * with the error text. Lifecycle changes, visibility changes, component events and incoming
 * messages are sent to the view as global events, with the "PelreRixWVPlugin" prefix rewritten to
 * "PelreRixWeex". Each method checks mWeexView for null, so nothing reaches the view before
 * onCreateView or after onDestroy.
 */
package com.taobao.alilive.framework.mediaplatform.container.weex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.framework.mediaplatform.PlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.framework.mediaplatform.container.h5.ILocalProcess;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.alilive.framework.utils.UT;
import com.taobao.alilive.framework.weex.ITBLiveRenderListener;
import com.taobao.alilive.framework.weex.PelreRixWeexView;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a PelreRixWeexView and reports each load stage (start, success, failure, timeout) to
 * AppMonitor and UT with the container's UT params.
 */
public class WeexContainer extends AbsContainer {

    private static final String TAG = "WeexContainer";

    /**
     * Created in onCreateView and set to null in onDestroy; every caller checks it for null first.
     */
    private PelreRixWeexView mWeexView;
    /**
     * Passed to createWeexComponent each time renderByUrl runs.
     */
    private ILocalProcess mILocalProcess;

    public WeexContainer(Context context, ViewGroup parent, Map<String, String> initialProps,
                         Map<String, String> utParams,
                         ILocalProcess localProcess) {
        super(context, parent, initialProps, utParams);

        mILocalProcess = localProcess;
    }

    @Override
    public View onCreateView(Map<String, String> initialProps) {
        mWeexView = new PelreRixWeexView(mContext);
        // The listener is attached before the view is returned, so callbacks from any later render
        // reach this container.
        mWeexView.registerITBLiveWeexRenderListener(new ITBLiveRenderListener() {
            @Override
            public void renderSuccess(View view) {
                Log.i(TAG, "renderSuccess-------");
                mLoading = false;
                if (mRenderLisener != null) {
                    mRenderLisener.renderSuccess(view);
                }
                // Runs after the external listener, so mRenderLisener hears of success before the
                // container's own success handling.
                notifyRenderSuccess();

                // loadTime is the number of milliseconds since renderByUrl set mStartLoadTime; a
                // start at 1000 and success at 1450 reports "450".
                AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_load", PlatformUtils.appendUTParams(getFormatUTParams(), "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
                if (getUTParams() != null) {
                    // The UT params are copied into a new map, so adding status keys leaves the
                    // map from getUTParams unchanged.
                    Map<String, String> args = new HashMap<>();
                    args.putAll(getUTParams());
                    args.put("status", "succeed");
                    args.put("loadRealTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
                    UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
                }
            }

            @Override
            public void renderError(String error) {
                Log.i(TAG, "renderError-------" + error);
                mLoading = false;
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(error);
                }

                if (getUTParams() != null) {
                    Map<String, String> args = new HashMap<>();
                    args.putAll(getUTParams());
                    args.put("status", "failed");
                    args.put("errorMsg", error);
                    UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
                }

                // Failure goes to AppMonitor with the fixed code "unknown" and the render error as
                // its message.
                AppMonitor.Alarm.commitFail("taoliveWeexContainer", "weex_load", getFormatUTParams(), "unknown", error);
            }
        });
        return mWeexView;
    }

    @Override
    public View getCreateView() {
        return mWeexView;
    }

    @Override
    public void fireEvent(String name, Map<String, Object> data) {
        if (mWeexView != null) {
            // The event name is passed through as given, with no prefix rewrite, unlike
            // onMessageReceived.
            mWeexView.fireGlobalEvent(name, data);
        }
    }

    /**
     * This container has no pre-render step; content is loaded only by renderByUrl.
     */
    @Override
    protected void preRenderByUrl(String url) {

    }

    @Override
    protected void renderByUrl(String url) {
        // With no view, nothing is created and no "start" event is logged, but the reset and timer
        // below still run.
        if (mWeexView != null) {
            mWeexView.createWeexComponent(url, null, mILocalProcess);
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            if (getUTParams() != null) {
                Map<String, String> args = new HashMap<>();
                args.putAll(getUTParams());
                args.put("status", "start");
                UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
            }
        }
        // mRenderSuccess is reset and any pending message 1000 is removed before a new one is
        // queued after mMaxLoadTime, so repeated renders leave a single pending timer.
        mRenderSuccess = false;
        mWeakHandler.removeMessages(1000);
        mWeakHandler.sendEmptyMessageDelayed(1000, mMaxLoadTime);
    }

    @Override
    protected void onPreRenderPerformanceStatus(boolean success, JSONObject obj) {

    }

    @Override
    protected void onRenderPerformanceSuccess(JSONObject obj) {

    }

    @Override
    protected void onRenderSuccess() {
        // Reports renderTime, measured from the same mStartLoadTime as the load; the UT event uses
        // the key loadTime, whereas renderSuccess uses loadRealTime.
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_render", PlatformUtils.appendUTParams(getFormatUTParams(), "renderTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
        if (getUTParams() != null) {
            Map<String, String> args = new HashMap<>();
            args.putAll(getUTParams());
            args.put("status", "succeed");
            args.put("loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
            UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
        }
    }

    @Override
    protected void onRenderTimeOut() {
        // A timeout is reported only to UT, with errorMsg "renderTimeout"; no AppMonitor alarm is
        // committed here.
        if (getUTParams() != null) {
            Map<String, String> args = new HashMap<>();
            args.putAll(getUTParams());
            args.put("status", "failed");
            args.put("errorMsg", "renderTimeout");
            UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
        }
    }

    @Override
    protected void onMessageReceived(String name, String data) {
        // Events named for the WindVane plugin are forwarded under the Weex prefix
        if (!TextUtils.isEmpty(name) && name.contains("PelreRixWVPlugin")) {
            // Every occurrence is replaced, so "PelreRixWVPlugin.Event.x" becomes
            // "PelreRixWeex.Event.x".
            name = name.replace("PelreRixWVPlugin", "PelreRixWeex");
        }
        if (mWeexView != null) {
            // The data string is turned into a map by JsonUtils.jsonToMap before it is fired.
            mWeexView.fireGlobalEvent(name, JsonUtils.jsonToMap(data));
        }
    }

    @Override
    protected void onContainerVisibilityChanged(boolean visible) {
        // The base class handles the change first; the view then gets a show or hide event with no
        // payload.
        super.onContainerVisibilityChanged(visible);
        if (mWeexView != null) {
            String eventName;
            if (visible) {
                eventName = "PelreRixWVPlugin.Event.container.show";
            } else {
                eventName = "PelreRixWVPlugin.Event.container.hide";
            }
            // Produces "PelreRixWeex.Event.container.show" or ".hide", matching the names forwarded
            // by onMessageReceived.
            eventName = eventName.replace("PelreRixWVPlugin", "PelreRixWeex");
            mWeexView.fireGlobalEvent(eventName, null);
        }
    }

    @Override
    public void onResume() {
        // The view gets the "live.active" event after the base class resumes.
        super.onResume();
        if (mWeexView != null) {
            String eventName = "PelreRixWVPlugin.Event.live.active";
            eventName = eventName.replace("PelreRixWVPlugin", "PelreRixWeex");
            mWeexView.fireGlobalEvent(eventName, null);
        }
    }

    @Override
    public void onPause() {
        // The view gets the "live.inactive" event after the base class pauses.
        super.onPause();
        if (mWeexView != null) {
            String eventName = "PelreRixWVPlugin.Event.live.inactive";
            eventName = eventName.replace("PelreRixWVPlugin", "PelreRixWeex");
            mWeexView.fireGlobalEvent(eventName, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWeexView != null) {
            // The view is destroyed and the field set to null, so every later event call does
            // nothing.
            mWeexView.destroy();
            mWeexView = null;
        }
        // Drops the external render listener so late callbacks are not forwarded.
        mRenderLisener = null;
    }

    @Override
    public void onEvent(String event, Object data) {
        super.onEvent(event, data);
        if (mWeexView != null) {
            String eventName = "PelreRixWVPlugin.Event.component";
            eventName = eventName.replace("PelreRixWVPlugin", "PelreRixWeex");
            // The payload always has eventType, and has data only when data is non-null.
            HashMap<String, Object> map = new HashMap<>();
            map.put("eventType", event);
            if (data != null) {
                map.put("data", data);
            }
            mWeexView.fireGlobalEvent(eventName, map);
        }
    }
}
