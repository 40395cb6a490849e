/*
 * Shows a Weex goods popup for adding auction items when the event center broadcasts the
 * add-auction event, and hides it on the weex-close event. The constructor registers this frame as
 * an observer, and onDestroy unregisters it and tears the popup down. Each show rebuilds the popup
 * from scratch: any existing window is dismissed and destroyed, a new one is created for the
 * orientation read from live data, and its Weex component is created with tracking parameters
 * while this frame listens for the render result. A render error destroys the popup, so the next
 * show starts clean.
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
import com.taobao.live4anchor.utils.TaoliveAnchorConfig;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AddAuctionItemDia extends BaseFrame implements IEventObserver, ITBLiveRenderListener {

    /**
     * Current popup, or null before the first show, after destroy or after a failed render; every
     * method checks it for null.
     */
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;

    public AddAuctionItemDia(Context context) {
        super(context);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    /**
     * The portrait flag selects the constructor: landscape passes the landscape dialog style and a
     * true flag, portrait uses the single-argument constructor.
     */
    private void initAddAuctionItemDia(boolean portrait) {
        if (!portrait) {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity)mContext, R.style.talent_daren_dialog_land, true);
        } else {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity)mContext);
        }


        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        Map<String, String> utParams = new HashMap<>();
        // With no video info, feedId falls back to "-1"; trackInfo is the current time in
        // milliseconds, so each build gets a fresh value.
        utParams.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        utParams.put("url", TaoliveAnchorConfig.getAddAuctionItem());
        utParams.put("accessPoint", "weexLive");
        utParams.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        Map<String, String> map = new HashMap<>();
        map.put("feedId",  videoInfo ==null ? "-1" : videoInfo.liveId);
        map.put("accountId", videoInfo == null ? "-1" : videoInfo.broadCaster.accountId);
        map.put("liveId", videoInfo == null ? "-1" : videoInfo.liveId);
        map.put("isAnchor", "true");
        map.put("topic", videoInfo == null ? "" : videoInfo.topic);
        map.put("popupWindowUrl", TaoliveAnchorConfig.getAddAuctionItem());
        ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).createWeexComponent(TaoliveAnchorConfig.getAddAuctionItem(), portrait, utParams);
        ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
    }

    @Override
    public void show() {
        // The stored landScape flag is inverted into the portrait argument, so true here builds
        // the landscape popup.
        boolean landScape = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        // Destroying the old popup first keeps at most one window alive across repeated
        // add-auction events.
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
        // Only a showing popup is hidden, and the instance is kept; only destroyGoodListPopup
        // releases it.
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
     * Dismisses, destroys and clears the popup; once the field is null, further calls do nothing.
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

    /**
     * Dropping the popup after a failed render means the next add-auction event builds a new one.
     */
    @Override
    public void renderError(String errorCode) {
        destroyGoodListPopup();
    }

    @Override
    public void onEvent(String s, Object o) {
        // Both this frame and AddEasyPublishItemDia observe the close event, so one broadcast
        // hides whichever popup is showing.
        if ("gardelix_anchor_add_auction_live".equals(s)) {
            show();
        } else if ("gardelix_anchor_weex_close".equals(s)) {
            hide();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
            "gardelix_anchor_add_auction_live", "gardelix_anchor_weex_close"
        };
    }
}
