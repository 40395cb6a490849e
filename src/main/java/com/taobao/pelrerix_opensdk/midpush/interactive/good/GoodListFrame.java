/*
 * Shows a goods-list popup for a live room and keeps it in step with goods messages. The
 * constructor copies the room parameters from the args map and registers the frame with the video
 * engine for five message types. onDestroy undoes both. The popup is built lazily on the first
 * show(), as a multi-tab, H5 or Weex window depending on the current video info and a flag from
 * OrangeUtils, and is reused until it is destroyed. onMessageReceived turns goods messages into
 * events fired into whichever window was built, and the render callbacks report success or failure
 * to AppMonitor.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.weex.WeexRenderListener;
import com.taobao.gardelix.framework.weex.PelreRixDynamicInstance;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.h5.H5GoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.live.weex.BaseGoodsPackagePopupWindow;
import com.taobao.pelrerix_opensdk.live.weex.WeexGoodsPackagePopNew;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the render listener of its own popup and as the engine's message listener, so render
 * results and room messages both arrive at this object.
 */
public class GoodListFrame extends BaseFrame implements WeexRenderListener, MessageCenter.MessageListener {

    /**
     * Value of VideoInfo.itemListType that selects the multi-tab window. It takes precedence over
     * the H5 and Weex routes.
     */
    public static String MULTI_TAB_STYPLE = "multiTab";

    /**
     * Does nothing. The frame inflates no view of its own, and show() and hide() act only on the
     * popup dialog.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    private Activity mContext;
    /**
     * Null until the first show() builds it, and null again after destroyGoodListPopup(). Reads
     * elsewhere check for null first.
     */
    private BaseGoodsPackagePopupWindow mGoodsPackagePopupWindow;
    private String mLiveId;
    private String mCreatorId;
    private String mAccountType;
    private String mSpmUrl;
    private String mIsAnchor;
    private String mPageName;
    private String mToken;
    private String mTopic;
    /**
     * mPopWindowH5Url is set only together with mPopWindowUrl, when the new list is enabled and
     * the args carry an H5 host. A non-empty value therefore marks the H5 route.
     */
    private String mPopWindowUrl;
    private String mPopWindowH5Url;
    private String mIsV;
    private String mFeedType;

    /**
     * Assigned only here at construction, so a flag change affects only frames created later.
     */
    private boolean bNewGoodsList;

    private MessageCenter.MessageListener mMessageListener;

