/*
 * Opens an H5 layer by adding a full-screen frame holding a DWWVUCWebView to the Activity's decor
 * view, or reloads the one already there. Missing settings fall back to the software path. The
 * component is exposed to the page as a JS object and also reaches the view client through the web
 * view. openUrl hands navigation to the adapter registered in TBDWInteractiveCenter.
 */
package com.taobao.tblive_common.interactive.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.tblive_common.interactive.TBDWInteractiveCenter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.h5.DWBrowserCommonUCWebViewClient;
import com.taobao.tblive_common.interactive.component.h5.DWWVUCWebView;
import com.taobao.tblive_common.interactive.utils.DWConstant;
import com.taobao.taolive.room.ui.interact.view.DWPenetrateFrameLayout;
import com.uc.webview.export.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultH5RenderAdapter implements IH5RenderAdapter {

    // 打开WebViewLayer 类型为H5
    @Override
    public void openWebViewLayer(Context ctx, String jsonStr, DWComponent component) {
        // An empty jsonStr or null ctx does nothing. ctx must be an Activity, because it is cast
        // to reach the window.
        if (!TextUtils.isEmpty(jsonStr) && ctx != null) {
            try {
                ViewGroup content = (ViewGroup) ((Activity) ctx).getWindow().getDecorView();
                // Reuse check: at most one layer is kept. If a penetrate frame whose first child
                // is a DWWVUCWebView is found, that page is reloaded and jsonStr is never parsed,
                // so a different url in it is not loaded.
                for (int i = 0; i < content.getChildCount(); i++) {
                    View child = content.getChildAt(i);
                    if (child instanceof DWPenetrateFrameLayout && ((ViewGroup) child).getChildAt(0) instanceof DWWVUCWebView) {
                        ((DWWVUCWebView) ((ViewGroup) child).getChildAt(0)).reload();
                        return;
                    }
                }
                JSONObject dataObj = new JSONObject(jsonStr);
                String url = dataObj.optString("url");
                // optString yields an empty string for a missing key, so both values are safe to
                // test with isEmpty.
                String hardWareAccelerated = dataObj.optString("hardwareAccelerated");
                DWPenetrateFrameLayout view = new DWPenetrateFrameLayout(ctx);
                view.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
                DWWVUCWebView ucWebView = new DWWVUCWebView(ctx, component);
                ucWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                // Transparency is applied only when the UC core is supported. Otherwise the
                // fallback colour value is kept as written.
                if (DWWVUCWebView.getUCSDKSupport()) {
                    ucWebView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    ucWebView.setBackgroundColor(1);
                }
                // Only the exact string "true" turns on window-level hardware acceleration. Any
                // other value, including a missing key, puts just this web view on a software
                // layer.
                if (!TextUtils.isEmpty(hardWareAccelerated) && hardWareAccelerated.equals("true")) {
                    ((Activity) ctx).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                } else {
                    ucWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                ucWebView.setWebViewClient(new DWBrowserCommonUCWebViewClient(ctx));
                WebSettings webViewSettings = ucWebView.getSettings();
                webViewSettings.setJavaScriptEnabled(true);
                webViewSettings.setSavePassword(false);
                view.addView(ucWebView);
                // The frame is attached before the JS object is added and the URL loaded, so the
                // page starts only once the view is in the hierarchy.
                content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ucWebView.addJsObject(DWConstant.GARDELIX_JSOBJECT, component);
                ucWebView.loadUrl(url);
            } catch (JSONException e) {
                Log.e("TaoLiveInstanceModule", "openWebViewLayer >>> open WebViewLayer failed. " + e.getMessage());
            }
        }
    }

    @Override
    public void openUrl(String url) {
        INavAdapter navAdapter = TBDWInteractiveCenter.getNavAdapter();
        // With no navigation adapter registered, the URL is silently ignored.
        if (navAdapter != null) {
            navAdapter.navToUrl(url);
        }
    }
}
