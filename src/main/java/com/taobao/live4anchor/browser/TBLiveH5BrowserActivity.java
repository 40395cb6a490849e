package com.taobao.live4anchor.browser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The live H5 page: shows the link it was opened with (tl-hybrid-container links) in a web view.
 */
public class TBLiveH5BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }
}
