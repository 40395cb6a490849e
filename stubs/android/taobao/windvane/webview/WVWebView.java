// Stand-in for the web container's system web view (android.taobao.windvane.webview.WVWebView): a plain
// android.webkit.WebView that is an IWVWebView, with the web-view client it was given (webViewClient).
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WVWebView extends WebView implements IWVWebView {
    protected WVWebViewClient webViewClient;
    private final Map<String, Object> jsObjects = new ConcurrentHashMap<>();

    public WVWebView(Context context) {
        super(context);
    }

    @Override
    public void fireEvent(String eventName, String params) {
        if (eventName == null) {
            return;
        }
        String script = "(function(){var p=null;try{p=JSON.parse(" + JSONObject.quote(params == null ? "null" : params)
                + ");}catch(x){}var e=document.createEvent('Event');e.initEvent(" + JSONObject.quote(eventName)
                + ",false,false);e.param=p;document.dispatchEvent(e);})()";
        evaluateJavascript(script, null);
    }

    @Override
    public void addJsObject(String name, Object object) {
        if (name == null || object == null) {
            return;
        }
        jsObjects.put(name, object);
        addJavascriptInterface(object, name);
    }

    @Override
    public Object getJsObject(String name) {
        return name == null ? null : jsObjects.get(name);
    }
}
