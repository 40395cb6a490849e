/*
 * Weex instance that carries the DWComponent it renders for, so Weex-side calls can hide or show
 * that component.
 */
package com.taobao.tblive_common.interactive.component.weex;

import android.content.Context;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.weex.WXSDKInstance;

public class DWWXSDKInstance extends WXSDKInstance {

    private DWComponent mComponent;

    public DWWXSDKInstance(Context context, DWComponent component) {
        super(context);
        this.mComponent = component;
    }

    public DWComponent getComponent() {
        return mComponent;
    }

    /**
     * gone and visible forward to hide and show, so mComponent must be non-null when they are
     * called.
     */
    public void gone() {
        mComponent.hide();
    }

    public void visible() {
        mComponent.show();
    }


    @Override
    public void destroy() {
        super.destroy();
    }
}
