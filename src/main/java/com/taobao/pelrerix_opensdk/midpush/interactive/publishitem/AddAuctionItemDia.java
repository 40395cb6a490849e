/*
 * A frame that shows a Weex popup for adding an auction item, driven by events from the event
 * center. The constructor registers for events, and a show event rebuilds the popup in the current
 * orientation. A close event or a render error tears the popup down, and onDestroy unregisters and
 * tears down. Only one popup is held at a time.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.live4anchor.utils.TaoliveAnchorConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AddAuctionItemDia extends AnchorBaseFrame implements IEventObserver, WeexRenderListener {

    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;

    public AddAuctionItemDia(Context context) {
        super(context);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }


    /**
     * Landscape uses the landscape dialog style and the extra constructor flag, while portrait
     * uses the default constructor. When the intelligent flag is set, the config URL gets a
     * pageSource parameter appended.
     */
    private void initAddAuctionItemDia(boolean isPortrait, boolean isIntelligent) {
        if (!isPortrait) {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity) mContext, R.style.talent_daren_dialog_land, true);
        } else {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity) mContext);
        }
        String url = TaoliveAnchorConfig.getAddAuctionItem();
        if (isIntelligent) {
            url += "&pageSource=zhinengchangkong";
        }
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();

        Map<String, String> params = new HashMap<>();
        // Uses "-1" as the feedId when there is no current video info.
        params.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        params.put("url", url);
        params.put("accessPoint", "weexLive");
        // Sends the current time in milliseconds as trackInfo.
        params.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).createWeexComponent(url, isPortrait, params);
        ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
    }


    public void show(boolean isIntelligent) {
        // Orientation comes from the live data flag landScape and is inverted into isPortrait for
        // the builder.
        boolean isLandspace = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        if (mGoodsPackagePopupWindow != null) {
            // Any existing popup is dismissed and destroyed first, so repeated show events never
            // leave an older window open.
            destroyGoodListPopup();
        }
        initAddAuctionItemDia(!isLandspace, isIntelligent);
        if (null != mGoodsPackagePopupWindow) {
            mGoodsPackagePopupWindow.showPackage();
        }
    }


    @Override
    public void hide() {
        // Hides only a popup that is showing and then tells it that it is invisible. The instance
        // is kept so it can be reused.
        if (null != mGoodsPackagePopupWindow && mGoodsPackagePopupWindow.isShowing()) {
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        destroyGoodListPopup();
    }

    @Override
    public void onCreateView(ViewStub parent) {

    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_add_auction_live", "gardelix_anchor_weex_close"
        };
    }

    /**
     * Dismisses and then destroys the popup, and nulls the field so later calls do nothing. Any
     * Throwable is caught and printed so teardown cannot crash the caller.
     */
    private void destroyGoodListPopup() {
        try {
            if (mGoodsPackagePopupWindow != null) {
                mGoodsPackagePopupWindow.dismiss();
                mGoodsPackagePopupWindow.destroy();
                mGoodsPackagePopupWindow = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void renderSuccess(View view) {

    }

    /**
     * A failed Weex render tears down the popup instead of leaving an empty window on screen.
     */
    @Override
    public void renderError(String s) {
        destroyGoodListPopup();
    }


    @Override
    public void onEvent(String event, Object msg) {
        if ("gardelix_anchor_add_auction_live".equals(event)) {
            // The event message is cast to Boolean and unboxed as the intelligent flag.
            show((Boolean) msg);
        } else if ("gardelix_anchor_weex_close".equals(event)) {
            destroyGoodListPopup();
        }
    }
}
