/*
 * WindVane UC web view that passes page titles and activity results on to one optional listener
 * each. Every constructor calls init, which installs a chrome client that relays onReceivedTitle
 * to the title listener after the default handling. onActivityResult forwards to the result
 * callback in the same way. destroy drops both references once the superclass has torn down.
 */
package com.taobao.message.uibiz.chat.drawermenu.view;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;

import com.uc.webview.export.WebView;

public class XBWVUCWebView extends WVUCWebView {
    /**
     * Each listener is a single slot: setting it again replaces the previous one, and setting null
     * turns forwarding off.
     */
    private OnActivityResultCallback onActivityResultCallback;
    private OnWebviewTitleReceivedListener receivedTitleListener;

    public XBWVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public XBWVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XBWVUCWebView(Context context) {
        super(context);
        init();
    }

    public XBWVUCWebView(Context context, boolean b) {
        super(context, b);
        init();
    }

    /**
     * Title forwarding depends on this chrome client staying installed; a later setWebChromeClient
     * call replaces it, and titles then stop reaching the listener.
     */
    void init() {
        setWebChromeClient(new WVUCWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (receivedTitleListener != null) {
                    receivedTitleListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first; the callback only observes it afterwards.
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultCallback != null) {
            onActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnActivityResult(OnActivityResultCallback onActivityResultCallback) {
        this.onActivityResultCallback = onActivityResultCallback;
    }

    public interface OnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void setWebviewTitleReceivedListener(OnWebviewTitleReceivedListener listener) {
        this.receivedTitleListener = listener;
    }

    public interface OnWebviewTitleReceivedListener {
        void onReceivedTitle(WebView view, String title);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The references are cleared after the superclass destroy, so no callback reaches the old
        // listeners once the view is destroyed.
        onActivityResultCallback = null;
        receivedTitleListener = null;
    }
}
