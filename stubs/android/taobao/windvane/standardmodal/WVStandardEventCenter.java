// Stand-in for the web container's event center (android.taobao.windvane.standardmodal.WVStandardEventCenter):
// postNotificationToJS fires, in the page of the web view, a DOM event named after the notification
// whose param holds the given JSON data (null when none or unparsable).
package android.taobao.windvane.standardmodal;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVStandardEventCenter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postNotificationToJS(final IWVWebView webView, String event, String data) {
        if (webView == null || event == null) {
            return;
        }
        final String script = "(function(){var p=null;try{p=JSON.parse(" + JSONObject.quote(data == null ? "null" : data)
                + ");}catch(x){}var e=document.createEvent('Event');e.initEvent(" + JSONObject.quote(event)
                + ",false,false);e.param=p;document.dispatchEvent(e);})()";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    /** Posts the notification to every web view that listens to the event center; none registers with the stand-in, so it goes nowhere. */
    public static void postNotificationToJS(String event, String data) {
    }
}
