/*
 * Loads a server-chosen dynamic container, an H5 page or a Weex page, into this component's
 * layout. onCreateView inflates the frame and calls onResume, which sends one logged-in request
 * for the container's render type and URL. On success, loadContainer asks the ContainerManager
 * singleton to create or reuse a container in the frame. For non-anchor users it also registers JS
 * plugins and a Weex module intercept. Each phase sends a tracking event with a start, succeed or
 * failed status. A request error, a render error or container removal hides the frame. destroyed
 * stops new requests and container loading after onDestroy.
 */
package com.taobao.pelrerix_opensdk.midpush.container;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultWVAlipay;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态化容器视图
 */

public class DynamicFrameView  extends BaseComponent2 {

    /**
     * True while a request is in flight or after one succeeded. It is reset only in onError.
     */
    private boolean loading;
    private ContainerManager containerManager;

    /**
     * The container from the last loadContainer call, removed again on render error and in
     * onDestroy.
     */
    private BaseContainer2 container;

    /**
     * Set in onDestroy and checked by onResume and by both request callbacks.
     */
    private boolean destroyed;
    /**
     * Tracking fields sent with every event. They are null until setTrackInfo runs.
     */
    private String pageName;
    private String pageParam;

    public DynamicFrameView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        if(parent != null){
            parent.setLayoutResource(R.layout.kb_live_dynamic_frame);
            // mContainer is inherited and becomes the parent ViewGroup for the loaded container.
            mContainer = parent.inflate();
        }
        // The first load starts at creation, and onResume tries again later only after a failed
        // request.
        onResume();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The loading flag stays set after a request is sent, and is cleared only on error so a
        // later resume can retry.
        if(loading || destroyed) {
            return;
        }
        loading = true;
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.container.live.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "1");
        tbRequest.paramMap = params;
        // The start event below is sent after the request is dispatched.
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("status", "succeed");
                if (response != null && response.data != null) {
                    args.put("result", response.data.toJSONString());
                }
                // The result is tracked even when the component was destroyed meanwhile, because
                // the destroyed check comes after this call.
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", pageParam, pageName, args);
                if (destroyed) {
                    return;
                }
                if (response != null && response.data != null) {
                    // A missing key becomes an empty string. Both type and url must be non-empty,
                    // or nothing is loaded and loading stays true.
                    String type = response.data.get("type") != null ? response.data.getString("type") : "";
                    String url = response.data.get("url") != null ? response.data.getString("url") : "";
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
                        loadContainer(type, url);
                    }

                }
            }

            @Override
            public void onError(TBResponse tbRequest) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("status", "failed");
                args.put("errorCode", tbRequest.errorCode);
                args.put("errorMsg", tbRequest.errorMsg);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", pageParam, pageName, args);
                // loading is cleared before the destroyed check, so a later onResume can send a
                // new request.
                loading = false;
                if (destroyed) {
                    return;
                }
                hideContainer();
            }
        }, tbRequest);

        Map<String, String> args = new HashMap<String, String>();
        args.put("status", "start");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", pageParam, pageName, args);
    }


    /**
     * params carries renderType and url to the container and also supplies the URL used for render
     * tracking below.
     */
    public void loadContainer(String renderType, String url){
        containerManager = ContainerManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("renderType", renderType);
        params.put("url", url);

        container = containerManager.createOrReuseContainer(renderType, url, mContext, (ViewGroup)mContainer, null, params, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView ucWebView) {
                // The plugins are registered only when ExtendsCompat.isNotAnchor() is true.
                // Otherwise the web view gets none of these plugins.
                if(ExtendsCompat.isNotAnchor()) {
                    WVPluginManager.registerLocalPlugin(ucWebView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(ucWebView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                    WVPluginManager.registerLocalPlugin(ucWebView, "WVAliPay", DefaultWVAlipay.class);
                }

            }
            @Override
            public void onWeexInstanceCreated(WXSDKInstance wxsdkInstance) {
                // The intercept is set up only for non-anchor users and a non-null instance. One
                // bridge object serves all calls from that instance.
                if (ExtendsCompat.isNotAnchor() && wxsdkInstance != null) {
                    final WeexContainerBridge weexContainerBridge = new WeexContainerBridge(wxsdkInstance);
                    // Calls to the "pelrerix" Weex module go to WeexContainerBridge.
                    wxsdkInstance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                        @Override
                        public WXSDKInstance.f a(String module, String method, JSONArray arguments, JSONObject extra) {
                            return weexContainerBridge.handleJsCall(method, arguments, extra);
                        }
                    });
                }
            }
        });
        // With no container returned, no render tracking or listeners are set up.
        if(container != null) {
            container.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View v) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("status", "succeed");
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", pageParam, pageName, args);
                }

                @Override
                public void renderError(String errorMsg) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("status", "failed");
                    args.put("errorMsg", errorMsg);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", pageParam, pageName, args);
                    // A failed render removes the container from the manager before hiding the
                    // frame. Debug builds also show a toast with the error.
                    ContainerManager.getInstance().removeContainer(container);
                    hideContainer();
                    if (SystemUtils.sIsApkDebug) {
                        Toast.makeText(mContext, "动态化容器加载失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Passes the URL to the container before the start event is tracked.
            container.updateRenderStatus(params.get("url"));
            Map<String, String> args = new HashMap<String, String>();
            args.put("status", "start");
            args.put("params", params.get("url"));
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", pageParam, pageName, args);
        }
        if (container != null) {
            // When the manager removes the container, the frame is hidden too.
            container.setRemoveListener(() -> {
                hideContainer();
            });
        }
    }

    /**
     * Hides only the frame view and leaves the container and the loading flag as they are.
     */
    private void hideContainer() {
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Removes the container from the shared manager and then runs the base teardown.
        ContainerManager.getInstance().removeContainer(container);
        super.onDestroy();
    }

    /**
     * Must be called before onCreateView for the first request's events to carry page name and
     * properties, because onCreateView starts the request at once.
     */
    public void setTrackInfo(String pageName, String pageProperties) {
        this.pageName = pageName;
        this.pageParam = pageProperties;
    }

}
