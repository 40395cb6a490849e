// Stand-in for the UC web core's web view (com.uc.webview.export.WebView): there is one web core
// here, the system one, so it is android.webkit.WebView under the UC name.
package com.uc.webview.export;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WebSettings ucSettings;

    /** The system web view's settings, in the UC form its callers hold. */
    @Override
    public WebSettings getSettings() {
        if (ucSettings == null) {
            ucSettings = new WebSettings(super.getSettings());
        }
        return ucSettings;
    }

    /** The UC core's cache clear with no argument: the whole cache, disk files included. */
    public void clearCache() {
        super.clearCache(true);
    }
}
