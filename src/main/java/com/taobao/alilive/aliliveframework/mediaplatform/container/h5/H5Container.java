/*
 * Runs an H5 page in a PelreRixWebView that stays hidden until render succeeds, and forwards
 * container lifecycle and events to the page's JavaScript. onCreateView must come first: it
 * creates the web view, passes it mUTParams, and installs a client that reports load results to
 * AppMonitor and, when one is set, to mRenderLisener. renderByUrl starts the load and stamps
 * mStartLoadTime, and both the load timing and the render timing are measured from that stamp.
 * onResume, onPause, visibility changes, onMessageReceived and onEvent each post a notification
 * through WVStandardEventCenter, and each skips it once onDestroy has nulled mWebView.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import java.util.Map;

import org.json.JSONObject;

public class H5Container extends AbsContainer {
    private static final String TAG = H5Container.class.getSimpleName();
    private PelreRixWebView mWebView;

    public H5Container(Context context, ViewGroup parentView, Map<String, String> utParams,
                       Map<String, String> config) {
        super(context, parentView, utParams, config);
    }

    @Override
    public View onCreateView(Map<String, String> config) {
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
                //渲染成功
                AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_load",
                        PlatformUtils.appendUTParams(getFormatUTParams(), "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
                // The listener is told when the page finishes; the web view itself becomes visible
                // only later, in onRenderSuccess, not here.
                if (mRenderLisener != null) {
                    mRenderLisener.renderSuccess(webView);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // errStr stays empty when sslError is null, so the failure is still committed,
                // with an empty message.
                String errStr = "";
                if (sslError != null) {
                    errStr = sslError.toString();
                }
                AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load",
                        getFormatUTParams(), "SslError", errStr);
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(errStr);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                mLoading = false;
                AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load",
                        getFormatUTParams(), String.valueOf(errorCode), description);
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(description);
                }
            }
        });
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview", getFormatUTParams());
        // GONE keeps an unfinished page from showing or taking layout space until onRenderSuccess
        // makes it visible.
        mWebView.setVisibility(View.GONE);
        return mWebView;
    }

    @Override
    protected void renderByUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mStartLoadTime = System.currentTimeMillis();
            mLoading = true;
            AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_startload",
                    getFormatUTParams());
        }
    }

    @Override
    protected void onRenderSuccess() {
        // renderTime counts from the load start, so it includes loading: with mStartLoadTime at
        // 2000 and render success at 2800, "800" is committed.
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_render",
                PlatformUtils.appendUTParams(getFormatUTParams(), "renderTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRenderTimeOut() {
        // The timeout is committed with an empty error code, and the listener receives the same
        // "renderTimeout" text as its message.
        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_render", getFormatUTParams(), "", "renderTimeout");
        if (mRenderLisener != null) {
            mRenderLisener.renderError("renderTimeout");
        }
    }

    @Override
    public void onMessageReceived(String eventType, String message) {
        GardeLixAdapters.getLogAdapter().logi(TAG, "onMessageReceived ----- msgType = " + eventType + " message  = " + message);
        if (mWebView != null) {
            // eventType becomes the JS notification name and message its payload.
            WVStandardEventCenter.postNotificationToJS(mWebView, eventType, message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // The page gets the live active event right after the web view resumes; onPause below
            // mirrors this with the inactive event.
            mWebView.onResume();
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
            mWebView.coreDestroy();
            mWebView = null;
        }
    }

    @Override
    protected void onContainerVisibilityChanged(boolean isVisible) {
        super.onContainerVisibilityChanged(isVisible);
        if (mWebView != null) {
            // Show is the default event name; only a hidden container switches it to hide.
            String eventName = "PelreRixWVPlugin.Event.container.show";
            if (!isVisible) {
                eventName = "PelreRixWVPlugin.Event.container.hide";
            }
            WVStandardEventCenter.postNotificationToJS(mWebView, eventName, null);
        }
    }

    @Override
    public void onEvent(String eventType, Object data) {
        super.onEvent(eventType, data);
        if (mWebView != null) {
            // The payload is a JSON object such as {"eventType":"x","data":...}; the data key is
            // left out when data is null.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventType", eventType);
                if(data!=null){
                    jsonObject.put("data", data);
                }
            } catch (Exception e) {
            }
            // Any exception from put is ignored, so whatever fields were added are still posted
            // under the component event.
            WVStandardEventCenter.postNotificationToJS(mWebView, "PelreRixWVPlugin.Event.component", jsonObject.toString());
        }
    }
}
