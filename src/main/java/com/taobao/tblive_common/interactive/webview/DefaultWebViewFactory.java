/*
 * Default factory that InteractiveCenter.getWebViewFactory creates lazily. Each call returns a new
 * instance: either a custom web view bound to the given component, or the matching web view
 * client.
 */
package com.taobao.tblive_common.interactive.webview;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.h5.DWH5WebViewClient;
import com.taobao.tblive_common.interactive.component.h5.DWWVUCWebView;

public class DefaultWebViewFactory implements WebViewFactory {

    @Override
    public WVUCWebView createWebView(Context context, DWComponent component) {
        return new DWWVUCWebView(context, component);
    }

    @Override
    public WVUCWebViewClient createWebViewClient(Context context) {
        return new DWH5WebViewClient(context);
    }
}
