// Stand-in for the web container's system web-view client (android.taobao.windvane.webview.WVWebViewClient):
// a plain android.webkit.WebViewClient made with the context it serves (an SSL error cancels the load).
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        this.mContext = context;
    }
}
