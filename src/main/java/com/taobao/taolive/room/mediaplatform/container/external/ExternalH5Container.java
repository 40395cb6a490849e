/*
 * onCreateView builds the wrapper and the web view and installs a client whose load callbacks
 * clear mLoading and send a monitor event. renderByUrl starts a load, sets mLoading and stamps
 * mStartLoadTime, so the load time reported on finish is measured from that call. Each event
 * carries the container's UT params plus the action, the outcome and the url. The render, timeout,
 * message and event hooks do nothing here. onDestroy destroys the web view core after the base
 * cleanup.
 */
package com.taobao.taolive.room.mediaplatform.container.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.utils.TrackUtils;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for an outside H5 page: a plain web view on a white wrapper that turns transparent
 * once the page has loaded. A page that fails to load removes its container. It takes no room
 * messages or events.
 */
public class ExternalH5Container extends AbsContainer {

    private WVUCWebView mWebView;
    private FrameLayout mWrapper;

    public ExternalH5Container(Context context, ViewGroup parentView, Map<String, String> utParams,
                               Map<String, String> styleParams, String sceneType) {
        super(context, parentView, utParams, styleParams, sceneType);
    }

    @Override
    public View onCreateView(Map<String, String> styleParams) {
        mWrapper = new FrameLayout(mContext);
        // The white background covers the area while the page loads; onPageFinished clears it.
        mWrapper.setBackgroundColor(Color.WHITE);
        mWebView = new WVUCWebView(mContext);
        mWebView.clearCache();
        // The web view is transparent, so whatever colour the wrapper has at that moment shows
        // through it.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        mWebView.setWebViewClient(new WVUCWebViewClient(mContext) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mLoading = false;
                if (mWrapper != null) {
                    mWrapper.setBackgroundColor(Color.TRANSPARENT);
                }
                // The load time is the current time minus mStartLoadTime from renderByUrl; for
                // example, a load started at 1000 ms that finishes at 1350 ms reports "350".
                track("h5_load", "true", "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                mLoading = false;
                // Any load error removes this container through the manager; the page is not
                // loaded again.
                PelreRixContainerManager.getInstance().removeContainer(ExternalH5Container.this);
                track("h5_load", "false", "errorCode", String.valueOf(errorCode));
            }
        });

        mWrapper.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mWrapper;
    }

    private void track(String action, String success, String key, String value) {
        Map<String, String> params = getUTParams();
        // getUTParams can return null, and then a new map carries the event fields.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        params.put("success", success);
        params.put("url", mUrl);
        params.put(key, value);
        TrackUtils.trackClick4Monitor(mSceneType, params);
    }

    @Override
    protected void renderByUrl(String url) {
        // A call before onCreateView or after onDestroy loads nothing and leaves mLoading and
        // mStartLoadTime as they were.
        if (mWebView != null) {
            mWebView.loadUrl(url);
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
    protected void onMessageReceived(String msgName, String msgData) {

    }

    @Override
    public void fireEvent(String eventName, Map<String, Object> eventData) {

    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first, then the web view core is destroyed and the field cleared,
        // so later renderByUrl calls do nothing.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.coreDestroy();
            mWebView = null;
        }
    }
}
