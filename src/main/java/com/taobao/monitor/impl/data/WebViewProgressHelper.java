/*
 * Singleton BasePreStat policy for WebViews that measures by the WebView's load progress,
 * returning 0 on the first measure after the URL changes.
 */
package com.taobao.monitor.impl.data;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

public class WebViewProgressHelper extends BasePreStat {

    public final static WebViewProgressHelper INSTANCE = new WebViewProgressHelper();

    private WebViewProgressHelper() {
    }

    @Override
    public boolean accept(View view) {
        return view instanceof WebView;
    }

    /**
     * Shared by every WebView measured through the singleton.
     */
    private String lastUrl;

    @Override
    public int measure(View view) {
        WebView webView = (WebView) view;
        String currentUrl = webView.getUrl();
        if (!TextUtils.equals(lastUrl, currentUrl)) {
            lastUrl = currentUrl;
            // 防止被复用的webview认为加载完成
            return 0;
        }
        return webView.getProgress();
    }

}
