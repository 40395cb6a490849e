/*
 * Loads a server-chosen dynamic page into this frame. onCreateView inflates the host layout into
 * mContainer and calls onResume, which sends one mtop request. On success, the response's type and
 * url go to initData. initData creates or reuses a container inside mContainer, adds bridges for
 * non-anchor use, and watches for the render result and for removal. Each stage reports start,
 * succeed or failed through UT with mToken and mLiveId, which setParams must provide before the
 * events are sent. mDestoryed stops late callbacks from touching views, and onDestroy removes the
 * container.
 */
package com.taobao.pelrerix_opensdk.midpush.dynamic;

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
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixWeexModuleCompat;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class DynamicWeblayerFrameAnchor extends AnchorBaseFrame {

    /**
     * Set by initData; it stays null until a successful response gives both a type and a url.
     */
    private BaseContainer2 mWebContiner;
    private ContainerManager mContainerManager;
    private boolean mInit;
    private View mContentView;
    /**
     * Set in onDestroy and checked by onResume and by both network callbacks.
     */
    private boolean mDestoryed;
    private String mLiveId;
    private String mToken;

    public DynamicWeblayerFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_dynamic_frame);
            mContainer = viewStub.inflate();
        }
        // Starts the request as soon as the view exists instead of waiting for a lifecycle resume;
        // mInit keeps a later real resume from repeating it.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mInit is set once the request is sent and cleared only if it fails, so a later resume
        // does not send another request or add another container.
        if (!mInit && !mDestoryed) {
            mInit = true;
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.anchor.container.live.get";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("version", "1");
            request.paramMap = paramMap;
            new NetworkRequest().sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.put("status", "succeed");
                    if (response != null && response.data != null) {
                        trackParams.put("result", response.data.toJSONString());
                    }
                    // The result is tracked before the mDestoryed check, so it is logged even when
                    // the frame is already gone.
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", mToken, mLiveId, trackParams);

                    if (mDestoryed) {
                        return;
                    }
                    // Both default to "". initData runs only when both are non-empty, so data with
                    // a type but no url creates no container.
                    String type = "";
                    String url = "";
                    if (response != null && response.data != null) {
                        if (response.data.get("type") != null) {
                            type = response.data.getString("type");
                        }

                        if (response.data.get("url") != null) {
                            url = response.data.getString("url");
                        }

                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
                            initData(type, url);
                        }
                    }
                }

                @Override
                public void onError(TBResponse response) {
                    // Clearing the flag lets the next onResume send the request again.
                    mInit = false;
                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.put("status", "failed");
                    trackParams.put("errorCode", response.errorCode);
                    trackParams.put("errorMsg", response.errorMsg);
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", mToken, mLiveId, trackParams);

                    if (mDestoryed) {
                        return;
                    }
                    // On failure the host view is hidden instead of left as an empty area.
                    mContainer.setVisibility(View.GONE);
                }
            }, request);

            // The start event is sent after sendRequest is called, and only on the call that
            // actually sends the request.
            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("status", "start");
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", mToken, mLiveId, trackParams);
        }
    }

    public void initData(String type, String url) {
        mContainerManager = ContainerManager.getInstance();
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("renderType", type);
        pageParams.put("url", url);
        // The inflated root is cast to ViewGroup, so the host layout's root must be a ViewGroup to
        // hold the container.
        mWebContiner = mContainerManager.createOrReuseContainer(type, url, mContext, (ViewGroup) mContainer, null, pageParams, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView webView) {
                // The live plugins and the pelrerix Weex module are registered only in the
                // non-anchor case reported by ExtendsCompat.
                if (ExtendsCompat.isNotAnchor()) {
                    WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(webView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance wxInstance) {
                // The Weex counterpart of the WebView plugins, with the same non-anchor condition.
                if (ExtendsCompat.isNotAnchor() && wxInstance != null) {
                    PelreRixWeexModuleCompat weexModuleCompat = new PelreRixWeexModuleCompat(wxInstance);
                    wxInstance.registerModuleIntercept("pelrerix", new WXSDKInstance.ModuleInterceptCallback() {
                        @Override
                        public WXSDKInstance.ModuleInterceptResult CallModuleMethod(String module, String method, JSONArray arguments, JSONObject options) {
                            // The intercept is registered only for the "pelrerix" module, so only
                            // the method, arguments and options are forwarded.
                            return weexModuleCompat.CallModuleMethod(method, arguments, options);
                        }
                    });
                }
            }
        });
        // The render and remove listeners are attached only when a container was obtained.
        if (mWebContiner != null) {
            mWebContiner.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View success) {
                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.put("status", "succeed");
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", mToken, mLiveId, trackParams);


                }

                @Override
                public void renderError(String errMsg) {
                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.put("status", "failed");
                    trackParams.put("errorMsg", errMsg);
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", mToken, mLiveId, trackParams);


                    // A failed render removes the container and hides the host; the toast with the
                    // error appears only in debug builds.
                    ContainerManager.getInstance().removeContainer(mWebContiner);
                    mContainer.setVisibility(View.GONE);
                    if (SystemUtils.sIsApkDebug) {
                        Toast.makeText(mContext, "动态化容器加载失败：" + errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Runs after setRenderListener, so the listener is in place for any result this call
            // leads to.
            mWebContiner.updateRenderStatus(pageParams.get("url"));

            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("status", "start");
            trackParams.put("params", pageParams.get("url"));
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", mToken, mLiveId, trackParams);
        }
        if (mWebContiner != null) {
            // Whenever the container reports removal, the empty host view is hidden.
            mWebContiner.setRemoveListener(() -> mContainer.setVisibility(View.GONE));
        }
    }

    @Override
    public void onDestroy() {
        // Set first so network callbacks still in flight return before touching views.
        mDestoryed = true;
        ContainerManager.getInstance().removeContainer(mWebContiner);
        super.onDestroy();
    }

    /**
     * Only stores the values; tracking events sent before this call carry the earlier values,
     * which start as null.
     */
    public void setParams(String liveId, String token){
        mLiveId = liveId;
        mToken = token;
    }
}
