/*
 * A WebView subclass that silently drops JavaScript interface registrations named "accessibility"
 * or "accessibilityTraversal" and passes every other name to the superclass.
 */
package com.taobao.alilive.framework.weex;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

class FilteredWebView extends WVUCWebView {
    final WeexRenderer outer;
    FilteredWebView(WeexRenderer outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
            super.addJavascriptInterface(object, name);
        }
    }
}
