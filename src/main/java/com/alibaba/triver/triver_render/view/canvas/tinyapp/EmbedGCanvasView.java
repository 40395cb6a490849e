/*
 * An embedded web view component of type canvas that hosts an EmbedCanvas and forwards the host's
 * calls to it. onCreate builds everything the canvas needs in order: the context, Phenix image
 * loading, a feature object, an env carrying app, page and session ids, a JS channel holding this
 * view weakly, and a payload with the outer page. View creation, messages, render data and resume
 * or pause then go straight to the canvas. After a render it reports one APM event with the canvas
 * type. Destroy tears down the canvas and clears the image cache group for the session id.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.misc.TinyImageCache;
import com.alibaba.mobile.tinycanvas.view.EmbedCanvas;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasFeature;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasListener;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.intf.Phenix;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EmbedGCanvasView extends BaseEmbedView {

    public static final String DEFAULT_SESSION_ID = "DefaultCanvasSession";

    private Context mContext;

    private EmbedCanvas mCanvas;
    private TinyCanvasFeature canvasFeature;
    private TinyAppEnv tinyAppEnv;
    /**
     * Updated from each render whose data has a non-empty type; stays empty if none does.
     */
    private String mCanvasType = "";
    /**
     * Set only once a report actually succeeds, so later renders keep retrying until app info is
     * available.
     */
    private boolean mHasReport = false;
    private String sessionId;

    public static final String H5_PAGE_REF = "H5_PAGE_REF";

    public static final String TYPE = "canvas";

    @Override
    public void onCreate(Map<String, String> startupParams) {
        super.onCreate(startupParams);
        // mContext must be set before Phenix setup and canvas construction, since both use it.
        CanvasBooter.init();

        mContext = initContext();

        initPhenix();


        canvasFeature = initCanvasFeature();
        // Also sets sessionId, which onDestroy later uses as the image cache group key.
        tinyAppEnv = initTinyEnvData();

        Map<String, Object> initData = new HashMap<String, Object>();
        initData.put("tinyAppEnv", tinyAppEnv);
        initData.put("tinyCanvasFeature", canvasFeature);
        // The weak reference keeps the channel from holding this view alive.
        initData.put("tinyJsChannel", new WebTinyAppJsChannel(new WeakReference<EmbedGCanvasView>(this)));
        initData.put("canvasSessionPayload", sessionPayload());
        mCanvas = new EmbedCanvas(mContext, initData);
        mCanvas.getTinyCanvasWidget().setListener(canvasListener);
    }

    @Override
    public View getView(int width, int height, String id, String type, Map<String, String> extraData) {
        Map<String, Object> viewSize = new HashMap<>();
        viewSize.put("width", width);
        viewSize.put("height", height);
        viewSize.put("viewId", id);

        // Extra entries are copied after the base entries, so an extra key named width, height or
        // viewId overrides them.
        for (String key : extraData.keySet()) {
            viewSize.put(key, extraData.get(key));
        }
        return mCanvas.getView(viewSize);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        // skip
    }

    @Override
    public void onReceivedMessage(String dataType, JSONObject data, BridgeCallback bridgeCallback) {
        mCanvas.onReceivedMessage(dataType, data, bridgeCallback);
    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback) {
        mCanvas.onReceivedRender(data, bridgeCallback);
        // Success is sent back unconditionally once the canvas has been handed the data.
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        if (data != null && !TextUtils.isEmpty(data.getString("type"))) {
            mCanvasType = data.getString("type");
        }

        // The type is updated before reporting, so the first report carries this render's type
        // when one is present.
        if(!mHasReport) {
            commitApm();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestId, String[] permissions, int[] grantResults) {
        //skip
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onDetachedToWebView() {
    }

    @Override
    public void onWebViewResume() {
        mCanvas.onWebViewResume();
    }

    @Override
    public void onWebViewPause() {
        mCanvas.onWebViewPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The canvas is torn down after the base class before its cached images are released.
        mCanvas.onWebViewDestory();
        TinyImageCache.getInstance().removeGroup(sessionId);
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    private Context initContext() {
        return mOuterApp.getAppContext().getContext();
    }

    private void initPhenix() {
        Phenix.instance().with(mContext);
        // The scheduler is set up between binding the context and build, so the built instance
        // uses it.
        TBScheduler4Phenix.setupScheduler(true, true);
        Phenix.instance().build();
    }

    TinyCanvasListener canvasListener = new TinyCanvasListener() {

    };

    private TinyAppEnv initTinyEnvData() {
        // Always the fixed default, so every instance shares one session and one image cache
        // group.
        sessionId = DEFAULT_SESSION_ID;
        String appId = getOuterPage().getApp().getAppId();
        String pagePath = getOuterPage().getPageURI();

        TinyAppEnv env = new TinyAppEnv();
        env.setAppId(appId);
        env.setAppSessionId(sessionId);
        env.setPagePath(pagePath);
        // Page id is turned into a string by concatenation, since the env stores it as text.
        env.setPageId(getOuterPage().getPageId() + "");
        return env;
    }

    private TinyCanvasFeature initCanvasFeature() {
        TinyCanvasFeature feature = new TinyCanvasFeature();
        return feature;
    }

    private Map<String, Object> sessionPayload() {
        Map<String, Object> data = new HashMap<>();

        data.put(H5_PAGE_REF, getOuterPage());

        return data;
    }


    private void commitApm() {
        try {
            // Also returns early when no outer app exists, leaving the flag unset.
            if (mHasReport || mOuterApp == null) {
                return;
            }

            AppModel appModel = mOuterApp.getData(AppModel.class);
            // If no AppModel is stored, this throws, and the catch below only logs it.
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            if (appInfoModel != null) {
                LaunchMonitorUtils.commitApmCanvas("gcanvas", mCanvasType, appInfoModel);
                mHasReport = true;
            }
        } catch (Exception e) {
            RVLogger.e("EmbedGCanvasView", e.getMessage());
        }
    }

}
