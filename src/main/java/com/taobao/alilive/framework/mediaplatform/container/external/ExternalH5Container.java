/*
 * Hosts an external web page in a WindVane UC web view and reports its loading to UT as
 * webViewLoad events tagged renderType h5, with status start, succeed or failed. renderByUrl loads
 * the url, stamps the start time and schedules message 1000. The web view client ends loading when
 * the page finishes or fails, and on failure also asks the container manager to remove this
 * container. UT reports are skipped whenever getUTParams returns null. onDestroy releases the web
 * view, so later calls skip it.
 */
package com.taobao.alilive.framework.mediaplatform.container.external;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.framework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.framework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.alilive.framework.utils.UT;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class ExternalH5Container extends AbsContainer {
    private static final String TAG = "ExternalH5Container";
    private WVUCWebView mWebView;

    public ExternalH5Container(Context context, ViewGroup root, Map<String, String> params, Map<String, String> utParams) {
        super(context, root, params, utParams);
    }

    @Override
    public View onCreateView(Map<String, String> params) {
        // Each web view starts with an empty cache, a transparent background (color 0), software
        // rendering, JavaScript on, password saving off and the searchBoxJavaBridge_ interface
        // removed.
        mWebView = new WVUCWebView(mContext);
        mWebView.clearCache();
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setWebViewClient(new WVUCWebViewClient(mContext) {
            @Override
            public void onPageStarted(WebView webView, String msg, Bitmap bitmap) {
                super.onPageStarted(webView, msg, bitmap);
            }

            // loadRealTime is measured when the page finishes and is separate from loadTime in
            // onRenderSuccess. Both count milliseconds from the start stamp set in renderByUrl.
            @Override
            public void onPageFinished(WebView webView, String msg) {
                super.onPageFinished(webView, msg);
                mLoading = false;
                if (getUTParams() != null) {
                    Map<String, String> args = new HashMap<>();
                    args.putAll(getUTParams());
                    args.put("renderType", "h5");
                    args.put("status", "succeed");
                    args.put("loadRealTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
                    UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
                }
            }

            // A load error removes the whole container through the manager, which finds it by
            // matching this layout against each container's view. It then reports the error code
            // and message.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String errorMsg, String ulr) {
                super.onReceivedError(webView, errorCode, errorMsg, ulr);
                mLoading = false;
                PelreRixContainerManager.getInstance().removeContainer(mDWPenetrateFrameLayout);
                if (getUTParams() != null) {
                    Map<String, String> args = new HashMap<>();
                    args.putAll(getUTParams());
                    args.put("renderType", "h5");
                    args.put("status", "failed");
                    args.put("errorCode", String.valueOf(errorCode));
                    args.put("errorMsg", errorMsg);
                    UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
                }
            }
        });
        // Reports that a web view was added, once for each onCreateView call.
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview", getFormatUTParams());
        return mWebView;
    }

    @Override
    public View getCreateView() {
        return mWebView;
    }

    @Override
    protected void preRenderByUrl(String url) {

    }

    /**
     * Without a web view nothing loads or is reported, but the render flag is still reset and
     * message 1000 is rearmed. Removing the pending message first keeps only one queued.
     */
    @Override
    protected void renderByUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            if (getUTParams() != null) {
                Map<String, String> args = new HashMap<>();
                args.putAll(getUTParams());
                args.put("renderType", "h5");
                args.put("status", "start");
                UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
            }
        }
        mRenderSuccess = false;
        mWeakHandler.removeMessages(1000);
        mWeakHandler.sendEmptyMessageDelayed(1000, mMaxLoadTime);
    }

    /**
     * Reports a failed load with errorMsg renderTimeout and no error code.
     */
    @Override
    protected void onRenderTimeOut() {
        if (getUTParams() != null) {
            Map<String, String> args = new HashMap<>();
            args.putAll(getUTParams());
            args.put("renderType", "h5");
            args.put("status", "failed");
            args.put("errorMsg", "renderTimeout");
            UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
        }
    }

    @Override
    protected void onRenderSuccess() {
        if (getUTParams() != null) {
            Map<String, String> args = new HashMap<>();
            args.putAll(getUTParams());
            args.put("renderType", "h5");
            args.put("status", "succeed");
            args.put("loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
            UT.utCustom(getUTParams().get("pageName"), 2101, "webViewLoad", getUTParams().get("token"), getUTParams().get("liveId"), args);
        }
    }

    @Override
    protected void onPreRenderPerformanceStatus(boolean isSuccess, JSONObject result) {

    }

    @Override
    protected void onRenderPerformanceSuccess(JSONObject result) {

    }

    /**
     * coreDestroy releases the web view's engine. Setting the field to null makes renderByUrl and
     * onActivityResult skip the web view afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.coreDestroy();
            mWebView = null;
        }
    }

    @Override
    protected void onMessageReceived(String event, String data) {

    }

    /**
     * Passes activity results on to the web view. Nothing happens after onDestroy has cleared it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
