/*
 * onCreateView builds the PelreRixWeexView and attaches two listeners that close out a load
 * started by renderByUrl or renderWithConfig. Both start paths set mLoading and stamp
 * mStartLoadTime, and the listeners use that stamp for loadTime and renderTime and clear mLoading.
 * Each tracking map starts from getUTParams, or a new map when that returns null, and adds action,
 * success and mUrl. Lifecycle hooks and container events reach the page only while mWeexView is
 * non-null, so they do nothing after onDestroy.
 */
package com.taobao.taolive.room.mediaplatform.container.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.taolive.room.ui.weex.ITBLiveWXTemplateRenderListener;
import com.taobao.taolive.room.ui.weex.PelreRixWeexView;
import com.taobao.taolive.room.ui.weex.TLiveWXAnalyzerDelegate;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container that renders a Weex page, reports load and render results to tracking and stability
 * monitoring, and forwards container events to the page as global events renamed from the
 * PelreRixWVPlugin prefix to PelreRixWeex.
 */
public class WeexContainer extends AbsContainer {
    private static final String TAG = "WeexContainer";
    /**
     * Created in onCreateView and destroyed and nulled in onDestroy. Every method that uses it
     * checks it for null first.
     */
    private PelreRixWeexView mWeexView;
    /**
     * Passed to the view only inside onCreateView, so setWXAnalyzerDelegate affects only views
     * created after it is called.
     */
    private TLiveWXAnalyzerDelegate wxAnalyzerDelegate;

    public enum RenderStrategy {
        APPEND_ASYNC,
        APPEND_ONCE,
        DATA_RENDER
    }

    public void setWXAnalyzerDelegate(TLiveWXAnalyzerDelegate analyzerDelegate) {
        wxAnalyzerDelegate = analyzerDelegate;
    }

    public WeexContainer(Context context, ViewGroup parent, Map<String, String> containerInfo, Map<String, String> utParams, String sceneType) {
        super(context, parent, containerInfo, utParams, sceneType);
    }

    @Override
    protected void onRenderSuccess() {

    }

    @Override
    protected void onRenderTimeOut() {

    }

