/*
 * View client that reports H5 page load results to the app monitor under the h5_load point. It
 * tags each report with the msgId of the component carried by a DWWVUCWebView. Successful loads
 * commit a success. Network and SSL errors both go through handleError, which commits a failure
 * and then detaches and destroys the failing DWWVUCWebView.
 */
package com.taobao.tblive_common.interactive.component.h5;

import android.content.Context;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.ViewGroup;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.utils.TrackUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

public class DWBrowserCommonUCWebViewClient extends WVUCWebViewClient {

    public DWBrowserCommonUCWebViewClient(Context context) {
        super(context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String msgId = "";
        // The msgId stays empty when the view is not a DWWVUCWebView or has no component, and
        // buildArgs then leaves it out of the arguments.
        if (view instanceof DWWVUCWebView && ((DWWVUCWebView) view).getComponent() != null) {
            msgId = ((DWWVUCWebView) view).getComponent().getMsgId();
        }
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess(TrackUtils.MODULE_TAOLIVE, TrackUtils.MONITOR_POINT_H5_LOAD, TrackUtils.buildArgs(msgId));
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        handleError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // SSL failures reuse the network error path: the primary SSL error code is the error code
        // and "sslError" is the description.
        handleError(webView, sslError.getPrimaryError(), "sslError", sslError.getUrl());
    }


    private void handleError(WebView webView, int errorCode, String description, String failingUrl) {
        String msgId = "";
        boolean isUCWebView = webView instanceof DWWVUCWebView;
        if (isUCWebView && ((DWWVUCWebView) webView).getComponent() != null) {
            msgId = ((DWWVUCWebView) webView).getComponent().getMsgId();
        }
        // The failure text joins code, description and URL with underscores. For example, code -2
        // with description "timeout" gives "-2_timeout_" followed by the URL.
        TLiveAdapter.getInstance().getAppMonitor().commitFail(TrackUtils.MODULE_TAOLIVE, TrackUtils.MONITOR_POINT_H5_LOAD, TrackUtils.buildArgs(msgId), errorCode + "_" + description + "_" + failingUrl);
        // 移除并销毁出错的 WebView
        if (isUCWebView) {
            DWWVUCWebView ucWebView = (DWWVUCWebView) webView;
            // A web view with no parent is neither removed nor destroyed. Removal comes first so a
            // destroyed core is never left in the layout.
            if (ucWebView.getParent() != null) {
                ((ViewGroup) ucWebView.getParent()).removeView(ucWebView);
                ucWebView.coreDestroy();
            }
        }
    }
}
