/*
 * Shows the easy-publish popup, a Weex goods-package window, in response to event-bus events. The
 * constructor registers for the events in observeEvents. The add-easy-publish event calls show,
 * which dismisses any current popup and builds a new one oriented by the live data's "landScape"
 * flag. The close event, a render error and onDestroy remove it through dismissPopup, so at most
 * one popup exists at a time, held in the popup field.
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
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class EasyPublishPackageComponent extends BaseComponent2 implements EventObserver, WeexRenderListener {
    /**
     * Current window; null before the first show and after every dismissPopup.
     */
    private BaseGoodsPackagePopupWindow popup;

    public EasyPublishPackageComponent(Context context) {
        super(context);
        EventCenter.getInstance().register(this);
    }

    /**
     * isPortrait false selects the landscape dialog style; this component receives the render
     * callbacks.
     */
    private void createPopup(boolean isPortrait) {
        if (!isPortrait) {
            popup = new WeexGoodsPackagePopNew((Activity) mContext, R.style.talent_daren_dialog_land, true);
        } else {
            popup = new WeexGoodsPackagePopNew((Activity) mContext);
        }
        // The extras carry this URL, while createWeexComponent receives a fresh getPopupUrl()
        // call.
        String url = getPopupUrl();

        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();

        Map<String, String> extraAsyncInfo = new HashMap<>();
        // With no video info the feed id falls back to "-1"; trackInfo is the creation time in
        // milliseconds.
        extraAsyncInfo.put("feedId", (videoInfo == null ? "-1" : videoInfo.liveId));
        extraAsyncInfo.put("url", url);
        extraAsyncInfo.put("accessPoint","weexLive");
        extraAsyncInfo.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        Map<String, String> map = new HashMap<>();
        map.put("feedId", (videoInfo == null ? "-1" : videoInfo.liveId));
        map.put("accountId", (videoInfo == null ? null : videoInfo.broadCaster.accountId));
        map.put("liveId", (videoInfo != null ? videoInfo.liveId : "-1"));
        map.put("isAnchor", "true");
        map.put("topic", (videoInfo == null ? null : videoInfo.topic));
        map.put("popupWindowUrl", getPopupUrl());
        ((WeexGoodsPackagePopNew)popup).createWeexComponent(getPopupUrl(), isPortrait, extraAsyncInfo);
        ((WeexGoodsPackagePopNew)popup).registerITBLiveWeexRenderListener(this);

    }

    private String getPopupUrl() {
        return TaoLiveOrangeConfig.getEasyPublishUrl();
    }

    @Override
    public void show() {
        boolean isLandscape = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        if (popup != null) {
            dismissPopup();
        }
        // Inverted flag: "landScape" true means createPopup(false) and the landscape style.
        createPopup(!isLandscape);
        if (popup != null) {
            popup.showPackage();
        }
    }

    @Override
    public void hide() {
        // Hide keeps the popup, so a later show still dismisses and rebuilds it.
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
        // Throwables are printed and swallowed; popup stays set if dismiss or destroy throws.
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
        // A failed render removes the popup entirely, so the next show starts fresh.
        dismissPopup();
    }

    @Override
    public void onEvent(String eventType, Object args) {
        if ("gardelix_anchor_add_easy_publish_live".equals(eventType)) {
            // Unlike the auction popup, this event's args are ignored.
            show();
        } else if ("gardelix_anchor_weex_close".equals(eventType)) {
            dismissPopup();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "gardelix_anchor_add_easy_publish_live",
                "gardelix_anchor_weex_close"
        };
    }
}
