/*
 * A WindVane UC web view that refuses two named JavaScript interfaces and registers every other
 * one normally.
 */
package com.taobao.gardelix.aliliveframework.weex;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * 不注册无障碍相关JS接口的WebView
 */
class PelreRixWeexWebView extends WVUCWebView {
    final PelreRixWeexContainer container;

    PelreRixWeexWebView(PelreRixWeexContainer pelreRixWeexContainer, Context context) {
        super(context);
        container = pelreRixWeexContainer;
    }

    /**
     * Names are matched exactly, so any other spelling or letter case is still registered.
     */
    @Override
    public void addJavascriptInterface(Object object, String name){
        //accessibility accessibilityTraversal  不添加这两个属性
        if(!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
            super.addJavascriptInterface(object,name);
        }
    }
}
