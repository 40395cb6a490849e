/*
 * Anchor-side frame that opens a goods-list popup and relays live messages into it. The
 * constructor reads feed and page parameters, chooses the popup URL (the new H5 host when the new
 * list is enabled by config and a host is given, otherwise popWindowUrl), and registers the frame
 * for live-end and goods messages. The popup is built lazily on the first show, as a multi-tab, H5
 * or Weex window depending on the current video's item-list type and that config, in landscape or
 * bottom style. Messages hide the popup when the live ends or are forwarded to it as event maps
 * tagged with powermsgType, shaped by the popup's concrete class. onDestroy dismisses and destroys
 * the popup and unregisters the frame.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.h5.H5GoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

import java.util.HashMap;
import java.util.Map;

public class GoodListFrameAnchor extends AnchorBaseFrame implements MessageCenter.MessageListener, WeexRenderListener {
    /**
     * Compared with the current video's itemListType to select the multi-tab popup.
     */
    public static String MULTI_TAB_STYPLE = "multiTab";

    private String mLiveId;
    private String mCreatorId;
    private String mAccountType;
    private String mSpmUrl;
    private String mIsAnchor;
    private String mPageName;
    private String mToken;
    private String mTopic;
    /**
     * URL handed to the popup component; equals mPopWindowH5Url when the H5 host was chosen.
     */
    private String mPopWindowUrl;

    private String mPopWindowH5Url; //新版商品列表H5 地址（开启新版商品列表并配置了地址后使用）

    private String mIsV;
    private String mFeedType;

    private MessageCenter.MessageListener mMessageListener;
    /**
     * Read from config once in the constructor, so later config changes do not affect this
     * instance.
     */
    private boolean bNewGoodsList = false;
    private Activity mContext;
    /**
     * Null until the first show and again after destroy; its concrete class decides which messages
     * onMessageReceived forwards and how.
     */
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;


    /**
     * Keys map as feedId to mLiveId, accountId to mCreatorId and from to mSpmUrl; a null map
     * leaves every field null, so show only reports a render failure.
     */
    public GoodListFrameAnchor(Activity activity, boolean isLand, Map<String, String> param) {
        super(activity, isLand);
        mContext = activity;
        bNewGoodsList =  OrangeUtils.enbaleNewGoodsList();
        if (param != null) {
            mLiveId = param.get("feedId");
            mCreatorId = param.get("accountId");
            mAccountType = param.get("accountType");
            mSpmUrl = param.get("from");
            mIsAnchor = param.get("isAnchor");
            mPageName = param.get("Page_name");
            mToken = param.get("Page_token");
            mTopic = param.get("topic");
            // The H5 host wins only when the flag is on and the key is present; an empty but
            // present host still sets both URLs, and the popup then fails as empty in
            // initGoodListPopup.
            if(bNewGoodsList && param.get("goodsH5ListHost")!=null){
                mPopWindowUrl = param.get("goodsH5ListHost");
                mPopWindowH5Url = mPopWindowUrl;
            }else {
                mPopWindowUrl = param.get("popWindowUrl");
            }

            mIsV = param.get("v");
            mFeedType = param.get("feedType");
        }

        // Registration happens before any popup exists, so every message handler checks the popup
        // for null.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                if (type == MessageCenter.MSG_TYPE_LIVE_END ||
                        type == TBAnchorMessageProvider.MSG_TYPE_TOP_GOOD ||
                        type == TBAnchorMessageProvider.MSG_TYPE_UNTOP_GOOD ||
                        type == TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD ||
                        type == MessageCenter.MSG_TYPE_PRODUCT_LIST) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * No view is inflated here; the goods list lives in a dialog built on show.
     */
    @Override
    public void onCreateView(ViewStub stub) {

    }

    private void initGoodListPopup() {
        // Reports the failure and leaves the popup null, so each later show retries and reports
        // again.
        if (TextUtils.isEmpty(mPopWindowUrl)) {
            renderError(null);
            return;
        }

        // Base tracking params plus popup keys; this map is passed only to the H5 and Weex
        // components.
        Map<String, String> baseParam = genBaseUTParams();
        baseParam.put("liveId", mLiveId);
        baseParam.put("isAnchor", mIsAnchor);
        baseParam.put("ctrlName", "detail");
        baseParam.put("creatorId", mCreatorId);
        baseParam.put("v", mIsV);
        baseParam.put("topic", mTopic);
        baseParam.put("popupWindowUrl", mPopWindowUrl);
        baseParam.put("Page_name", mPageName);
        baseParam.put("Page_token", mToken);


        // The multi-tab check comes first, so it wins even when the new H5 list is enabled; this
        // branch passes no params and registers no render or dismiss listener.
        if (PelreRixGlobals.getVideoInfo() != null && MULTI_TAB_STYPLE.equals(PelreRixGlobals.getVideoInfo().itemListType)) {
            if (mLandscape) {
                mGoodsPackagePopupWindow = new MultiTabWeexPopupWindow(mContext, R.style.talent_daren_dialog_land, true);
            } else {
                mGoodsPackagePopupWindow = new MultiTabWeexPopupWindow(mContext, R.style.talent_daren_dialog_bottom, false);
            }
        } else if(bNewGoodsList && !TextUtils.isEmpty(mPopWindowH5Url)){
            if (mLandscape) {
                mGoodsPackagePopupWindow = new H5GoodsPackagePopNew(mContext, R.style.talent_daren_dialog_land, true);
            } else {
                mGoodsPackagePopupWindow = new H5GoodsPackagePopNew(mContext, R.style.talent_daren_dialog_bottom, false);
            }

            ((H5GoodsPackagePopNew) mGoodsPackagePopupWindow).createComponent(mPopWindowUrl, !mLandscape, baseParam);
            ((H5GoodsPackagePopNew) mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
            // A dismiss by the user triggers the same onInvisible call that hide makes.
            mGoodsPackagePopupWindow.setOnDismissListener(dialogInterface -> {
                if (mGoodsPackagePopupWindow != null) {
                    mGoodsPackagePopupWindow.onInvisible();
                }
            });
        } else {
            if (mLandscape) {
                mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew(mContext, R.style.talent_daren_dialog_land, true);
            } else {
                mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew(mContext, R.style.talent_daren_dialog_bottom, false);
            }

            ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).createWeexComponent(mPopWindowUrl, !mLandscape, baseParam);
            ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
            mGoodsPackagePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mGoodsPackagePopupWindow != null) {
                        mGoodsPackagePopupWindow.onInvisible();
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        if (mGoodsPackagePopupWindow == null) {
            initGoodListPopup();
        }
        // Still null when the URL was empty, so showing is skipped while click tracking below is
        // recorded anyway.
        if (mGoodsPackagePopupWindow != null){
            mGoodsPackagePopupWindow.showPackage();
        }
        TBS.Adv.ctrlClicked(CT.Button, "Goodslist");
    }

    @Override
    public void hide() {
        // Only a visible popup is hidden; onInvisible follows hide so the popup is told it left
        // the screen.
        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        destroyGoodListPopup();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    /**
     * Dismiss precedes destroy, and clearing the field lets a later show build a new popup.
     */
    private void destroyGoodListPopup() {
        if (mGoodsPackagePopupWindow != null) {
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
        // All popup kinds report render results under one monitoring metric.
        AppMonitor.Alarm.commitSuccess("taolive", "weex_render_good_list");
    }

    @Override
    public void renderError(String s) {
        AppMonitor.Alarm.commitFail("taolive", "weex_render_good_list", null, s);
    }

    @Override
    public void onMessageReceived(int type, Object msg) {
        switch (type) {
            case MessageCenter.MSG_TYPE_LIVE_END:
                hide();
                break;
            case TBAnchorMessageProvider.MSG_TYPE_TOP_GOOD:
            case TBAnchorMessageProvider.MSG_TYPE_UNTOP_GOOD:
                // The Weex popup gets pin and unpin messages as a global event on its dynamic
                // instance, which may still be null before rendering; the H5 popup gets them
                // through fireEvent.
                if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow instanceof WeexGoodsPackagePopNew) {
                    PelreRixDynamicInstance pelreRixDynamicInstance = ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).mPelreRixDynamicInstance;
                    if (pelreRixDynamicInstance != null && (msg instanceof String)) {
                        String mString = (String) msg;
                        Map params = JsonUtils.jsonToMap(mString);
                        params.put("powermsgType", type);
                        pelreRixDynamicInstance.fireGlobalEvent("PelreRixWeex.Event.message", params);
                    }
                } else if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow instanceof H5GoodsPackagePopNew) {
                    if (msg instanceof String) {
                        Map<String, Object> params = JsonUtils.jsonToMap((String) msg);
                        params.put("powermsgType", type);
                        mGoodsPackagePopupWindow.fireEvent("PelreRixWVPlugin.Event.message", params);
                    }
                }
                // fall through
            case TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD:
                // Pin and unpin fall through to here; the H5 case needs type UPDATE_GOOD, so H5 is
                // not sent the same pin message twice, while multi-tab gets pin, unpin and update
                // here and Weex gets no update.
                if (mGoodsPackagePopupWindow != null && ((type == TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD && mGoodsPackagePopupWindow instanceof H5GoodsPackagePopNew)||
                        mGoodsPackagePopupWindow instanceof MultiTabWeexPopupWindow)) {
                    if (msg instanceof String) {
                        Map params = JsonUtils.jsonToMap((String) msg);
                        params.put("powermsgType", type);
                        mGoodsPackagePopupWindow.fireEvent("PelreRixWVPlugin.Event.message", params);
                    }
                }
                break;
            case MessageCenter.MSG_TYPE_PRODUCT_LIST:
                if (mGoodsPackagePopupWindow != null && (mGoodsPackagePopupWindow instanceof H5GoodsPackagePopNew ||
                        mGoodsPackagePopupWindow instanceof MultiTabWeexPopupWindow)) {
                    if ((msg instanceof ShareGoodsListMessage)) {
                        // The message object is serialized to JSON and back into a map, and
                        // powermsgType is set to a fixed 10008 rather than the incoming type.
                        Map<String, Object> params = JsonUtils.jsonToMap(JSON.toJSONString(msg));
                        params.put("powermsgType", 10008);
                        mGoodsPackagePopupWindow.fireEvent("PelreRixWVPlugin.Event.message", params);
                    }
                }
                break;
        }
    }

    /**
     * Returns a new mutable map each call so initGoodListPopup can add keys; values may be null
     * when the constructor params lacked them.
     */
    private Map<String, String> genBaseUTParams() {
        Map<String, String> param = new HashMap<>();
        param.put("feedId", mLiveId);
        param.put("feedType", mFeedType);
        param.put("accountId", mCreatorId);
        param.put("accountType", mAccountType);
        param.put("from", mSpmUrl);
        return param;
    }

}
