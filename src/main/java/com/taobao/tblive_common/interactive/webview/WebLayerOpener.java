/*
 * Pluggable contract for opening a web layer that drives a component and for forwarding its
 * events.
 */
package com.taobao.tblive_common.interactive.webview;

import android.content.Context;

import com.taobao.tblive_common.interactive.component.DWComponent;

/**
 * 打开一个 webLayer 的适配类
 */
public interface WebLayerOpener {

    void openWebViewLayer(Context context, String params, DWComponent component);

    void notifyEvent(String event);
}
