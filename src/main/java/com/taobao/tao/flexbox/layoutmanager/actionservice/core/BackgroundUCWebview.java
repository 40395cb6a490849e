/*
 * UC-engine WindVane webview that serves as a background host for ActionService scripts;
 * ActionServiceJsBridge runs $.init only inside this type or BackgroundWebview. It installs its
 * own client for SSL errors and sends post through a main-looper Handler.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

public class BackgroundUCWebview extends WVUCWebView {

    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread calls
     * post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    class SslWebViewClient extends WVUCWebViewClient {
        public SslWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Both environment types go to the superclass's default SSL handling, so the value of
            // getEnvType does not change the outcome.
            if (ActionService.getEnvType() == 0) {//走默认逻辑
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            } else {//其他环境，同样走默认逻辑
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        }
    }

    public BackgroundUCWebview(Context context) {
        super(context);
        // webViewClient is an inherited field; it is assigned before setWebViewClient, so the
        // field and the installed client are the same object.
        webViewClient = new SslWebViewClient(context);
        super.setWebViewClient(webViewClient);
    }

    @Override
    public boolean post(Runnable r) {
        // Returns true whatever handler.post returns.
        handler.post(r);
        return true;
    }
}
