/*
 * Drives the goods-list popup for a live room. The constructor reads room fields from a map and
 * subscribes to the event center and to message type 1004. A show_goodspackage event opens the
 * popup, which is built lazily on first show, and a 1004 message hides it. The popup is a
 * multi-tab window when the room's item list type is multiTab; otherwise it is a single Weex page
 * whose render result is reported to AppMonitor. onDestroy tears down the popup and both
 * subscriptions.
 */
package com.taobao.live4anchor.live.good;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.gardelix.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.live4anchor.live.weex.WeexGoodsPackagePopNew;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;

import java.util.HashMap;
import java.util.Map;

public class GoodListFrame extends BaseFrame implements IEventObserver, ITBLiveRenderListener,
        TBMessageProvider.IMessageListener {

    public static final int ADD_CART_REQUEST_CODE = 10000;
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;
    private String mLiveId;
    private String mCreatorId;
    private String mAccountType;
    private String mSpmUrl;
    private String mIsAnchor;
    private String mTopic;
    private String mPopWindowUrl;
    private Activity mContext;
    private TBMessageProvider.IMessageListener mMessageListener;
    private String mIsV;
    private String mFeedType;
    /**
     * Compared with the room's itemListType to pick the multi-tab popup.
     */
    public static String MULTI_TAB_STYPLE = "multiTab";
    /**
     * Set on the first render error and never cleared, so only that first error triggers a
     * rebuild.
     */
    private boolean mbWeexFailed = false;

    /**
     * @param context
     * @param landscape
     * @param map(feedId,accountId(creatorId),topic,popWindowUrl,accountType,from(spmUrl),isAnchor,v,feedType)
     */
    public GoodListFrame(Activity context, boolean landscape, Map<String, String> map) {
        super(context, landscape);
        mContext = context;
        // A null map leaves every room field null, and an empty popWindowUrl later makes
        // initGoodListPopup report a render error instead of building.
        if (map != null) {
            mLiveId = map.get("feedId");
            mCreatorId = map.get("accountId");
            mAccountType = map.get("accountType");
            mSpmUrl = map.get("from");
            mIsAnchor = map.get("isAnchor");
            mTopic = map.get("topic");
            mPopWindowUrl = map.get("popWindowUrl");
            mIsV = map.get("v");
            mFeedType = map.get("feedType");
        }
        PelreRixEventCenter.getInstance().registerObserver(this);
        // Only message type 1004 reaches onMessageReceived, where it hides the popup.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageTypeFilter() {

            @Override
            public boolean filter(int msgType) {
                return msgType == 1004;
            }
        });
    }

    /**
     * Builds the popup from the room fields; with no popWindowUrl it reports a render error and
     * returns, leaving mGoodsPackagePopupWindow null.
     */
    private void initGoodListPopup() {
        if (TextUtils.isEmpty(mPopWindowUrl)) {
            renderError(null);
            return;
        }

        Map<String, String> initData = genBaseUTParams();
        initData.put("liveId", mLiveId);
        initData.put("isAnchor", mIsAnchor);
        initData.put("ctrlName", "detail");
        initData.put("creatorId", mCreatorId);
        initData.put("v", mIsV);
        initData.put("topic", mTopic);
        initData.put("popupWindowUrl", mPopWindowUrl);


        // A null video info or any other list type falls through to the single-page popup.
        if (PelreRixGlobals.getVideoInfo() != null && MULTI_TAB_STYPLE.equals(PelreRixGlobals.getVideoInfo().itemListType)) {
            if (mLandscape) {
                mGoodsPackagePopupWindow = new MultiTabWeexPopupWindow(mContext, R.style.talent_daren_dialog_land, true);
            } else {
                mGoodsPackagePopupWindow = new MultiTabWeexPopupWindow(mContext);
            }
        } else {
            // Landscape uses the landscape dialog style. The Weex page is then created with
            // popWindowUrl, the inverse of mLandscape and the init data, and reports render
            // results back to this frame.
            if (mLandscape) {
                mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew(mContext, R.style.talent_daren_dialog_land, true);
            } else {
                mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew(mContext);
            }
            ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).createWeexComponent(mPopWindowUrl, mLandscape ? false : true, initData);
            ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
            // Only the single-page popup gets this handler. On dismiss it marks the popup
            // invisible and posts video_to_fullscreen, the same steps as hide().
            mGoodsPackagePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mGoodsPackagePopupWindow != null) {
                        mGoodsPackagePopupWindow.onInvisible();
                    }

                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.video_to_fullscreen");
                }
            });
        }
    }

    @Override
    public void show() {
        // Built on first show; if building failed it stays null, so nothing is shown, but the
        // click is still tracked.
        if (mGoodsPackagePopupWindow == null) {
            initGoodListPopup();
        }
        if (mGoodsPackagePopupWindow != null) {
            mGoodsPackagePopupWindow.showPackage();
        }

        TBS.Adv.ctrlClicked(CT.Button, "Goodslist");
    }

    @Override
    public void hide() {
        // Does nothing unless the popup exists and is showing, so a 1004 message has no effect
        // while it is closed.
        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.video_to_fullscreen");
        }
    }

    @Override
    public void onDestroy() {
        // Removes the popup first, then the 1004 subscription and the event observer registered in
        // the constructor.
        destroyGoodListPopup();

        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    private void destroyGoodListPopup() {


        // Dismisses, then destroys the popup and nulls it, so the next show() builds a new one.
        if(mGoodsPackagePopupWindow != null){
            mGoodsPackagePopupWindow.dismiss();
            mGoodsPackagePopupWindow.destroy();
            mGoodsPackagePopupWindow = null;
        }

        if (mMessageListener != null) {
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
            mMessageListener = null;
        }
    }

    @Override
    public void renderSuccess(View view) {
        AppMonitor.Alarm.commitSuccess("taolive", "weex_render_good_list");
    }

    @Override
    public void renderError(String errorMsg) {
        // Reports the failure, drops the popup and rebuilds once. With an empty url, the first
        // call sets the flag and the rebuild fails again and calls back here; that call sees
        // alreadyFailed and stops, leaving no popup.
        AppMonitor.Alarm.commitFail("taolive", "weex_render_good_list", null, errorMsg);

        // retry only once, otherwise an empty url recurses endlessly
        boolean alreadyFailed = mbWeexFailed;
        mbWeexFailed = true;
        destroyGoodListPopup();
        if (!alreadyFailed) {
            initGoodListPopup();
        }
    }

    @Override
    public void onMessageReceived(int type, Object object) {
        switch (type) {
            case 1004:
                hide();
                break;
        }
    }

    @Override
    public void onEvent(String event, Object object) {
        // The only event listed by observeEvents(); it opens the popup.
        if ("com.taobao.taolive.room.show_goodspackage".equals(event)) {
            show();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.show_goodspackage"};
    }


    /**
     * Returns a new map on each call, so initGoodListPopup can add its own keys without changing
     * later results.
     */
    private Map<String, String> genBaseUTParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedId", mLiveId);
        params.put("feedType", mFeedType);
        params.put("accountId", mCreatorId);
        params.put("accountType", mAccountType);
        params.put("from", mSpmUrl);
        return params;
    }

}
