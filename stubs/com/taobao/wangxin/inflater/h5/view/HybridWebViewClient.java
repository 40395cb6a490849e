// Stand-in for the wangxin card inflater's H5 web client (com.taobao.wangxin.inflater.h5.view.HybridWebViewClient):
// the plain system WebViewClient keeping the context it was made with.
package com.taobao.wangxin.inflater.h5.view;

import android.content.Context;
import android.webkit.WebViewClient;

public class HybridWebViewClient extends WebViewClient {
    protected Context mContext;

    public HybridWebViewClient(Context context) {
        mContext = context;
    }
}
