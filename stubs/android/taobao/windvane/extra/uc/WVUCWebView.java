// Stand-in for the web container's web view (android.taobao.windvane.extra.uc.WVUCWebView): a plain
// android.webkit.WebView that is an IWVWebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WVUCWebView extends WebView implements IWVWebView {
    public WVUCWebView(Context context) {
        super(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
