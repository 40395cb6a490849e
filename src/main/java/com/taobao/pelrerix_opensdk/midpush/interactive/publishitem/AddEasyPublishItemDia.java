/*
 * A frame that shows a Weex popup for easy item publishing, with the URL taken from OrangeUtils
 * config. The constructor registers for events, and the publish event rebuilds and shows the popup
 * in the current orientation. The shared close event or a render error destroys it, and onDestroy
 * unregisters from the event center and destroys the popup. At most one popup instance exists at
 * any time.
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
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AddEasyPublishItemDia extends AnchorBaseFrame implements IEventObserver, WeexRenderListener {

    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;

    public AddEasyPublishItemDia(Context context) {
        super(context);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    /**
     * Landscape builds the popup with the landscape dialog style and flag, and portrait uses the
     * plain constructor. The Weex component is then created from the configured URL, with the
     * feedId, the URL, the access point and a millisecond timestamp as parameters.
     */
    private void initAddAuctionItemDia(boolean isPortrait) {
        if (!isPortrait) {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity) mContext, R.style.talent_daren_dialog_land, true);
        } else {
            mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew((Activity) mContext);
        }
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();

        Map<String, String> params = new HashMap<>();
        // Falls back to "-1" for feedId when there is no current video info.
        params.put("feedId", videoInfo == null ? "-1" : videoInfo.liveId);
        params.put("url", getUrl());
        params.put("accessPoint", "weexLive");
        params.put("trackInfo", String.valueOf(System.currentTimeMillis()));

        Map<String, String> extraData = new HashMap<>();
        String sceneId = videoInfo == null ? "-1" : videoInfo.liveId;
        extraData.put("feedId", sceneId);
        extraData.put("accountId", videoInfo == null ? null : videoInfo.broadCaster.accountId);
        extraData.put("liveId", videoInfo == null ? "-1" : videoInfo.liveId);
        if (true) {//主播
            extraData.put("isAnchor", "true");
        }
        extraData.put("topic", videoInfo == null ? null : videoInfo.topic);
        extraData.put("popupWindowUrl",getUrl());


        ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).createWeexComponent(getUrl(), isPortrait, params);
        ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
    }

    /**
     * getUrl reads the config each time it is called.
     */
    private String getUrl(){
        return OrangeUtils.getEasyPublishUrl();
    }

    @Override
    public void show() {
        // The landScape live data flag is inverted to get the portrait argument.
        boolean isLandspace = LiveDataManager.getInstance().getLiveData().getBoolean("landScape");
        // Destroys the previous popup before building a new one, so repeated publish events do not
        // stack windows.
        if (mGoodsPackagePopupWindow != null) {
            destroyGoodListPopup();
        }
        initAddAuctionItemDia(!isLandspace);
        if (null != mGoodsPackagePopupWindow) {
            mGoodsPackagePopupWindow.showPackage();
        }
    }


    @Override
    public void hide() {
        // Only hides a popup that is showing, and then notifies it of invisibility. The instance
        // stays alive for later.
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
                "gardelix_anchor_add_easy_publish_live", "gardelix_anchor_weex_close"
        };
    }

    /**
     * Dismisses, destroys and nulls the popup, so later calls do nothing. Throwables are caught
     * and printed so that teardown on close, error or destroy never crashes.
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

    @Override
    public void renderError(String s) {
        destroyGoodListPopup();
    }


    @Override
    public void onEvent(String event, Object msg) {
        // The publish event ignores msg and calls show with no arguments. The close event tears
        // down the popup no matter what state it is in.
        if ("gardelix_anchor_add_easy_publish_live".equals(event)) {
            show();
        } else if ("gardelix_anchor_weex_close".equals(event)) {
            destroyGoodListPopup();
        }
    }
}
