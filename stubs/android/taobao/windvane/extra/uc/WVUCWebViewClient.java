// Stand-in for the web container's web-view client (android.taobao.windvane.extra.uc.WVUCWebViewClient):
// a plain android.webkit.WebViewClient made with the context it serves.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.webkit.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        this.mContext = context;
    }

    /** The system web view's SSL error, handed on in the UC form that subclasses override. */
    @Override
    public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                   android.net.http.SslError error) {
        onReceivedSslError(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null,
                new com.uc.webview.export.SslErrorHandler(handler), error);
    }

    /** By default an SSL error cancels the load, as the system web view does. */
    public void onReceivedSslError(com.uc.webview.export.WebView view, com.uc.webview.export.SslErrorHandler handler,
                                   android.net.http.SslError error) {
        handler.cancel();
    }

    /** Page start, finish and load error of the system web view, handed on in the UC form. */
    @Override
    public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
        onPageStarted(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null, url, favicon);
    }

    public void onPageStarted(com.uc.webview.export.WebView view, String url, android.graphics.Bitmap favicon) {
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null, url);
    }

    public void onPageFinished(com.uc.webview.export.WebView view, String url) {
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null,
                errorCode, description, failingUrl);
    }

    public void onReceivedError(com.uc.webview.export.WebView view, int errorCode, String description, String failingUrl) {
    }

    /** A link the system web view is about to open, handed on in the UC form; false lets the view open it. */
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null, url);
    }

    public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView view, String url) {
        return false;
    }
}