    @Override
    public View onCreateView(Map<String, String> containerInfo) {
        mWeexView = new PelreRixWeexView(mContext);
        mWeexView.setWXAnalyzerDelegate(wxAnalyzerDelegate);
        mWeexView.setWeexContainer(this);
        mWeexView.registerITBLiveWeexRenderListener(new ITBLiveRenderListener() {
            @Override
            public void renderSuccess(View view) {
                TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "renderSuccess-------");
                // Cleared on both success and error, so mLoading means a render is still
                // outstanding, whatever its outcome.
                mLoading = false;
                if (mRenderLisener != null) {
                    mRenderLisener.renderSuccess(view);
                }

                showEnterAnimationIfNecessary(null);
                Map<String, String> params = getUTParams();
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("action", "weex_load");
                params.put("success", "true");
                params.put("url", mUrl);
                // Elapsed time since the start was stamped. A start at 1000 ms and success at 1850
                // ms gives "850".
                params.put("loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
                TrackUtils.trackClick4Monitor(mSceneType, params);
                // Stability reporting uses its own common parameter map with sceneType and url,
                // serialized to JSON. It is separate from the tracking map.
                Map<String, String> pms = StabilityManager.getInstance().getCommonUtPrams();
                pms.put("sceneType", mSceneType);
                pms.put("url", mUrl);
                StabilityManager.getInstance().commitSuccess("liveroomWeexRender", JSON.toJSONString(pms));
            }

            @Override
            public void renderError(String errorCode, String errorMessage) {
                TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "renderError-------" + errorMessage);
                mLoading = false;
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(errorCode, errorMessage);
                }
                //上报容器错误
                Map<String, String> pms = StabilityManager.getInstance().getCommonUtPrams();
                pms.put("sceneType", mSceneType);
                pms.put("url", mUrl);
                StabilityManager.getInstance().commitFailed("liveroomWeexRender", JSON.toJSONString(pms), errorCode, errorMessage);

                // A non-empty code goes to click tracking only when it is one of the three bundle
                // download failures, tracked as a failed weex_load. Any other non-empty code
                // reaches only the stability report above.
                if (!TextUtils.isEmpty(errorCode)) {
                    if (errorCode.equals(WXErrorCode.WX_KEY_EXCEPTION_JS_DOWNLOAD.getErrorCode())
                            || errorCode.equals(WXErrorCode.WX_KEY_EXCEPTION_JS_DOWNLOAD_FAILED.getErrorCode())
                            || errorCode.equals(WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode())) {
                        Map<String, String> params = getUTParams();
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        params.put("action", "weex_load");
                        params.put("success", "false");
                        params.put("errorCode", errorCode);
                        params.put("errorMsg", errorMessage);
                        params.put("url", mUrl);
                        TrackUtils.trackClick4Monitor(mSceneType, params);
                    }
                } else {
                    // A null or empty code is tracked as a failed weex_render, and the code is
                    // stored in the map as given.
                    Map<String, String> params = getUTParams();
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("action", "weex_render");
                    params.put("success", "false");
                    params.put("errorCode", errorCode);
                    params.put("errorMsg", errorMessage);
                    params.put("url", mUrl);
                    TrackUtils.trackClick4Monitor(mSceneType, params);
                }
            }
        });
        // Reports a separate render-phase duration, measured from the same mStartLoadTime as
        // loadTime, under action weex_render.
        mWeexView.registerPelreRixWeexTemplateRenderListener(new ITBLiveWXTemplateRenderListener() {
            @Override
            public void templateRenderSuccess() {
                Map<String, String> params = getUTParams();
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("renderTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
                params.put("action", "weex_render");
                params.put("success", "true");
                params.put("url", mUrl);
                TrackUtils.trackClick4Monitor(mSceneType, params);
            }
        });
        return mWeexView;
    }

    @Override
    protected void renderByUrl(String url) {
        if (mWeexView != null) {
            TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "WeexContainer: render---" + url);

            // The component is created before mLoading and mStartLoadTime are set. Tracking
            // records mUrl rather than the url argument.
            mWeexView.createWeexComponent(url, null);
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            Map<String, String> params = getUTParams();
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("action", "weex_startload");
            params.put("success", "true");
            params.put("url", mUrl);
            TrackUtils.trackClick4Monitor(mSceneType, params);
        }
    }

    private void renderByUrlWithConfig(String url, Map<String, String> options, WXRenderStrategy strategy) {
        if (mWeexView != null) {
            // Same bookkeeping as renderByUrl, but the caller's options and render strategy reach
            // the view.
            mWeexView.createWeexComponentWithConfig(url, options, strategy);

            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            Map<String, String> params = getUTParams();
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("action", "weex_startload");
            params.put("success", "true");
            params.put("url", mUrl);
            TrackUtils.trackClick4Monitor(mSceneType, params);
        }
    }

    /**
     * 扩展WeeX渲染接口，可以指定模板动态插入还是异步插入
     */
    public final void renderWithConfig(String url, Map<String, String> options, WXRenderStrategy strategy) {
        // Assigned before rendering starts so the startload record and later listener reports
        // carry this url.
        mUrl = url;
        if(options == null){
            options = new HashMap<>();
        }
        // Always overrides any caller value with "false". A caller's non-null map is modified in
        // place.
        options.put("isStaticRender", "false");
        renderByUrlWithConfig(url, options, strategy);
        // After the render starts, the success flag is reset and any pending message 1000 is
        // removed before a new one is posted. Only the most recent render therefore has one
        // pending, delayed by mMaxLoadTime.
        mRenderSuccess = false;
        mWeakHandler.removeMessages(1000);
        mWeakHandler.sendEmptyMessageDelayed(1000, mMaxLoadTime);
    }

    @Override
    protected void onMessageReceived(String msgName, String msgData) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "WeexContainer onMessageReceived msgType= " + msgName + " message = " + msgData);
        // Names are rewritten so the page receives PelreRixWeex-prefixed events; every occurrence of
        // the old prefix is replaced.
        if (!TextUtils.isEmpty(msgName)&&msgName.contains("PelreRixWVPlugin")){
            msgName = msgName.replace("PelreRixWVPlugin","PelreRixWeex");
        }
        if (mWeexView != null) {
            mWeexView.fireGlobalEvent(msgName, JsonUtils.jsonToMap(msgData));
        }
    }

    @Override
    public void fireEvent(String eventName, Map<String,Object> eventData) {
        if (mWeexView != null) {
            if (!TextUtils.isEmpty(eventName)&&eventName.contains("PelreRixWVPlugin")){
                eventName = eventName.replace("PelreRixWVPlugin","PelreRixWeex");
            }
            mWeexView.fireGlobalEvent(eventName, eventData);
        }
    }

    @Override
    protected void onContainerVisibilityChanged(boolean isVisible) {
        super.onContainerVisibilityChanged(isVisible);
        if (mWeexView != null) {
            // After the rename, the events are "PelreRixWeex.Event.container.show" and
            // "PelreRixWeex.Event.container.hide".
            String eventName = isVisible ? "PelreRixWVPlugin.Event.container.show" : "PelreRixWVPlugin.Event.container.hide";
            eventName = eventName.replace("PelreRixWVPlugin","PelreRixWeex");
            Map<String, Object> eventData = null;
            Map<String, String> goodListParams = PelreRixVideoEngine.getInstance().showGoodsListParams;
            // Only the show event carries data: the entries of the engine's showGoodsListParams
            // copied into a Map<String, Object>. A hide event, or null params, sends null data.
            if (isVisible && goodListParams != null) {
                eventData = new HashMap<>();
                Set<Map.Entry<String, String>> entrySet = goodListParams.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    eventData.put(entry.getKey(), entry.getValue());
                }
            }
            mWeexView.fireGlobalEvent(eventName, eventData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWeexView != null) {
            // Sent to the page as "PelreRixWeex.Event.live.active" after the superclass resume.
            String eventName = "PelreRixWVPlugin.Event.live.active";
            eventName = eventName.replace("PelreRixWVPlugin","PelreRixWeex");
            mWeexView.fireGlobalEvent(eventName, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWeexView != null) {
            // Sent as "PelreRixWeex.Event.live.inactive" after the superclass pause.
            String eventName = "PelreRixWVPlugin.Event.live.inactive";
            eventName = eventName.replace("PelreRixWVPlugin","PelreRixWeex");
            mWeexView.fireGlobalEvent(eventName, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWeexView != null) {
            // Nulling the view after destroy turns later lifecycle and event calls into no-ops.
            mWeexView.destroy();
            mWeexView = null;
        }
        // Dropping the listener stops further render callbacks from reaching the old owner.
        mRenderLisener = null;
    }

    @Override
    public void onEvent(String eventName, Object se) {
        super.onEvent(eventName, se);
        if (mWeexView != null) {
            // Every container event is sent under the single name "PelreRixWeex.Event.component".
            // The original name travels in the data under "eventName".
            String weexEventName = "PelreRixWVPlugin.Event.component";
            weexEventName = weexEventName.replace("PelreRixWVPlugin","PelreRixWeex");
            Map<String, Object> eventData = null;
            // For example, se = "{\"a\":1}" becomes a map. se = "abc" or a JSON array throws
            // JSONException, leaving eventData null so the raw string is sent. A non-string se is
            // sent as is.
            if (se != null && se instanceof String) {
                try {
                    // only converts strings that parse as a JSON object
                    new JSONObject((String) se);
                    eventData = JsonUtils.jsonToMap((String) se);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("eventName", eventName);
            // When se is null, the data holds only "eventName". Otherwise "data" holds the parsed
            // map if there is one, and the original object if not.
            if (se != null) {
                data.put("data", eventData != null ? eventData : se);
            }
            mWeexView.fireGlobalEvent(weexEventName, data);
        }
    }
}
