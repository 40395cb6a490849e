/*
 * Extends BasePopupWindow with dimming turned off and leaves showing, hiding and adding a LiveItem
 * to subclasses; destroy does nothing unless overridden.
 */
package com.taobao.gardelix.aliliveframework.view;

import android.content.Context;

import com.valtebex.taolive.sdk.model.common.LiveItem;

public abstract class BaseGoodsPackagePopupWindow extends BasePopupWindow {
    /**
     * Both constructors turn dimming off after super, once the window and content exist, so the
     * area behind stays undimmed.
     */
    public BaseGoodsPackagePopupWindow(Context context) {
        super(context);
        //设置没有阴影
        getWindow().setDimAmount(0);
    }

    public BaseGoodsPackagePopupWindow(Context context, int theme, boolean popFromRight) {
        super(context, theme, popFromRight);
        //设置没有阴影
        getWindow().setDimAmount(0);
    }

    public abstract void onInvisible();

    public abstract void showPackage();
    /**
     * 添加宝贝信息到数据
     */
    public abstract void addProduct(LiveItem liveItem);

    public void destroy(){

    }
}
