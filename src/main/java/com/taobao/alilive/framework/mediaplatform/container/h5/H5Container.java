/*
 * Hosts an H5 page in one lazily built PelreRixWebView and reports how each load and render ends
 * to AppMonitor, UtTracker, PerformanceTracker and the base class's renderListener.
 * onPreRenderStatus reads query flags from the URL once, to prefetch the HTML, fetch a cache
 * package or pre-render the page. onRenderStatus then either loads the URL, which stamps
 * startTime, sets initialized and arms a timeout, or attaches a page that was already pre-rendered
 * and only posts events to it. The WVUCWebViewClient callbacks and onRenderSuccess /
 * onRenderTimeout close the load. Lifecycle and event methods forward to page JavaScript through
 * WVStandardEventCenter, and each one is skipped while webView is null.
 */
package com.taobao.alilive.framework.mediaplatform.container.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.prefetch.ResourcePrefetch;
import android.taobao.windvane.extra.uc.prefetch.ResourceRequest;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.data.UtTracker;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.performance.PerformanceData;
import com.taobao.alilive.framework.mediaplatform.container.performance.PerformanceTracker;
import com.taobao.alilive.framework.mediaplatform.container.performance.TBLiveBaseProxyPlugin;
import com.taobao.alilive.framework.mediaplatform.container.performance.prerender.PreRenderManager;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.tao.log.TLog;
import com.taobao.zcache.j;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Container that shows an H5 page in a PelreRixWebView and reports load and render outcomes to
 * AppMonitor and UtTracker. It can pre-render a page and later attach it instead of loading the
 * URL again.
 */
public class H5Container extends BaseContainer2 {
    /**
     * Log tag for the TaoLog, TLog and logInfo calls in this class.
     */
    private static final String TAG2 = "a";

    /**
     * Set by createWebView and cleared by destroy, or just before a rebuild in onRenderStatus;
     * methods that call into it check it for null first.
     */
    private PelreRixWebView webView;
    /**
     * Assigned only after super returns, so a createWebView that runs inside the super constructor
     * finds it still null and skips the callback.
     */
    private H5ContainerCallback webViewListener;
    /**
     * Replaced on each createContentView; parseUrl writes the prerender, preload and ssr flags
     * into it, and every PerformanceTracker call gets it together with pageId.
     */
    private PerformanceData perfData;
    /**
     * Random UUID made in createContentView; it keys this page's PerformanceTracker records and
     * the preRenderManager.preRender call.
     */
    private String pageId;

    /**
     * Becomes true only when parseUrl reaches its end, so an empty URL lets a later
     * onPreRenderStatus try again.
     */
    private boolean urlParsed = false;
    /**
     * Holds the pre-render state (pre-rendering, pre-rendered, attached) that onPageStarted and
     * onRenderStatus branch on.
     */
    public PreRenderManager preRenderManager = new PreRenderManager();
    /**
     * Stays true unless onRenderStatus takes the pre-render branch, which clears it; the rebuild
     * path sets it back to true so the URL gets loaded.
     */
    private boolean shouldLoadUrl = true;

    public H5Container(final Context context, Map<String, String> defaultParam, Map<String, String> customParam,
                       H5ContainerCallback listener) {
        super(context, defaultParam, customParam);
        webViewListener = listener;
        // This covers the case where the web view was built while super ran and the listener was
        // not yet set; a web view built later is reported from createWebView instead.
        if (webView != null && webViewListener != null) {
            webViewListener.onWebViewCreated(webView);
        }
    }

    public H5Container(final Context context, final ViewGroup container, Map<String, String> defaultParam, Map<String, String> customParam,
                       H5ContainerCallback listener) {
        super(context, container, defaultParam, customParam);
        webViewListener = listener;
        if (webView != null && webViewListener != null) {
            webViewListener.onWebViewCreated(webView);
        }
    }

    @Override
    public View createContentView(Map<String, String> params) {
        // A new PerformanceData and pageId on every call, but createWebView keeps an existing web
        // view, so a second call reuses the view under a new id.
        perfData = new PerformanceData();
        pageId = UUID.randomUUID().toString();
        createWebView();
        return webView;
    }

