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
}
