// Stand-in for the web container's chrome client (android.taobao.windvane.extra.uc.WVUCWebChromeClient):
// a plain android.webkit.WebChromeClient whose page-title and prompt callbacks are handed on in the UC
// form that subclasses override.
package android.taobao.windvane.extra.uc;

import android.webkit.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null, title);
    }

    public void onReceivedTitle(com.uc.webview.export.WebView view, String title) {
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
            android.webkit.JsPromptResult result) {
        return onJsPrompt(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null,
                url, message, defaultValue, new com.uc.webview.export.JsPromptResult(result));
    }

    public boolean onJsPrompt(com.uc.webview.export.WebView view, String url, String message, String defaultValue,
            com.uc.webview.export.JsPromptResult result) {
        return false;
    }
}
