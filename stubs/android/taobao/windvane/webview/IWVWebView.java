// Stand-in for the web container's web-view contract (android.taobao.windvane.webview.IWVWebView):
// what the stand-ins need of a web view, script evaluation (android.webkit.WebView has it).
package android.taobao.windvane.webview;

import android.webkit.ValueCallback;

public interface IWVWebView {
    void evaluateJavascript(String script, ValueCallback<String> callback);
}
