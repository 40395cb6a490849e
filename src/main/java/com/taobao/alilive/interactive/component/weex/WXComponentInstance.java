/*
 * Weex instance that holds the DWComponent it renders, so module calls from JS can reach it. hide
 * and show forward to that component, which is set once in the constructor.
 */
package com.taobao.alilive.interactive.component.weex;

import android.content.Context;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.weex.WXSDKInstance;

public class WXComponentInstance extends WXSDKInstance{
    private DWComponent component;

    public WXComponentInstance(Context context, DWComponent component) {
        super(context);
        this.component = component;
    }

    public DWComponent getComponent() {
        return component;
    }

    public void hide(){
        component.hide();
    }

    public void show(){
        component.show();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
