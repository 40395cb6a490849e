/*
 * Loads the network-config page with JavaScript and DOM storage on, and turns the web-view client
 * and chrome callbacks into Handler messages whose what is one of the five codes below. Messages
 * go only to a handler set through setHandler; until one is set, or after it is set to null, they
 * are dropped.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the network-config page. It tells the page's handler how loading goes: 400 when a
 * page starts, 401 when it finished, 402 when it failed, 1126 with the progress in arg1, and 1102
 * when the page asks to close its window.
 */
public class BTBrowserWebView extends WVUCWebView {
    public static final int PAGE_STARTED = 400;
    public static final int PAGE_FINISHED = 401;
    public static final int PAGE_ERROR = 402;
    public static final int PAGE_PROGRESS = 1126;
    public static final int PAGE_CLOSE = 1102;

    private Handler handler;

    public BTBrowserWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                send(PAGE_STARTED, 0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                send(PAGE_FINISHED, 0);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count as a page error, so a failing sub-resource such
                // as an image sends no 402; a null request is treated as main-frame.
                if (request == null || request.isForMainFrame()) {
                    send(PAGE_ERROR, 0);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // arg1 carries the progress as the web view reports it, e.g. 75 when three
                // quarters of the page has loaded.
                send(PAGE_PROGRESS, newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                send(PAGE_CLOSE, 0);
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, int arg1) {
        // Reads the field once so that a concurrent setHandler(null) can't change it between the
        // null check and the send.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
