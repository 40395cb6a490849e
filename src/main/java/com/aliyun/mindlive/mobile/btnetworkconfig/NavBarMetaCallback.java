/*
 * Applies page meta data to the host activity's action bar. The received string is stored in the
 * shared meta manager, the WV.Meta.Nav.HideNavBar entry then decides whether the bar is hidden or
 * shown, and the options menu is rebuilt.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import android.taobao.windvane.webview.WVMetaManager;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class NavBarMetaCallback implements ValueCallback<String> {
    final BTNetworkConfigActivity activity;

    NavBarMetaCallback(BTNetworkConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String valueStr) {
        WVMetaManager.getInstance().setMetaData(valueStr);
        JSONObject metaData = WVMetaManager.getInstance().getMetaData();
        if (metaData == null) {
            return;
        }

        boolean currentVisibility = this.activity.getSupportActionBar().isShowing();

        if (metaData.has("WV.Meta.Nav.HideNavBar")) {
            String hideNavValue = metaData.optString("WV.Meta.Nav.HideNavBar", "false");
            // The values true and HideStatusBar hide the bar, any other value shows it, and an
            // absent key leaves it as it is.
            boolean hideNav = "true".equals(hideNavValue) || "HideStatusBar".equals(hideNavValue);
            if (hideNav && currentVisibility) {
                this.activity.getSupportActionBar().hide();

            } else if (!currentVisibility && !hideNav) {
                this.activity.getSupportActionBar().show();
            }
        }
        activity.supportInvalidateOptionsMenu();
    }
}
