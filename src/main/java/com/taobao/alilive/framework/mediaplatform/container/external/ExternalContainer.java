/*
 * Shows a web page in a WVUCWebView as a container's content. createContentView builds and
 * configures the view, and onRenderStatus loads the URL, records startTime and restarts a render
 * timeout. The web client and the render hooks report start, success, failure and timeout through
 * UtTracker hits that copy the container's params. A load error asks ContainerManager to remove
 * this container by its root layout. destroy releases and nulls the web view, so later URL loads
 * and activity results are skipped.
 */
package com.taobao.alilive.framework.mediaplatform.container.external;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.data.UtTracker;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class ExternalContainer extends BaseContainer2 {
    private static final String TAG = "a";
    /**
     * Created in createContentView and set to null in destroy. Every other use checks it for null
     * first.
     */
    private WVUCWebView webView;
    public ExternalContainer(Context context, ViewGroup parent, Map<String, String> params, Map<String, String> configMap) {
        super(context, parent, params, configMap);
    }

    @Override
    public View createContentView(Map<String, String> config) {
        webView = new WVUCWebView(context);
        webView.clearCache();
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(1, null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // Removes any JavaScript interface registered under this name, so page scripts cannot
        // reach it through the bridge.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebViewClient(new WVUCWebViewClient(context) {
            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                // initialized is true only between loadUrl in onRenderStatus and the page
                // finishing or failing.
                initialized = false;

                if (getParams() != null) {
                    Map<String, String> arg = new HashMap<>();
                    arg.putAll(getParams());
                    arg.put("renderType", "h5");
                    arg.put("status", "succeed");
                    // loadRealTime measures from the startTime set in onRenderStatus. For example,
                    // a load started at 1000 ms that finishes at 1450 ms reports "450".
                    arg.put("loadRealTime", String.valueOf(System.currentTimeMillis() - startTime));
                    UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"), getParams().get("liveId"), arg);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                initialized = false;

                // A failed load tears the container down through removeContainer, which plays the
                // exit animation and then recycles or destroys it.
                ContainerManager.getInstance().removeContainerByLayout(rootLayout);

                if (getParams() != null) {
                    Map<String, String> arg = new HashMap<>();
                    arg.putAll(getParams());
                    arg.put("renderType", "h5");
                    arg.put("status", "failed");
                    arg.put("errorCode", String.valueOf(errorCode));
                    arg.put("errorMsg", description);
                    UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"), getParams().get("liveId"), arg);
                }
            }
        });
        // Logged once per web view creation, before any URL is loaded.
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview", getIdentifier());
        return webView;
    }

    @Override
    public View createDefaultView() {
        // Returns the same view as createContentView, which is null until that method has run or
        // after destroy.
        return webView;
    }

    @Override
    protected void onPreRenderStatus(String status) {
    }

    @Override
    protected void onPreRenderResult(boolean success, JSONObject result) {
    }

    @Override
    protected void onRenderStatus(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            // startTime is set right after loadUrl and is the base for loadRealTime, loadTime and
            // the timing of the render timeout.
            initialized = true;
            startTime = System.currentTimeMillis();
            if (getParams() != null) {
                Map<String, String> arg = new HashMap<>();
                arg.putAll(getParams());
                arg.put("renderType", "h5");
                arg.put("status", "start");
                UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"), getParams().get("liveId"), arg);
            }
        }
        // Cleared whenever a new URL starts rendering, even when there is no web view to load it.
        rendered = false;
        // restart the render timeout
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, timeout);
    }

    @Override
    protected void onPerformanceRenderSuccess(JSONObject data) {

    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the web view core is released. Nulling the field
        // makes the null checks in onRenderStatus and onActivityResult skip the view.
        super.destroy();
        if (webView != null) {
            webView.coreDestroy();
            webView = null;
        }
    }

    @Override
    protected void onRenderSuccess() {
        if (getParams() != null) {
            Map<String, String> arg = new HashMap<>();
            arg.putAll(getParams());
            arg.put("renderType", "h5");
            arg.put("status", "succeed");
            // Reports loadTime, unlike the loadRealTime sent from onPageFinished. Both use
            // startTime and report status "succeed".
            arg.put("loadTime", String.valueOf(System.currentTimeMillis() - startTime));
            UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"), getParams().get("liveId"), arg);
        }
    }

    @Override
    protected void onRenderTimeout() {
        if (getParams() != null) {
            Map<String, String> arg = new HashMap<>();
            arg.putAll(getParams());
            arg.put("renderType", "h5");
            arg.put("status", "failed");
            // The timeout is reported as a failure with a fixed errorMsg and no errorCode, unlike
            // the web client's error report.
            arg.put("errorMsg", "renderTimeout");
            UtTracker.sendCustomHit(getParams().get("pageName"), 2101, "webViewLoad", getParams().get("token"), getParams().get("liveId"), arg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            // Forwards the activity result so that pages which started an activity, such as a file
            // chooser, get the result.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onServiceEvent(String eventName, String data) {

    }
}
