/*
 * A web view that keeps a reference to its owning component, so web view callbacks can reach it.
 * It refuses to register JS interfaces named accessibility or accessibilityTraversal.
 */
package com.taobao.tblive_common.interactive.component.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.tblive_common.interactive.component.DWComponent;

/**
 *
 * webview<br>
 * 1.持有component对象<br>
 * 2.修改addJavascriptInterface方法--暂不暴露accessibility和accessibilityTraversal两个方法
 *
 */
public class DWWVUCWebView extends WVUCWebView {

    /**
     * 对应的component对象
     */
    private DWComponent mComponent;

    public DWWVUCWebView(Context context, DWComponent component) {
        super(context);
        this.mComponent = component;
    }

    public DWComponent getComponent() {
        return mComponent;
    }

    /**
     * 修改addJavascriptInterface方法
     * @param object
     * @param name
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Those two names are dropped without any error to the caller.
        if ("accessibility".equals(name) || "accessibilityTraversal".equals(name)) {
            return;
        }
        super.addJavascriptInterface(object, name);
    }

}
