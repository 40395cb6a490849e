// Stand-in for the web container's JS-bridge plugin base (android.taobao.windvane.jsbridge.WVApiPlugin):
// WVPluginManager makes a plugin, initializes it with the context and web view, and calls execute
// with the action name, the params JSON text and the call's callback context.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /** Answers true when the action is known (the answer then goes through the callback). */
    protected abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
