/*
 * Hosts the anchor search screen. It draws under a transparent status bar, uses a
 * TaoLiveSearchController's root view as its content, and forwards search, search-ID and network
 * calls to that controller. The "source" query parameter of the launching URI is kept for the page
 * properties sent to UT analytics on each resume, and the controller is released in onDestroy.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Search activity.
 */
public class TaoLiveSearchActivity extends PelreRixBaseActivity {
    private TaoLiveSearchController searchController;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out behind the status bar, and the light-status-bar flag asks for dark
        // status icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Parsed before the controller is built and before any resume, so source is ready for the
        // page properties; it stays null without a URI or parameter.
        parseIntent(this.getIntent());

        searchController = new TaoLiveSearchController(this);
        setContentView(searchController.getRootView());
        hideActionBar();
    }

    private void parseIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        Uri data = intent.getData();
        if (null != data) {
            source = data.getQueryParameter("source");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public String getCurrentSearchID() {
        String result = null;
        if (searchController != null) {
            // Returns the controller's value, which is the pager's keyword; null while there is no
            // controller.
            result = searchController.getCurrentSearchID2();
        }
        return result;
    }

    public void search(String key) {
        if (searchController != null) {
            // The fragment's refresh button calls this with an empty key, which re-runs the text
            // already in the box.
            searchController.search2(key, true);
        }
    }

    public boolean isNetworkAvailable() {
        boolean result = false;
        if (searchController != null) {
            // checkNetwork also switches between the network error view and the result container,
            // so this call changes the screen.
            result = searchController.checkNetwork();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_Anchor_Circle_Search");

        Map<String, String> pageProps = new HashMap<>(2);
        // source may be null. Both anchor_id and user_id carry the logged-in user's ID.
        pageProps.put("source", source);
        pageProps.put("anchor_id", Login.getUserId());
        pageProps.put("user_id", Login.getUserId());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, pageProps);
        UTTracker.sendCustomEvent("Page_Anchor_Circle_Search", 2201, "search_anchor_EXP", "", "", pageProps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchController != null) {
            // Hands cleanup to the controller, whose release clears the search history store.
            searchController.release();
        }
    }

}
