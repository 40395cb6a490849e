/*
 * Shows a Weex goods popup loaded from the easy-publish URL given by OrangeUtils whenever the
 * event center broadcasts the add-easy-publish event, and hides it on the shared weex-close event.
 * Registration with the event center happens in the constructor and is undone in onDestroy, which
 * also destroys the popup. Every show discards the current popup, builds a fresh one for the
 * orientation stored in live data, creates its Weex component with tracking parameters and listens
 * for its render result. A render error drops the popup, so the following show rebuilds it.
 */
package com.taobao.frame;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.PelreRixEventCenter;
import com.taobao.alilive.aliliveframework.frame.BaseFrame;
import com.taobao.alilive.aliliveframework.utils.PelreRixGlobals;
import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.live4anchor.live.weex.WeexGoodsPackagePopNew;
import com.taobao.live4anchor.utils.OrangeUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AddEasyPublishItemDia extends BaseFrame implements IEventObserver, ITBLiveRenderListener {

    /**
     * Null until the first show and again after destroy or a render error; each use checks for
     * null.
     */
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;

    public AddEasyPublishItemDia(Context context) {
        super(context);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    /**
     * Landscape builds the popup with the landscape dialog style and a true flag; portrait uses
     * the single-argument constructor.
     */
    private void initAddAuctionItemDia(boolean portrait) {
        if (!portrait) {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity)mContext, R.style.talent_daren_dialog_land, true);
        } else {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity)mContext);
        }


        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        Map<String, String> utParams = new HashMap<>();
        // Missing video info gives feedId "-1"; trackInfo stamps the build time in milliseconds.
        utParams.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        utParams.put("url", getUrl());
        utParams.put("accessPoint", "weexLive");
        utParams.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        Map<String, String> map = new HashMap<>();
        map.put("feedId",  videoInfo ==null ? "-1" : videoInfo.liveId);
        map.put("accountId", videoInfo == null ? "-1" : videoInfo.broadCaster.accountId);
        map.put("liveId", videoInfo == null ? "-1" : videoInfo.liveId);
        map.put("isAnchor", "true");
        map.put("topic", videoInfo == null ? "" : videoInfo.topic);
        map.put("popupWindowUrl", getUrl());
        ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).createWeexComponent(getUrl(), portrait, utParams);
        ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
    }

    /**
     * Called three times per build, for the tracking params, the map and the component URL.
     */
    private String getUrl() {
        return OrangeUtils.getEasyPublishUrl();
    }

    @Override
    public void show() {
        // The landScape flag from live data is inverted into the portrait argument of the builder.
        boolean landScape = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        // Tearing down the old popup first keeps only one window alive across repeated show
        // events.
        if (mGoodsPackagePopupWindow!=null) {
            destroyGoodListPopup();
        }
        initAddAuctionItemDia(!landScape);
        if (mGoodsPackagePopupWindow != null) {
            mGoodsPackagePopupWindow.showPackage();
        }
    }

    @Override
    public void hide() {
        // Hiding keeps the instance; only destroyGoodListPopup releases it.
        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        destroyGoodListPopup();
    }

    /**
     * Once the field is cleared, further calls do nothing, so onDestroy after a render error has
     * nothing left to release.
     */
    private void destroyGoodListPopup() {

        if (mGoodsPackagePopupWindow!=null) {
            mGoodsPackagePopupWindow.dismiss();
            mGoodsPackagePopupWindow.destroy();
            mGoodsPackagePopupWindow = null;
        }
    }

    @Override
    public void renderSuccess(View view) {

    }

    @Override
    public void renderError(String errorCode) {
        // On error the popup is released; the next easy-publish event builds a new one.
        destroyGoodListPopup();
    }

    @Override
    public void onEvent(String s, Object o) {
        // The close event is also observed by AddAuctionItemDia, so one broadcast hides whichever
        // popup is showing.
        if ("gardelix_anchor_add_easy_publish_live".equals(s)) {
            show();
        } else if ("gardelix_anchor_weex_close".equals(s)) {
            hide();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
            "gardelix_anchor_add_easy_publish_live", "gardelix_anchor_weex_close"
        };
    }
}