    @Override
    public View createDefaultView() {
        // Returns the same view as createContentView, which is null before it is built or after
        // destroy.
        return webView;
    }

    private void createWebView() {
        // The null guard makes repeated calls harmless; only the rebuild in onRenderStatus clears
        // webView first on purpose.
        if (webView == null) {
            PerformanceTracker.onWebViewCreateStart(pageId, perfData);
            webView = new PelreRixWebView(context);
            // The web view keeps a reference to the params map, and setParams pushes it again when
            // the map changes.
            webView.setUTParams(params);
            // Appended after the suffix PelreRixWebView.init already added, so both markers end up
            // in the string.
            String ua = webView.getUserAgentString() + " TLHybrid/(LiveAnchorZhibo,1.0.0)";
            webView.setUserAgentString(ua);
            webView.setWebViewClient(new WVUCWebViewClient(context) {

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    // While a pre-render is running, the page gets window._tl_x_prerender=true
                    // before the base client handles the start; the callback only writes a log
                    // line.
                    if (preRenderManager.isPreRendering()) {
                        webView.evaluateJavascript(";" + "window._tl_x_prerender=true;\n" +
                                "console.log(\"注入_tx_x_prerender\"+window._tl_x_prerender);", new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String s) {
                                TaoLog.i(TAG2, "注入window._tl_x_prerender");
                            }
                        });

                    }
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // Clearing initialized marks the load that onRenderStatus started as finished.
                    initialized = false;
                    // The load time is the time since onRenderStatus called loadUrl; for example
                    // startTime 1000 and finish at 1450 gives loadTime 450.
                    AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_load",
                            MediaPlatformUtils.appendParam(getIdentifier(), "loadTime",
                                    String.valueOf(System.currentTimeMillis() - startTime)));
                    if (H5Container.this.getParams() != null) {
                        Map<String, String> params = new HashMap<>();
                        params.putAll(H5Container.this.getParams());
                        params.put("renderType", "h5");
                        params.put("status", "succeed");
                        params.put("loadRealTime", String.valueOf(System.currentTimeMillis() - startTime));
                        UtTracker.sendCustomHit(H5Container.this.getParams().get("pageName"),
                                2101, "webViewLoad", H5Container.this.getParams().get("token"),
                                H5Container.this.getParams().get("liveId"), params);
                    }
                    // Success goes to the listener only when one is set, and notifyRenderSuccess
                    // in the base class runs first.
                    if (renderListener != null) {
                        notifyRenderSuccess();
                        renderListener.renderSuccess(webView);
                    }
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    // Stays empty when no SslError is passed, so the failure is still reported
                    // with an empty message.
                    String errorMsg = "";
                    if (sslError != null) {
                        errorMsg = sslError.toString();
                    }
                    AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load",
                            getIdentifier(), "SslError", errorMsg);
                    if (H5Container.this.getParams() != null) {
                        Map<String, String> params = new HashMap<>();
                        params.putAll(H5Container.this.getParams());
                        params.put("renderType", "h5");
                        params.put("status", "failed");
                        params.put("errorMsg", errorMsg);
                        UtTracker.sendCustomHit(H5Container.this.getParams().get("pageName"),
                                2101, "webViewLoad", H5Container.this.getParams().get("token"),
                                H5Container.this.getParams().get("liveId"), params);
                    }
                    if (renderListener != null) {
                        renderListener.renderError(errorMsg);
                    }
                    // Every failure path here, and the render timeout, ends by hiding the quick
                    // window after the listener has been told.
                    hideQuickWindow();
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    // Unlike the SSL path, a load error also clears initialized, the same as a
                    // finished page.
                    initialized = false;
                    AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load",
                            getIdentifier(), String.valueOf(errorCode), description);
                    if (H5Container.this.getParams() != null) {
                        Map<String, String> params = new HashMap<>();
                        params.putAll(H5Container.this.getParams());
                        params.put("renderType", "h5");
                        params.put("status", "failed");
                        params.put("errorCode", String.valueOf(errorCode));
                        params.put("errorMsg", description);
                        UtTracker.sendCustomHit(H5Container.this.getParams().get("pageName"),
                                2101, "webViewLoad", H5Container.this.getParams().get("token"),
                                H5Container.this.getParams().get("liveId"), params);
                    }
                    if (renderListener != null) {
                        renderListener.renderError(description);
                    }
                    hideQuickWindow();
                }
            });
            if (webViewListener != null) {
                webViewListener.onWebViewCreated(webView);
            }
            // Registers TBLiveBaseProxyPlugin on this web view under the name PelreRixBasePlugin,
            // the prefix of the events posted below.
            WVPluginManager.registerLocalPlugin(webView, "PelreRixBasePlugin", TBLiveBaseProxyPlugin.class);
            AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview",
                    getIdentifier());
            // The view stays hidden until onRenderSuccess or the pre-render attach branch of
            // onRenderStatus makes it and the parent visible.
            webView.setVisibility(View.GONE);
            PerformanceTracker.onWebViewCreateEnd(pageId, perfData);
        }

    }

    public View getWebView() {
        return webView;
    }

    @Override
    public void setParams(Map<String, String> params) {
        super.setParams(params);
        if (webView != null) {
            // Passes whatever super.setParams stored, so a web view that already exists tracks the
            // new map.
            webView.setUTParams(this.params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the web view, then tells the page it is inactive and has disappeared;
            // onRelease sends the same three calls.
            webView.onPause();
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.live.inactive", null);
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixBasePlugin.event.pageDisappear", "{}");
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (webView != null) {
            webView.onPause();
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.live.inactive", null);
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixBasePlugin.event.pageDisappear", "{}");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            // Forwarded so results of activities started from the page reach the web view.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (webView != null) {
            // Once webView is null, every later lifecycle and event method does nothing.
            webView.coreDestroy();
            webView = null;
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            // The reverse of onPause, the active and pageAppear events, and then a refresh on
            // every resume.
            webView.onResume();
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.live.active", null);
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixBasePlugin.event.pageAppear", "{}");
            webView.refresh();
        }
    }

    @Override
    protected void onRenderStatus(String url) {
        if (webView != null) {
            // Two cases: the URL is not the pre-rendered one and nothing is attached yet, or the
            // else branch, where the URL is the pre-rendered one or a page is already attached.
            if (!preRenderManager.isPreRenderUrl(url) && !preRenderManager.isAttached()) {
                // With a pre-render running or done, the web view already holds another page, so
                // it is rebuilt before the requested URL is loaded.
                if (preRenderManager.isPreRendering() || preRenderManager.isPreRendered()) {
                    // 页面实际已经加载了，需要额外重建一下
                    webView.destroy();
                    webView = null;
                    createWebView();
                    attach();
                    shouldLoadUrl = true;
                }
            } else {
                // Once a page is attached, every later call ends here and never reloads the URL;
                // an empty URL only clears shouldLoadUrl.
                if (!TextUtils.isEmpty(url)) {
                    if (!preRenderManager.isAttached()) {
                        // First visit to the pre-rendered URL: the page gets an Attach event with
                        // accessUrl, is marked attached, then gets pageAppear with isInit true.
                        JSONObject object = new JSONObject();
                        object.put("accessUrl", url);
                        // 首次渲染跳转到预渲染
                        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixBasePlugin.Event.PreRender.Attach", object.toJSONString());
                        preRenderManager.markAttached();
                        JSONObject params = new JSONObject();
                        params.put("isInit", true);
                        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixBasePlugin.event.pageAppear", params.toJSONString());
                    } else {
                        // 非首次渲染，再次访问Url认为是刷新
                        JSONObject params = new JSONObject();
                        params.put("isInit", false);
                        WVStandardEventCenter.postNotificationToJS(webView, "PelreRixBasePlugin.event.pageAppear", params.toJSONString());
                    }
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (parent != null) {
                        parent.setVisibility(View.VISIBLE);
                    }
                    // The web view and its parent are made visible here because this path skips
                    // loadUrl and never gets a page-finished callback of its own.
                    attach();
                }
                shouldLoadUrl = false;
            }
            // Only the load path below starts timing; for an attached pre-render, startTime keeps
            // its earlier value.
            if (shouldLoadUrl) {
                webView.loadUrl(url);
                // startTime is stamped after loadUrl and is the base for loadRealTime in
                // onPageFinished and for the times in onRenderSuccess.
                startTime = System.currentTimeMillis();
                initialized = true;
                //UT
                if (this.getParams() != null) {
                    Map<String, String> params = new HashMap<>();
                    params.putAll(this.getParams());
                    params.put("renderType", "h5");
                    params.put("status", "start");
                    UtTracker.sendCustomHit(this.getParams().get("pageName"),
                            2101, "webViewLoad", this.getParams().get("token"),
                            this.getParams().get("liveId"), params);
                }
                PerformanceTracker.onPageLoadStart(pageId, url, perfData); // 上报页面开始加载监控
                // rendered goes back to false, and the pending message 1000 is removed before a
                // new one is queued, so each load has one timer of timeout ms.
                rendered = false;
                handler.removeMessages(1000);
                handler.sendEmptyMessageDelayed(1000, timeout);
            }
        }
    }

    @Override
    protected void onPreRenderStatus(String url) {
        // The URL is parsed at most once per container, and parseUrl's own calls to
        // onPreRenderStatus always ask it to resolve pre-rendering.
        if (!urlParsed) {
            parseUrl(url, true);
        }
    }

    /**
     * 解析URL采取的动作
     */
    private void parseUrl(String url, boolean resolvePrerender) {
        // Empty or unparseable URLs return early and leave urlParsed false.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        String zcacheId = uri.getQueryParameter("tl-x-pre-zcache");

        // Uri.getBooleanQueryParameter returns false for a missing key, "false" or "0" and true
        // for any other value, so "?tl-x-prerender=1&x-preload=true" sets preRender and preload
        // but not ssr.
        perfData.preRender = uri.getBooleanQueryParameter("tl-x-prerender", false);
        perfData.preload = uri.getBooleanQueryParameter("x-preload", false);
        perfData.ssr = uri.getBooleanQueryParameter("x-ssr", false);

        // The cache package is requested only when perfData.preZCache is already true and the
        // query has a non-empty tl-x-pre-zcache value.
        if (perfData.preZCache && !TextUtils.isEmpty(zcacheId)) {
            preLoadZCache(zcacheId);
        }

        if (perfData.preload) {
            preLoadHtml(url);
        }
        // Prefetching the HTML runs before the pre-render request when a URL sets both flags.
        if (resolvePrerender && perfData.preRender) {
            preRenderUrl(url);
        }
        urlParsed = true;
    }

    /**
     * 预加载zcache离线包
     */
    private void preLoadZCache(String zcacheId) {
        // The id is passed to j.a as a one-element list and then logged.
        j.a(Arrays.asList(zcacheId));
        TLog.loge("TaobaoLiveContainer", TAG2, "preLoadZCache:" + zcacheId);
    }


    /**
     * 预渲染指定的Url
     */
    private void preRenderUrl(String url) {
        // The pre-render start is reported only when preRenderManager accepts the request, but the
        // log line is written either way.
        if (preRenderManager.preRender(url, pageId, this, perfData)) {
            PerformanceTracker.onPreRenderStart(pageId, url, perfData);
        }
        TLog.loge("TaobaoLiveContainer", TAG2, "preRenderUrl:" + url);
    }

    private void preLoadHtml(String url) {
        // Builds a plain GET request for the page URL and hands it to the shared ResourcePrefetch
        // instance.
        ResourceRequest request = new ResourceRequest.Builder()
                .setUrl(url)
                .setMethod("GET")
                .build();
        ResourcePrefetch.getInstance().prefetch(request);
        TLog.loge("TaobaoLiveContainer", TAG2, "preLoadHtml:" + url);
    }


    @Override
    protected void onRenderSuccess() {
        // Times are measured from the startTime set by the last loadUrl, and the UtTracker hit
        // stores them as loadTime rather than loadRealTime.
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_render",
                MediaPlatformUtils.appendParam(getIdentifier(), "renderTime",
                        String.valueOf(System.currentTimeMillis() - startTime)));
        if (getParams() != null) {
            Map<String, String> params = new HashMap<>();
            params.putAll(getParams());
            params.put("renderType", "h5");
            params.put("status", "succeed");
            params.put("loadTime", String.valueOf(System.currentTimeMillis() - startTime));
            UtTracker.sendCustomHit(getParams().get("pageName"),
                    2101, "webViewLoad", getParams().get("token"),
                    getParams().get("liveId"), params);
        }
        // This is where a normally loaded page first becomes visible, since createWebView leaves
        // it hidden.
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (parent != null) {
            parent.setVisibility(View.VISIBLE);
        }
        if (renderListener != null) {
            renderListener.renderSuccess(webView);
        }
    }

    @Override
    protected void onPerformanceRenderSuccess(JSONObject object) {
        // A null object is ignored; the URL is sent as an empty string once the web view is gone.
        if (object != null) {
            PerformanceTracker.onPerformanceRender(pageId, object, webView != null ? webView.getUrl() : "", perfData);
        }
    }

    @Override
    protected void onPreRenderResult(boolean success, final JSONObject object) {
        // The outcome is stored in preRenderManager and also reported to PerformanceTracker with
        // the current URL.
        preRenderManager.setPreRenderResult(success);
        PerformanceTracker.onPreRenderResult(pageId, success, object, webView != null ? webView.getUrl() : "", perfData);
    }

    @Override
    protected void onRenderTimeout() {
        // The timeout is reported with an empty error code and "renderTimeout" as the message, the
        // same text the listener gets.
        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_render",
                getIdentifier(), "", "renderTimeout");
        if (getParams() != null) {
            Map<String, String> params = new HashMap<>();
            params.putAll(getParams());
            params.put("renderType", "h5");
            params.put("status", "failed");
            params.put("errorMsg", "renderTimeout");
            UtTracker.sendCustomHit(getParams().get("pageName"),
                    2101, "webViewLoad", getParams().get("token"),
                    getParams().get("liveId"), params);
        }
        if (renderListener != null) {
            renderListener.renderError("renderTimeout");
        }
        hideQuickWindow();
    }

    @Override
    public void onServiceEvent(String msgType, String message) {
        // Every service message is logged, then posted to the page with msgType as the event name
        // and message as the payload.
        NetworkService.getConfigProvider().logInfo(TAG2, "onMessageReceived ----- msgType = " + msgType
                + " message  = " + message);
        if (webView != null) {
            WVStandardEventCenter.postNotificationToJS(webView, msgType, message);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (webView != null) {
            // Visibility changes reach the page as container.show or container.hide with no
            // payload.
            WVStandardEventCenter.postNotificationToJS(webView, visible ? "PelreRixWVPlugin.Event.container.show" : "PelreRixWVPlugin.Event.container.hide", null);
        }
    }

    @Override
    public void onEventData(String event, Map<String, Object> data) {
        if (webView != null) {
            // If fastjson cannot serialize the map, the exception is swallowed and the event is
            // dropped.
            try {
                WVStandardEventCenter.postNotificationToJS(webView, event, JSON.toJSONString(data));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onMessageReceived(int what, Object obj) {
        super.onMessageReceived(what, obj);
        if (webView != null) {
            // For example, what 3 with a null obj posts {"eventType":3}; data is added only when
            // obj is not null.
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", what);
                if (obj != null) {
                    object.put("data", obj);
                }
            } catch (Exception e) {
                // ignore
            }
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.component", object.toString());
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        super.onEvent(event, data);
        if (webView != null) {
            // Same shape as onMessageReceived but keyed by the event name, e.g.
            // {"eventType":"x","data":...}, posted as a component event.
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", event);
                if (data != null) {
                    object.put("data", data);
                }
            } catch (Exception e) {
                // ignore
            }
            WVStandardEventCenter.postNotificationToJS(webView, "PelreRixWVPlugin.Event.component", object.toString());
        }
    }
}
