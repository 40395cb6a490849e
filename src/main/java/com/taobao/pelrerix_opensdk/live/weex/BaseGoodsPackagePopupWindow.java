/*
 * Base for goods-package popups: both constructors turn off background dimming, and subclasses
 * supply showing, hiding and product handling.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

import java.util.Map;

public abstract class BaseGoodsPackagePopupWindow extends LiveBasePopupWindow {
    public BaseGoodsPackagePopupWindow(Context context) {
        super(context);
        getWindow().setDimAmount(0F);
    }

    public BaseGoodsPackagePopupWindow(Context context, int themeResId, boolean initializeGoodsPackage) {
        super(context, themeResId, initializeGoodsPackage);
        // Only this constructor also stops the soft keyboard from resizing or panning the window.
        getWindow().setDimAmount(0F);
        Window win = this.getWindow();
        if (null != win) {
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * Default no-ops so callers can call destroy and fireEvent on any subclass;
     * H5GoodsPackagePopNew overrides both.
     */
    public void destroy(){};

    public void fireEvent(String type, Map<String, Object> payload){}

    public abstract void showPackage();

    public abstract void onInvisible();

    public abstract void addProduct(LiveItem liveItem);
}
