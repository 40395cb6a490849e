/*
 * Hosts a web page in a web view built by onCreateView, and keeps it hidden until onRenderSuccess
 * shows it. renderByUrl records the URL and start time. The web view client callbacks later use
 * these to report load results through track and to tell the render listener of success or
 * failure. Lifecycle, visibility and component events are forwarded to the page as JavaScript
 * notifications. Each forward is skipped while no web view exists, so calls have an effect only
 * between onCreateView and onDestroy.
 */
package com.taobao.taolive.room.mediaplatform.container.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Container that shows an H5 page of the room in a PelreRixWebView. The page is kept hidden until
 * the render succeeds; load and render results are tracked under the container's scene type, as
 * WeexContainer does, and container events reach the page as WindVane notifications.
 */
public class H5Container extends AbsContainer {
    private static final String TAG = "H5Container";
    /**
     * Set only by onCreateView and cleared by onDestroy; each method checks it for null, so calls
     * before creation or after destruction do nothing.
     */
    private PelreRixWebView mWebView;

    public H5Container(Context context, ViewGroup parentView, Map<String, String> utParams,
                       Map<String, String> styleParams, String sceneType) {
        super(context, parentView, utParams, styleParams, sceneType);
    }

    @Override
    public View onCreateView(Map<String, String> styleParams) {
        mWebView = new PelreRixWebView(mContext);
        mWebView.setUTParams(mUTParams);
        mWebView.setWebViewClient(new WVUCWebViewClient(mContext) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mLoading = false;
                // Load time is measured from the timestamp renderByUrl stored; a start at 1000 ms
                // and a finish at 1450 ms reports "450".
                track("h5_load", "true", "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
                if (mRenderLisener != null) {
                    mRenderLisener.renderSuccess(webView);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // An empty string stands in when no SslError arrives, so the tracked errorMsg and
                // the listener message are never null.
                String errStr = "";
                if (sslError != null) {
                    errStr = sslError.toString();
                }
                track("h5_load", "false", "errorMsg", errStr);
                if (mRenderLisener != null) {
                    mRenderLisener.renderError("SslError", errStr);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                mLoading = false;
                // The code is tracked as text, so -2 becomes "-2", and the same text is passed to
                // the listener as the error type.
                track("h5_load", "false", "errorCode", String.valueOf(errorCode));
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(String.valueOf(errorCode), description);
                }
            }
        });
        // Kept hidden so a half-loaded or failed page is not shown; within this class only
        // onRenderSuccess makes it visible.
        mWebView.setVisibility(View.GONE);
        return mWebView;
    }

    /**
     * Reports a monitor event under the scene type. It writes action, success, the current URL and
     * one extra key into the map getUTParams returns, or into a new map when that is null.
     */
    private void track(String action, String success, String key, String value) {
        Map<String, String> params = getUTParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        params.put("success", success);
        params.put("url", mUrl);
        // The extra key is written last, so passing "url" as the key, as renderByUrl does,
        // overwrites the mUrl entry with the same string.
        params.put(key, value);
        TrackUtils.trackClick4Monitor(mSceneType, params);
    }

    /**
     * Public: H5DynamicFrame starts its page with this directly, without the render timeout.
     */
    @Override
    public void renderByUrl(String url) {
        if (mWebView != null) {
            // The URL is stored before loading so that tracking from the client callbacks reports
            // it.
            mUrl = url;
            mWebView.loadUrl(url);
            // Both the load time and the render time are measured from this timestamp.
            mStartLoadTime = System.currentTimeMillis();
            mLoading = true;
            track("h5_startload", "true", "url", url);
        }
    }

    @Override
    protected void onRenderSuccess() {
        // Render time is counted from load start, so it includes the load time.
        track("h5_render", "true", "renderTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime));
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRenderTimeOut() {
        track("h5_render", "false", "errorMsg", "renderTimeout");
        if (mRenderLisener != null) {
            // The empty error type marks a timeout, apart from web view failures, which pass a
            // numeric code or "SslError".
            mRenderLisener.renderError("", "renderTimeout");
        }
    }

    @Override
    protected void onMessageReceived(String msgName, String msgData) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onMessageReceived msgType = " + msgName + " message = " + msgData);
        if (mWebView != null) {
            WVStandardEventCenter.postNotificationToJS(mWebView, msgName, msgData);
        }
    }

    @Override
    public void fireEvent(String eventName, Map<String, Object> eventData) {
        if (mWebView != null) {
            // The map is serialised with fastjson; a null map posts a null payload rather than a
            // serialised value.
            WVStandardEventCenter.postNotificationToJS(mWebView, eventName,
                    eventData != null ? JSON.toJSONString(eventData) : null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // The page is told it became active after the web view itself resumes; onPause mirrors
            // this with the inactive event.
            WVStandardEventCenter.postNotificationToJS(mWebView, "PelreRixWVPlugin.Event.live.active", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            WVStandardEventCenter.postNotificationToJS(mWebView, "PelreRixWVPlugin.Event.live.inactive", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The web view is destroyed and dropped so that later lifecycle and event calls skip
            // it. The listener is cleared so that no render callbacks reach it afterwards.
            mWebView.coreDestroy();
            mWebView = null;
        }
        mRenderLisener = null;
    }

    @Override
    protected void onContainerVisibilityChanged(boolean isVisible) {
        super.onContainerVisibilityChanged(isVisible);
        if (mWebView != null) {
            WVStandardEventCenter.postNotificationToJS(mWebView, isVisible ? "PelreRixWVPlugin.Event.container.show"
                    : "PelreRixWVPlugin.Event.container.hide", null);
        }
    }

    @Override
    public void onEvent(String eventName, Object data) {
        super.onEvent(eventName, data);
        if (mWebView != null) {
            // The payload holds eventName and, only when data is not null, data. Any exception
            // from put is ignored, and whatever was added so far is still posted.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventName", eventName);
                if (data != null) {
                    jsonObject.put("data", data);
                }
            } catch (Exception e) {
            }
            WVStandardEventCenter.postNotificationToJS(mWebView, "PelreRixWVPlugin.Event.component", jsonObject.toString());
        }
    }
}
