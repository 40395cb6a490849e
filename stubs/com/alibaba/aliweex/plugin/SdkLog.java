// Stand-in for the weex host kit's click tracker (com.alibaba.aliweex.plugin.SdkLog): built from a page's
// root component, told of clicks on its components. No tracking service stands behind it: it logs.
package com.alibaba.aliweex.plugin;

import android.util.Log;

import com.taobao.weex.ui.component.WXComponent;

public class SdkLog {
    private final WXComponent root;

    public SdkLog(WXComponent root) {
        this.root = root;
    }

    public void handleClick(WXComponent component) {
        Log.d("SdkLog", "click " + (component == null ? null : component.getRef()) + " under " + (root == null ? null : root.getRef()));
    }
}
