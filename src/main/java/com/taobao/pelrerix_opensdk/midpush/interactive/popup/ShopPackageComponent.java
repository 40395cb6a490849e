/*
 * Shows a shop page in a Weex goods-package window whose URL comes with the event. The add-shop
 * event stores its String argument in pageUrl. show then dismisses any current popup and builds a
 * new one oriented by the live data's "landScape" flag. The close event, a render error and
 * onDestroy remove the popup.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

public class ShopPackageComponent extends BaseComponent2 implements EventObserver, WeexRenderListener {
    private BaseGoodsPackagePopupWindow popup;

    public ShopPackageComponent(Context context) {
        super(context);
        EventCenter.getInstance().register(this);
    }

    // 由事件参数传入的页面url
    private String pageUrl;

    private void createPopup(boolean isPortrait) {
        if (!isPortrait) {
            popup = new WeexGoodsPackagePopNew((Activity) mContext, R.style.talent_daren_dialog_land, true);
        } else {
            // Portrait windows are sized with the screen height; landscape uses the landscape
            // dialog style.
            popup = new WeexGoodsPackagePopNew((Activity) mContext, DisplayUtils.getScreenHeight());
        }
        // No extras are passed here: the map stays empty.
        HashMap<String, String> extraAsyncInfo = new HashMap<>();
        ((WeexGoodsPackagePopNew)popup).createWeexComponent(pageUrl, isPortrait, extraAsyncInfo);
        ((WeexGoodsPackagePopNew)popup).registerITBLiveWeexRenderListener(this);
    }


    @Override
    public void show() {
        boolean isLandscape = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        if (popup != null) {
            dismissPopup();
        }
        // Orientation is inverted: "landScape" true yields createPopup(false).
        createPopup(!isLandscape);
        if (popup != null) {
            popup.showPackage();
        }
    }

    @Override
    public void hide() {
        // Hide keeps the popup, so the next show still dismisses and rebuilds it.
        if (popup != null && popup.isShowing()) {
            popup.hide();
            popup.onInvisible();
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }


    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister(this);
        dismissPopup();
    }

    private void dismissPopup() {
        // There is no try/catch here, so an exception from dismiss or destroy reaches the caller
        // and popup stays set.
        if (popup != null) {
            popup.dismiss();
            popup.destroy();
            popup = null;
        }
    }

    @Override
    public void renderSuccess(View child) {

    }

    @Override
    public void renderError(String errorInfo) {
        dismissPopup();
    }

    @Override
    public void onEvent(String eventType, Object args) {
        if ("gardelix_anchor_add_shop_live".equals(eventType)) {
            // Set before show so createPopup loads the URL from this event; args must be a String.
            pageUrl = (String) args;
            show();
        } else if ("gardelix_anchor_weex_close".equals(eventType)) {
            dismissPopup();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "gardelix_anchor_add_shop_live",
                "gardelix_anchor_weex_close"
        };
    }
}
