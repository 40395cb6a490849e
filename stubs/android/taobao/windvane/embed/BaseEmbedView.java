// Stand-in for the web container's android.taobao.windvane.embed.BaseEmbedView: a native view embedded in a page.
// init keeps the view's id, type, web view and settings (params); a subclass makes its view in generateView and takes
// the page's calls in execute (none taken here). The lifecycle calls do nothing of their own.
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;

public abstract class BaseEmbedView {
    protected String id;
    protected String viewType;
    protected IWVWebView webView;
    protected EmbedViewConfig params;

    public boolean init(String id, String viewType, IWVWebView webView, EmbedViewConfig params) {
        this.id = id;
        this.viewType = viewType;
        this.webView = webView;
        this.params = params;
        return true;
    }

    protected abstract View generateView(Context context);

    protected abstract String getViewType();

    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onVisibilityChanged(int visibility) {
    }
}
