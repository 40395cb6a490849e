/*
 * Hosts the auction popup, a Weex-rendered goods-package window, and drives it from event-bus
 * events. The constructor registers for the two events in observeEvents. The add-auction event
 * calls showAuction, which dismisses any current popup, builds a new one oriented by the live
 * data's "landScape" flag, and shows it. The close event, a render error and onDestroy all remove
 * the popup through dismissPopup, so the popup field holds at most one window at a time.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.util.AuctionUrlConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍卖弹窗容器
 */
public class AuctionPackageComponent extends BaseComponent2 implements EventObserver, WeexRenderListener {

    /**
     * The one window currently built; null before the first show and after each dismissPopup.
     */
    private BaseGoodsPackagePopupWindow popup;

    public AuctionPackageComponent(Context context) {
        super(context);
        EventCenter.getInstance().register(this);
    }

    /**
     * isPortrait false picks the landscape dialog style. The Weex page gets the auction item URL
     * plus feed and tracking extras, and render results come back to renderSuccess and
     * renderError.
     */
    private void createPopup(boolean isPortrait, boolean isSmartCard) {
        if (!isPortrait) {
            popup = new WeexGoodsPackagePopNew((Activity) mContext, R.style.talent_daren_dialog_land, true);
        } else {
            popup = new WeexGoodsPackagePopNew((Activity) mContext);
        }

        String url = AuctionUrlConfig.getAuctionItemUrl();
        if (isSmartCard) {
            // Appended with "&", so the configured URL is expected to already carry a query
            // string.
            url += "&pageSource=zhinengchangkong";
        }

        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();

        Map<String, String> extraAsyncInfo = new HashMap<>();
        // With no video info the feed id falls back to "-1".
        extraAsyncInfo.put("feedId", (videoInfo == null ? "-1" : videoInfo.liveId));
        extraAsyncInfo.put("url", url);
        extraAsyncInfo.put("accessPoint","weexLive");
        // Creation time in milliseconds, so each popup built gets its own value.
        extraAsyncInfo.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        ((WeexGoodsPackagePopNew)popup).createWeexComponent(url, isPortrait, extraAsyncInfo);
        ((WeexGoodsPackagePopNew)popup).registerITBLiveWeexRenderListener(this);
    }

    public void showAuction(boolean isSmartCard) {
        boolean isLandscape = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        if (popup != null) {
            dismissPopup();
        }
        // Orientation is inverted here: "landScape" true gives createPopup(false, …) and the
        // landscape style.
        createPopup(!isLandscape, isSmartCard);
        if (popup != null) {
            popup.showPackage();
        }
    }

    @Override
    public void hide() {
        // Hiding keeps the popup object, so the next showAuction still dismisses it before
        // building a new one.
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
        // Any Throwable is printed and swallowed; popup is cleared only when dismiss and destroy
        // both return normally.
        try {
            if (popup != null) {
                popup.dismiss();
                popup.destroy();
                popup = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void renderSuccess(View container) {

    }

    @Override
    public void renderError(String errorInfo) {
        dismissPopup();
    }

    @Override
    public void onEvent(String eventType, Object args) {
        if ("gardelix_anchor_add_auction_live".equals(eventType)) {
            // args is the smart-card flag and must be a Boolean.
            showAuction((Boolean) args);
        } else if ("gardelix_anchor_weex_close".equals(eventType)) {
            dismissPopup();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "gardelix_anchor_add_auction_live",
                "gardelix_anchor_weex_close"
        };
    }
}
