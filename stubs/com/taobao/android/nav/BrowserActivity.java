// Stand-in for the web browser page that the URL router (Nav) opens an http(s) link in when no page of this app
// takes it (outside code: the host's browser). A plain activity: the link's URL on top, a WebView that loads it
// below. Declared in the manifest without an intent filter, so the app's own link filters still win; Nav starts it
// by its class name.
package com.taobao.android.nav;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView address = new TextView(this);
        address.setText(url);
        page.addView(address);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        page.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(page);
        web.loadUrl(url);
    }
}
