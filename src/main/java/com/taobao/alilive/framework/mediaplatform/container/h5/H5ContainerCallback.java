/*
 * Gets the Weex instance or the web view once a container creates it; H5Container calls only
 * onWebViewCreated.
 */
package com.taobao.alilive.framework.mediaplatform.container.h5;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.weex.WXSDKInstance;

public interface H5ContainerCallback {

    void onWeexInstanceCreated(WXSDKInstance instance);

    void onWebViewCreated(WVUCWebView webView);


}
