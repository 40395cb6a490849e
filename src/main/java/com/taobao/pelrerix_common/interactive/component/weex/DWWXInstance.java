/*
 * Weex instance that carries its owning component, so bridge modules running in the page can reach
 * it; hideComponent and showComponent delegate straight to that component.
 */
package com.taobao.pelrerix_common.interactive.component.weex;

import android.content.Context;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.weex.WXSDKInstance;

/**
 * 互动渲染组件:渲染Weex组件
 */
public class DWWXInstance extends WXSDKInstance {

    /**
     * Set once in the constructor; hide and show use it without a null check.
     */
    private DWComponent component;

    public DWWXInstance(Context context, DWComponent component) {
        super(context);
        this.component = component;
    }

    public DWComponent getComponent() {
        return component;
    }

    public void hideComponent() {
        component.hide();
    }

    public void showComponent() {
        component.show();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