    /**
     * With null args every field stays null, so initGoodListPopup later reports a render error
     * instead of building a popup.
     */
    public GoodListFrame(Activity context, boolean landscape, Map<String, String> args) {
        super(context, landscape);
        mContext = context;
        bNewGoodsList = OrangeUtils.enbaleNewGoodsList();

        if (args != null) {
            mLiveId = args.get("feedId");
            mCreatorId = args.get("accountId");
            mAccountType = args.get("accountType");
            mSpmUrl = args.get("from");
            mIsAnchor = args.get("isAnchor");
            mPageName = args.get("Page_name");
            mToken = args.get("Page_token");
            mTopic = args.get("topic");
            // When the new list is enabled and an H5 host is given, that host serves as both URLs.
            // Otherwise mPopWindowH5Url stays null and the H5 route is never chosen.
            if (bNewGoodsList && args.get("goodsH5ListHost") != null) {
                mPopWindowUrl = args.get("goodsH5ListHost");
                mPopWindowH5Url = mPopWindowUrl;
            } else {
                mPopWindowUrl = args.get("popWindowUrl");
            }

            mIsV = args.get("v");
            mFeedType = args.get("feedType");
        }

        // The filter limits callbacks to the live-end, top, untop, update and product-list types
        // handled in onMessageReceived. This registration stays in place until onDestroy.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return (type == MessageCenter.MSG_TYPE_LIVE_END
                        || type == TBAnchorMessageProvider.MSG_TYPE_TOP_GOOD
                        || type == TBAnchorMessageProvider.MSG_TYPE_UNTOP_GOOD
                        || type == TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD
                        || type == MessageCenter.MSG_TYPE_PRODUCT_LIST );
            }
        });

    }

    /**
     * When there is no URL, this leaves mGoodsPackagePopupWindow null. Each later show() then
     * tries again and records another render failure.
     */
    private void initGoodListPopup() {
        if (TextUtils.isEmpty(mPopWindowUrl)) {
            renderError(null);
            return;
        }
        // Starts from the tracking params, so the page receives both the arg keys (feedId,
        // accountId and the rest) and the renamed copies (liveId, creatorId) added below.
        Map<String, String> weexInitData = genBaseUTParams();
        weexInitData.put("liveId", mLiveId);
        weexInitData.put("isAnchor", mIsAnchor);
        weexInitData.put("ctrlName", "detail");
        weexInitData.put("creatorId", mCreatorId);
        weexInitData.put("v", mIsV);
        weexInitData.put("topic", mTopic);
        weexInitData.put("popupWindowUrl", mPopWindowUrl);
        weexInitData.put("Page_name", mPageName);
        weexInitData.put("Page_token", mToken);

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Multi-tab comes first, then H5 when it is enabled and has a host, and Weex otherwise. In
        // each route landscape selects the land style and portrait selects the bottom style.
        if (videoInfo != null && MULTI_TAB_STYPLE.equals(PelreRixGlobals.getVideoInfo().itemListType)) {  //多tab样式优先走weex
            if (mLandscape) {
                // The multi-tab window is built from context, style and orientation only. Unlike
                // the other two routes, it gets no init data, render listener or dismiss listener
                // here.
                mGoodsPackagePopupWindow = new MultiTabWeexPopupWindow(mContext, R.style.talent_daren_dialog_land,true);
            } else {
                mGoodsPackagePopupWindow = new MultiTabWeexPopupWindow(mContext, R.style.talent_daren_dialog_bottom,false);
            }
        } else if (bNewGoodsList && !TextUtils.isEmpty(mPopWindowH5Url)) { //H5链路
            if (mLandscape) {
                mGoodsPackagePopupWindow = new H5GoodsPackagePopNew(mContext, R.style.talent_daren_dialog_land,true);
            } else {
                mGoodsPackagePopupWindow = new H5GoodsPackagePopNew(mContext, R.style.talent_daren_dialog_bottom,false);
            }
            ((H5GoodsPackagePopNew)mGoodsPackagePopupWindow).createComponent(mPopWindowUrl, mLandscape ? false : true, weexInitData);
            ((H5GoodsPackagePopNew)mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
            // Dismissing the dialog by any path other than hide() still calls onInvisible,
            // matching what hide() does.
            mGoodsPackagePopupWindow.setOnDismissListener(dialog -> {
                if (mGoodsPackagePopupWindow != null) {
                    mGoodsPackagePopupWindow.onInvisible();
                }
            });
        } else { // weex链路
            if (mLandscape) {
                mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew(mContext, R.style.talent_daren_dialog_land, true);
            } else {
                mGoodsPackagePopupWindow = new WeexGoodsPackagePopNew(mContext, R.style.talent_daren_dialog_bottom, false);
            }
            ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).createWeexComponent(mPopWindowUrl, mLandscape ? false : true, weexInitData);
            ((WeexGoodsPackagePopNew)mGoodsPackagePopupWindow).registerITBLiveWeexRenderListener(this);
            mGoodsPackagePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mGoodsPackagePopupWindow!=null){
                        mGoodsPackagePopupWindow.onInvisible();
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // The popup is built on first use and reused for every later show until it is destroyed.
        if (mGoodsPackagePopupWindow == null) {
            initGoodListPopup();
        }
        if (mGoodsPackagePopupWindow != null) {
            mGoodsPackagePopupWindow.showPackage();
        }
        // The click is logged on every call, even when no popup could be built.
        TBS.Adv.ctrlClicked(CT.Button, "Goodslist");
    }

    @Override
    public void hide() {
        // Only a showing popup is hidden, so onInvisible is not repeated for a popup that is
        // already hidden.
        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
            mGoodsPackagePopupWindow.hide();
            mGoodsPackagePopupWindow.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        destroyGoodListPopup();
        // Undoes the registration made in the constructor.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    private void destroyGoodListPopup() {
        if (mGoodsPackagePopupWindow != null) {
            // Dismisses, then destroys, then drops the reference, so a later show() would build a
            // fresh popup.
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
    public void renderSuccess(View componentView) {
        // Uses the same module and point names as renderError, so successes and failures are
        // counted against one metric.
        AppMonitor.Alarm.commitSuccess("taolive", "weex_render_good_list");
    }

    @Override
    public void renderError(String errorMsg) {
        // Also called with a null message from initGoodListPopup when no popup URL is configured.
        AppMonitor.Alarm.commitFail("taolive", "weex_render_good_list", null, errorMsg);
    }

    /**
     * Type 1004 closes the list. The types 10131/10132 fall through into 10160, except that an H5
     * window receives those messages only once, in the else branch.
     */
    @Override
    public void onMessageReceived(int type, Object data) {
        // Each branch needs the right window type and payload class; otherwise the message is
        // dropped. The JSON payload is turned into a map with the message type added under
        // powermsgType before it is fired.
        switch (type) {
            case MessageCenter.MSG_TYPE_LIVE_END:
                hide();
                break;
            case TBAnchorMessageProvider.MSG_TYPE_TOP_GOOD:
            case TBAnchorMessageProvider.MSG_TYPE_UNTOP_GOOD: {
                // A Weex window gets the message as a global event on its dynamic instance, which
                // may still be null. The case then falls through to the update case, where only
                // the H5 and multi-tab checks can fire again.
                if (mGoodsPackagePopupWindow!=null && mGoodsPackagePopupWindow instanceof WeexGoodsPackagePopNew){
                    PelreRixDynamicInstance pelreRixDynamicInstance = ((WeexGoodsPackagePopNew) mGoodsPackagePopupWindow).mPelreRixDynamicInstance;
                    if (pelreRixDynamicInstance!=null && (data instanceof String)){
                        // The payload must be a JSON string; it becomes a map that carries the
                        // incoming type under powermsgType.
                        Map<String, Object> map = JsonUtils.jsonToMap((String) data);
                        map.put("powermsgType", type);
                        pelreRixDynamicInstance.fireGlobalEvent("PelreRixWeex.Event.message",map);
                    }
                } else {
                    if (mGoodsPackagePopupWindow!=null && mGoodsPackagePopupWindow instanceof H5GoodsPackagePopNew && data instanceof String){
                        Map<String, Object> map = JsonUtils.jsonToMap((String) data);
                        map.put("powermsgType", type);
                        mGoodsPackagePopupWindow.fireEvent("PelreRixWVPlugin.Event.message",map);
                        break;
                    }
                }
            }
            //继续走下面H5/多tab弹窗的分发
            case TBAnchorMessageProvider.MSG_TYPE_UPDATE_GOOD:{
                // Reached by update messages and by top or untop messages not handled above. Data
                // that isn't a String is ignored.
                if (mGoodsPackagePopupWindow!=null && (mGoodsPackagePopupWindow instanceof H5GoodsPackagePopNew || mGoodsPackagePopupWindow instanceof MultiTabWeexPopupWindow) && data instanceof String){
                    Map<String, Object> map = JsonUtils.jsonToMap((String) data);
                    map.put("powermsgType", type);
                    mGoodsPackagePopupWindow.fireEvent("PelreRixWVPlugin.Event.message",map);
                }
            }
            break;
            case MessageCenter.MSG_TYPE_PRODUCT_LIST:
                if (mGoodsPackagePopupWindow!=null && (mGoodsPackagePopupWindow instanceof H5GoodsPackagePopNew || mGoodsPackagePopupWindow instanceof MultiTabWeexPopupWindow) && data instanceof ShareGoodsListMessage){
                    // The message object is serialized to JSON and parsed back into a map so that
                    // it can carry powermsgType. Here that field is set to a fixed code instead of
                    // the incoming type.
                    Map<String, Object> map = JsonUtils.jsonToMap(JSON.toJSONString(data));
                    map.put("powermsgType", 10008);
                    mGoodsPackagePopupWindow.fireEvent("PelreRixWVPlugin.Event.message",map);
                }
                break;
        }
    }

    private Map<String, String> genBaseUTParams() {
        // Builds a fresh map on each call, so callers can add to it. Values are null where the
        // args lacked the key, which HashMap accepts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedId", mLiveId);
        params.put("feedType", mFeedType);
        params.put("accountId", mCreatorId);
        params.put("accountType", mAccountType);
        params.put("from", mSpmUrl);
        return params;
    }
}
