/*
 * Builds one background webview for ActionService and wraps the calls that need its concrete
 * class. An Orange config switch picks the UC or the system-based variant, and
 * loadDataWithBaseURL2 and destroy2 cast the field to whichever class was built. Once destroy2 has
 * run, isDestroyed reports true.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.orange.OrangeConfig;

public class WebViewHolder {
    private IWVWebView webView;
    /**
     * Set only by destroy2, and never reset.
     */
    private boolean destroyed = false;

    public WebViewHolder(Context context) {
        // Reads Orange namespace "tnode", key "useucwebview", with a default of "true"; "true" in
        // any letter case picks the UC webview, and any other value picks BackgroundWebview.
        if ("true".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("tnode", "useucwebview", "true"))) {
            webView = new BackgroundUCWebview(context);
        } else {
            webView = new BackgroundWebview(context);
        }
    }

    public void loadDataWithBaseURL2(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView instanceof BackgroundUCWebview) {
            ((BackgroundUCWebview) webView).loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else if (webView instanceof BackgroundWebview) {
            ((BackgroundWebview) webView).loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void destroy2() {
        if (webView instanceof BackgroundUCWebview) {
            ((BackgroundUCWebview) webView).destroy();
        } else if (webView instanceof BackgroundWebview) {
            ((BackgroundWebview) webView).destroy();
        }
        destroyed = true;
    }

    public IWVWebView getWebView() {
        return webView;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
