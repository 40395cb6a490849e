/*
 * Reports H5 load outcomes to the app monitor under the h5_load point, tagged with the message id
 * of the component the web view holds. A web view whose load fails is torn down.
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

/**
 *
 * 每个H5有一个client<br/>
 * 监听客户端内H5回调情况<br/>
 *
 */
public class DWH5WebViewClient extends WVUCWebViewClient {

    public DWH5WebViewClient(Context context) {
        super(context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stays empty when the view is not a DWWVUCWebView or holds no component.
        String msgId = "";
        if(view instanceof DWWVUCWebView && ((DWWVUCWebView)view).getComponent() != null){
            msgId = ((DWWVUCWebView)view).getComponent().getMsgId();
        }
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "h5_load", TrackUtils.buildArgs(msgId));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        reportLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // SSL failures use the primary SSL error code and the fixed description sslError; how the
        // handler proceeds is left to the superclass call above.
        reportLoadError(view, error.getPrimaryError(), "sslError", error.getUrl());
    }

    private void reportLoadError(WebView view, int errorCode, String description, String failingUrl) {
        String msgId = "";
        if(view instanceof DWWVUCWebView && ((DWWVUCWebView)view).getComponent() != null){
            msgId = ((DWWVUCWebView)view).getComponent().getMsgId();
        }
        // The failure message joins code, description and URL with underscores; for example, code
        // -2 with description timeout gives -2_timeout_ followed by the URL.
        TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "h5_load", TrackUtils.buildArgs(msgId), errorCode + "_" + description + "_" + failingUrl);
        if(view instanceof DWWVUCWebView){
            DWWVUCWebView webView = (DWWVUCWebView) view;
            // Only an attached web view is removed and core-destroyed; a detached one is reported
            // but left alone.
            if(webView.getParent() != null){
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.coreDestroy();
            }
        }
    }
}
