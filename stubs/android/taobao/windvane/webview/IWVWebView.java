// Stand-in for the web container's web-view contract (android.taobao.windvane.webview.IWVWebView):
// what the callers use of a web view: script evaluation, its context, page events and the Java
// objects put into the page under a name.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void evaluateJavascript(String script, ValueCallback<String> callback);

    Context getContext();

    /** Fires a DOM event named eventName in the page, whose param is the JSON text params. */
    void fireEvent(String eventName, String params);

    void addJsObject(String name, Object object);

    Object getJsObject(String name);
}
