// Stand-in for the web container's JS-bridge call context (android.taobao.windvane.jsbridge.WVCallBackContext):
// the web view a plugin call came from, and the answer to it. success/error hand the result (as JSON
// text) on to the call's ResultHandler, once; fireEvent fires a page event in the web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {
    /** Receives the answer of one plugin call. */
    public interface ResultHandler {
        void onResult(boolean success, String json);
    }

    private final IWVWebView webView;
    private final ResultHandler handler;
    private boolean answered;

    public WVCallBackContext(IWVWebView webView) {
        this(webView, null);
    }

    public WVCallBackContext(IWVWebView webView, ResultHandler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        answer(true, (result == null ? new WVResult() : result).toJsonString());
    }

    public void success(String json) {
        answer(true, json == null ? "{}" : json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        answer(false, (result == null ? new WVResult(WVResult.FAIL) : result).toJsonString());
    }

    public void error(String json) {
        answer(false, json == null ? "{}" : json);
    }

    public void fireEvent(String eventName, String params) {
        if (webView != null) {
            webView.fireEvent(eventName, params);
        }
    }

    private synchronized void answer(boolean success, String json) {
        if (answered) {
            return;
        }
        answered = true;
        if (handler != null) {
            handler.onResult(success, json);
        }
    }
}
