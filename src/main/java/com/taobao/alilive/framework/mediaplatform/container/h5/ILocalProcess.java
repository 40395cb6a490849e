/*
 * Overloaded process methods let one implementation act on either a Weex instance or a WindVane UC
 * web view.
 */
package com.taobao.alilive.framework.mediaplatform.container.h5;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.weex.WXSDKInstance;

public interface ILocalProcess {
    void process(WXSDKInstance wxsdkInstance);

    void process(WVUCWebView wvucWebView);
}
