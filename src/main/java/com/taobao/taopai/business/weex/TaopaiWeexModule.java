/*
 * Exposes methods to Weex JavaScript. back passes the event to the hosting activity's callback,
 * and openUrl hands a non-empty URL to the navigation facade using the instance context.
 */
package com.taobao.taopai.business.weex;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.facade.NavigationFacade;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * 淘拍的共通JSBridge方法
 */

public class TaopaiWeexModule extends WXModule {

    public static final String K_PAGE_TYPE = "pageType";

    public static final String V_QNA_TYPE = "qnaType";

    public static final String V_GOHI_LINK_ITEM = "GHLinkItem";

    @JSMethod(uiThread = false)
    public void back(String params) {
        // The instance context must be a ShareBaseActivity, and the back event is dropped when
        // that activity has no jsCallback set.
        ShareBaseActivity activity = (ShareBaseActivity) mWXSDKInstance.getContext();
        if (activity.jsCallback != null) {
            activity.jsCallback.onBack();
        }
    }

    @JSMethod(uiThread = false)
    public void finished(Map<String,String> params) {
        if (params != null && params.size() != 0){
            mWXSDKInstance.getContext();
        }
    }

    @JSMethod(uiThread = true)
    public void openUrl(String url) {
        // Empty or null URLs are ignored. openUrl runs on the UI thread, unlike back and finished.
        if (TextUtils.isEmpty(url)) { return; }
        Context weexContext = mWXSDKInstance.getContext();
        if (weexContext != null) {
            NavigationFacade.openUrl(weexContext, url);
        }
    }
}
