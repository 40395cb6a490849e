/*
 * Listens on the event center for an add-shop event that carries a URL and for a close event. The
 * URL event stores the URL and shows a Weex goods-package popup, and the close event tears the
 * popup down. Each show discards any existing popup before building a new one, sized from the
 * landscape flag in the live data. A render error also tears the popup down. The constructor
 * registers this observer and onDestroy unregisters it, so onDestroy has to run for events to stop
 * arriving.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

/**
 * Shows a goods-package popup whose content comes from the URL in the last
 * "gardelix_anchor_add_shop_live" event, rebuilt from scratch on every show.
 */
public class AddShopItemDia extends AnchorBaseFrame implements IEventObserver, WeexRenderListener {

    /**
     * Null whenever no popup exists: initAddShopItemDia sets it and destroyGoodListPopup clears
     * it.
     */
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;
    /**
     * URL from the most recent add-shop event, read by every rebuild; it stays null until the
     * first such event arrives.
     */
    private String mUrl;

    public AddShopItemDia(Context context) {
        super(context);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    /**
     * Landscape uses the land dialog style, and portrait is sized to the full screen height. The
     * Weex component is created from mUrl with an empty parameter map, and this object is
     * registered as the render listener so renderError can drop the popup.
     */
    private void initAddShopItemDia(boolean isPortrait) {
        if (!isPortrait) {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity) mContext, R.style.talent_daren_dialog_land,
                true);
        } else {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity) mContext,
                DisplayUtils.getScreenHeight());
        }
        HashMap<String, String> params = new HashMap<>();
        ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).createWeexComponent(mUrl, isPortrait, params);
        ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
    }

    @Override
    public void show() {
        // Read again on every show, so an orientation change between shows is picked up by the
        // rebuild.
        boolean landScape = LiveDataManager.getInstance().getLiveData().getBoolean(
            "landScape");
        // The old popup is dismissed and destroyed before the new one is built, so two popups
        // never exist at once.
        if (mGoodsPackagePopupWindow != null) {
            destroyGoodListPopup();
        }
        initAddShopItemDia(!landScape);
        if (mGoodsPackagePopupWindow != null) {
            mGoodsPackagePopupWindow.showPackage();
        }
    }

    @Override
    public void hide() {
        /**
         * 隐藏窗口
         */
        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
            // Only acts while the popup is showing. The popup object is kept, but the next show
            // rebuilds it anyway.
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        destroyGoodListPopup();
    }

    private void destroyGoodListPopup() {
        /**
         * 销毁窗口
         */
        if (mGoodsPackagePopupWindow != null) {
            // Nulling the field after dismiss and destroy makes repeated calls no-ops and lets
            // show and hide skip it.
            mGoodsPackagePopupWindow.dismiss();
            mGoodsPackagePopupWindow.destroy();
            mGoodsPackagePopupWindow = null;
        }
    }

    @Override
    public void renderSuccess(View view) {

    }

    @Override
    public void renderError(String errMessage) {
        // A failed render drops the popup, so the next add-shop event starts from a fresh one.
        destroyGoodListPopup();
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("gardelix_anchor_add_shop_live".equals(event)) {
            // The payload must be a String, or the cast throws ClassCastException.
            mUrl = (String)object;
            show();
        } else if ("gardelix_anchor_weex_close".equals(event)) {
            destroyGoodListPopup();
        }
    }

    @Override
    public String[] observeEvents() {
        // These names must match the strings compared in onEvent.
        return new String[] {
            "gardelix_anchor_add_shop_live",
                "gardelix_anchor_weex_close"
        };
    }
}
