/*
 * WindVane UC web view that remembers its owning container and refuses JavaScript interfaces named
 * accessibility or accessibilityTraversal, passing every other name to the parent class.
 */
package com.taobao.gardelix.framework.weex;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

class PelreRixWeexWebView extends WVUCWebView {

    final PelreRixWeexContainer owner;

    PelreRixWeexWebView(PelreRixWeexContainer owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (!("accessibility".equals(name) || "accessibilityTraversal".equals(name))) {
            super.addJavascriptInterface(object, name);
        }
    }

}
