// Stand-in for the web container's chrome client (android.taobao.windvane.extra.uc.WVUCWebChromeClient):
// a plain android.webkit.WebChromeClient whose page-title callback is handed on in the UC form that
// subclasses override.
package android.taobao.windvane.extra.uc;

import android.webkit.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle(view instanceof com.uc.webview.export.WebView ? (com.uc.webview.export.WebView) view : null, title);
    }

    public void onReceivedTitle(com.uc.webview.export.WebView view, String title) {
    }
}
