/*
 * Default way to show an interactive H5 page as a full-window overlay on an Activity's decor view,
 * plus a relay of events to the listener set on InteractiveCenter. openWebViewLayer reloads an
 * existing overlay when it finds one. Otherwise it parses the JSON param for the url and the
 * hardware acceleration flag. It then builds a transparent frame holding a configured web view,
 * attaches the frame, exposes the component to page script and loads the url.
 */
package com.taobao.tblive_common.interactive.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.tblive_common.interactive.InteractiveCenter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.h5.DWH5WebViewClient;
import com.taobao.tblive_common.interactive.component.h5.DWWVUCWebView;
import com.taobao.taolive.room.ui.interact.view.DWPenetrateFrameLayout;
import com.uc.webview.export.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动 WebLayer 默认实现
 */
public class DefaultWebLayerOpener implements WebLayerOpener {

    @Override
    public void openWebViewLayer(Context context, String param, DWComponent component) {
        // A null context or an empty param does nothing. The context must be an Activity, because
        // it is cast without a check.
        if (TextUtils.isEmpty(param) || context == null) {
            return;
        }
        try {
            ViewGroup decorView = (ViewGroup)((Activity) context).getWindow().getDecorView();
            // The first matching overlay is reloaded and the method returns, so the new param,
            // including its url, is not used in that case.
            for (int i = 0; i < decorView.getChildCount(); i++) {
                View child = decorView.getChildAt(i);
                if (child instanceof DWPenetrateFrameLayout && ((ViewGroup) child).getChildAt(0) instanceof DWWVUCWebView) {
                    ((DWWVUCWebView) ((ViewGroup) child).getChildAt(0)).reload();
                    return;
                }
            }
            JSONObject object = new JSONObject(param);
            // optString does not throw for missing keys, so only malformed JSON reaches the catch
            // below.
            String url = object.optString("url");
            String hardwareAccelerated = object.optString("hardwareAccelerated");

            final DWPenetrateFrameLayout mainFrame = new DWPenetrateFrameLayout(context);
            mainFrame.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            final DWWVUCWebView wxUCWeb = new DWWVUCWebView(context, component);

            // 去掉不安全漏洞
            wxUCWeb.removeJavascriptInterface("searchBoxJavaBridge_");

            if (DWWVUCWebView.getUCSDKSupport()) {
                wxUCWeb.setBackgroundColor(0x00000000);
            } else {
                wxUCWeb.setBackgroundColor(1);
            }

            // 参数要求硬件加速时开启窗口硬件加速，否则 WebView 使用软件绘制
            if (!TextUtils.isEmpty(hardwareAccelerated) && hardwareAccelerated.equals("true")) {
                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } else {
                wxUCWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            wxUCWeb.setWebViewClient(new DWH5WebViewClient(context));

            WebSettings webViewSettings = wxUCWeb.getSettings();
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setSavePassword(false);

            mainFrame.addView(wxUCWeb);

            // -1 for both sizes is MATCH_PARENT, so the overlay fills the decor view.
            decorView.addView(mainFrame, -1, -1);

            // Added before loadUrl, so the page can reach the component from its first load.
            wxUCWeb.addJsObject("GardeLix_JSObject", component);
            wxUCWeb.loadUrl(url);
        } catch (JSONException e) {
            Log.e("TaoLiveInstanceModule", "openWebViewLayer >>> open WebViewLayer failed. " + e.getMessage());
        }
    }

    @Override
    public void notifyEvent(String event) {
        InteractiveEventListener listener = InteractiveCenter.getEventListener();
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
