/*
 * Factory for the web view and view client that H5 interactive layers use.
 */
package com.taobao.tblive_common.interactive.adapter;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.tblive_common.interactive.component.DWComponent;

public interface IWebViewAdapter {

    /**
     * The component is passed so the view can carry it for monitoring and JS access.
     */
    WVUCWebView buildWebView(Context context, DWComponent component);

    WVUCWebViewClient buildUCWebViewClient(Context context);
}
