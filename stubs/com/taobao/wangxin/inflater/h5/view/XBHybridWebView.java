// Stand-in for the wangxin card inflater's H5 web view (com.taobao.wangxin.inflater.h5.view.XBHybridWebView):
// the plain system WebView.
package com.taobao.wangxin.inflater.h5.view;

import android.content.Context;
import android.webkit.WebView;

public class XBHybridWebView extends WebView {
    public XBHybridWebView(Context context) {
        super(context);
    }
}
