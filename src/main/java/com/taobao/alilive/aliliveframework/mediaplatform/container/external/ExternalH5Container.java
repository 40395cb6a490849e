/*
 * Hosts an external web page in a WVUCWebView inside a FrameLayout and reports load timing and
 * failures to AppMonitor. onCreateView must run first: it builds the views and installs a client
 * whose callbacks clear mLoading. renderByUrl does nothing while mWebView is null, and it stamps
 * mStartLoadTime, which onPageFinished subtracts from the current time. A load error also removes
 * this container's layout from PelreRixContainerManager. onDestroy tears down the web core and
 * nulls the field, so later renderByUrl calls are ignored.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.util.Map;

public class ExternalH5Container extends AbsContainer {
    private static final String TAG = ExternalH5Container.class.getSimpleName();

    private WVUCWebView mWebView;
    private FrameLayout mWrapper;

    public ExternalH5Container(Context context, ViewGroup parentView, Map<String, String> utParams,
                               Map<String, String> config) {
        super(context, parentView, utParams, config);
    }

    @Override
    public View onCreateView(Map<String, String> configMap) {
        // The white wrapper covers the area while the page loads; onPageFinished turns it
        // transparent so that the page, drawn on a transparent web view, shows over what lies
        // beneath.
        mWrapper = new FrameLayout(mContext);
        mWrapper.setBackgroundColor(Color.WHITE);
        mWebView = new WVUCWebView(mContext);
        mWebView.clearCache();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Detaches this named JavaScript interface so page scripts cannot reach it through the web
        // view.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        mWebView.setWebViewClient(new WVUCWebViewClient(mContext) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mLoading = false;
                if (mWrapper != null) {
                    mWrapper.setBackgroundColor(Color.TRANSPARENT);
                }
                // Load time is the gap since renderByUrl stamped mStartLoadTime: a load started at
                // 1000 ms and finished at 1450 ms is committed with loadTime "450".
                AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_load",
                        PlatformUtils.appendUTParams(getFormatUTParams(), "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                mLoading = false;
                // On a load error the container is dropped from the manager by its
                // mDWPenetrateFrameLayout, so later lookups by that layout no longer find it.
                PelreRixContainerManager.getInstance().removeContainer(mDWPenetrateFrameLayout);
                AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load",
                        getFormatUTParams(), String.valueOf(errorCode), description);
            }
        });
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview", getFormatUTParams());

        mWrapper.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return mWrapper;
    }

    @Override
    protected void renderByUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            // mLoading and mStartLoadTime are set right after loadUrl, and the client callbacks
            // installed in onCreateView clear or read them.
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onRenderSuccess() {

    }

    @Override
    protected void onRenderTimeOut() {

    }

    @Override
    protected void onMessageReceived(String eventType, String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // coreDestroy releases the web engine; nulling the field turns renderByUrl into a
            // no-op afterwards.
            mWebView.coreDestroy();
            mWebView = null;
        }
    }
}
