/*
 * Pluggable contract for making the web view and the web view client that interactive H5
 * components use; the view is bound to a context and a component, the client to a context.
 */
package com.taobao.tblive_common.interactive.webview;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.tblive_common.interactive.component.DWComponent;

/**
 * 创建互动 WebView 的工厂类
 */
public interface WebViewFactory {

    WVUCWebView createWebView(Context context, DWComponent component);

    WVUCWebViewClient createWebViewClient(Context context);

}
