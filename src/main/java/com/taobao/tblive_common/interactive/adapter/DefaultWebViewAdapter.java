/*
 * Default factory for the H5 container: it builds a DWWVUCWebView bound to a component and the
 * common UC view client that reports load results. DefaultH5RenderAdapter constructs these same
 * two types itself instead of calling this adapter.
 */
package com.taobao.tblive_common.interactive.adapter;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.h5.DWBrowserCommonUCWebViewClient;
import com.taobao.tblive_common.interactive.component.h5.DWWVUCWebView;

public class DefaultWebViewAdapter implements IWebViewAdapter {

    @Override
    public WVUCWebView buildWebView(Context context, DWComponent component) {
        return new DWWVUCWebView(context, component);
    }

    @Override
    public WVUCWebViewClient buildUCWebViewClient(Context context) {
        return new DWBrowserCommonUCWebViewClient(context);
    }
}
