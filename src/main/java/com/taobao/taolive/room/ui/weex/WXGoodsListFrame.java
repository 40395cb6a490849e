/*
 * Shows a goods-list popup inside a container supplied through onCreateView, building one of three
 * views: a multi-tab Weex view, a single-page Weex view loaded from mPopWindowUrl, or a DX native
 * view. The popup is built lazily, either by a pre-render three seconds after construction or on
 * the first show(). EventBus2 events open and close the list and feed data to it, while three
 * video-engine message types hide it, destroy it or forward a payload to it. A Weex render failure
 * sets mbWeexFailed, tears the popup down and rebuilds it as the DX view. onDestroy cancels the
 * pending pre-render and removes both listener registrations made in the constructor.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.component.ViewComponent;
import com.taobao.alilive.event.EventBus2;
import com.taobao.alilive.framework.event.EventListener;
import com.taobao.taolive.room.business.detail.ItemListResponse;
import com.taobao.taolive.room.business.stagegroup.StageCDNData;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.BaseGoodsPackagePopupView;
import com.taobao.taolive.room.ui.view.BasePopupView;
import com.taobao.taolive.room.ui.view.GoodsPackagePopupViewDX;
import com.taobao.taolive.room.ui.weex.multitabweexcontainer.MultiTabWeexPopupView;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.room.utils.UriUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.stability.StabilityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物清单
 */
public class WXGoodsListFrame extends ViewComponent implements EventListener, ITBLiveRenderListener, MessageCenter.MessageListener {
    // 请求码
    public static final int ADD_CART_REQUEST_CODE = 10000;
    public static String DEFAULT_TAB_STYPLE = "default";
    /**
     * Compared against VideoInfo.itemListType; only this value selects the multi-tab Weex view.
     */
    public static String MULTI_TAB_STYPLE = "multiTab";
    private Activity mContext;
    private String mLiveId;
    private String mPopWindowUrl;
    private List<ItemListResponse.ItemGroup> mItemGroupList;
    /**
     * Set on any Weex render error and never cleared here, so every later initGoodListPopup falls
     * through to the DX branch.
     */
    private boolean mbWeexFailed = false;
    // 打底的自定义view
    private View mCover;
    // 商品列表容器
    private ViewGroup mGoodsListContainer;
    /**
     * The current popup; null before the first build, after destroyGoodListPopup, and after
     * message 1039.
     */
    private BaseGoodsPackagePopupView mGoodsPackagePopupView;
    private MessageCenter.MessageListener mMessageListener;
    private Handler mHandler;
    // 是否预加载
    private boolean mPreRender;

    /**
     * Set by the interactive_render_finished event; lets a DX popup built after that event fetch
     * its rights list straight away.
     */
    private boolean mIsRightsReady = false;

    public WXGoodsListFrame(Activity context, String liveId, boolean isLandscape, String popWindowUrl, View cover) {
        super(context, isLandscape);
        this.mContext = context;
        mLiveId = liveId;
        this.mLandscape = isLandscape;
        this.mPopWindowUrl = popWindowUrl;
        // Both registrations stay active until onDestroy removes them.
        EventBus2.getInstance().addListener(this);
        // The filter passes only 1004, 1039 and 1056, the three cases that onMessageReceived
        // handles.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int messageType) {
                if (messageType == 1004
                        || messageType == 1039
                        || messageType == 1056) {
                    return true;
                }
                return false;
            }
        });
        mCover = cover;
        if (mCover != null) {
            mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        // A Handler created this way uses the constructing thread's looper; onDestroy removes the
        // delayed task if it has not yet run.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 3秒后预先初始化商品列表
                if (mGoodsPackagePopupView == null) {
                    // Builds only if show() has not already done so; mPreRender then stops a later
                    // render failure from popping the list open.
                    initGoodListPopup();
                    // 预渲染标志
                    mPreRender = true;
                }
            }
        }, 3000);
    }

    /**
     * initGoodListPopup returns early while this container is null, so it must be supplied before
     * the popup can be built.
     */
    public void onCreateView(ViewGroup parent) {
        mGoodsListContainer = parent;
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // do nothing
    }

    /**
     * Picks a view in priority order. Multi-tab Weex is used when itemListType is multiTab, config
     * enables the Weex list and no Weex failure has occurred. URL-based Weex is used when only the
     * last two conditions hold. DX is used otherwise. For example, itemListType "default" with
     * Weex enabled takes the URL branch.
     */
    private void initGoodListPopup() {
        if (mGoodsListContainer == null) {
            return;
        }
        // Clears any earlier popup's views and keeps the container hidden unless it is already
        // visible.
        mGoodsListContainer.removeAllViews();
        if (mGoodsListContainer.getVisibility() != View.VISIBLE) {
            mGoodsListContainer.setVisibility(View.GONE);
        }
        if (PelreRixGlobals.getVideoInfo() != null && MULTI_TAB_STYPLE.equals(PelreRixGlobals.getVideoInfo().itemListType) && TaoLiveConfig.useWeexItemList() && !mbWeexFailed) {
            if (mLandscape) {
                mGoodsPackagePopupView = new MultiTabWeexPopupView(mContext, mGoodsListContainer, true);
            } else {
                mGoodsPackagePopupView = new MultiTabWeexPopupView(mContext, mGoodsListContainer);
            }
            TrackUtils.trackBtnWithExtras("GoodsListRender", "native=false");
        } else if (TaoLiveConfig.useWeexItemList() && !mbWeexFailed) {
            // An empty URL goes through renderError, which sets mbWeexFailed and rebuilds through
            // the DX branch; returning here leaves that inner build, including its dismiss
            // listener, as the result.
            if (TextUtils.isEmpty(mPopWindowUrl)) {
                renderError("", "URL IS NULL");
                return;
            }
            TrackUtils.trackBtnWithExtras("GoodsListRender", "native=false");
            mPopWindowUrl = UriUtils.AddShareItemId(mContext, mPopWindowUrl);
            // Picks the separator by whether a query already exists: ".../list" becomes
            // ".../list?supportWidth=auto", and ".../list?a=1" becomes
            // ".../list?a=1&supportWidth=auto".
            if (mPopWindowUrl.contains("?")) {
                mPopWindowUrl += "&supportWidth=auto";
            } else {
                mPopWindowUrl += "?supportWidth=auto";
            }
            Map<String, String> initParams = new HashMap<String, String>();
            initParams.put("liveId", mLiveId);
            if (mLandscape) {
                mGoodsPackagePopupView = new WeexGoodsPackagePopView(mContext, mGoodsListContainer, true);
            } else {
                mGoodsPackagePopupView = new WeexGoodsPackagePopView(mContext, mGoodsListContainer);
            }
            ((WeexGoodsPackagePopView) mGoodsPackagePopupView).createWeexComponent(mPopWindowUrl, !mLandscape, initParams);
            ((WeexGoodsPackagePopView) mGoodsPackagePopupView).registerITBLiveWeexRenderListener(this);
        } else {
            TrackUtils.trackBtnWithExtras("GoodsListNative", "native=dx");
            // The DX view starts fetching its items for this live id as soon as it is created.
            mGoodsPackagePopupView = new GoodsPackagePopupViewDX(mContext, mGoodsListContainer, mLandscape);
            ((GoodsPackagePopupViewDX) mGoodsPackagePopupView).startGetItemList(mLiveId);
            // The rights event only reaches a DX popup that already exists, so one built after the
            // event fetches here instead.
            if (mIsRightsReady) {
                ((GoodsPackagePopupViewDX) mGoodsPackagePopupView).getRightList();
            }
        }
        // Dismissing the popup sends it the same onInvisible call that hide() makes.
        mGoodsPackagePopupView.setOnDismissListener(new BasePopupView.OnDismissListener() {
            @Override
            public void onDismiss(View popupView) {
                if (mGoodsPackagePopupView != null) {
                    mGoodsPackagePopupView.onInvisible();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        TrackUtils.commitTap("openGoodsList");

        // Set before the lazy build, so the visibility check in initGoodListPopup leaves the
        // container visible.
        mGoodsListContainer.setVisibility(View.VISIBLE);
        // Covers both the case where the pre-render has not run yet and the case where message
        // 1039 has destroyed the popup.
        if (mGoodsPackagePopupView == null) {
            initGoodListPopup();
        }
        if (mGoodsPackagePopupView != null) {
            mGoodsPackagePopupView.showPackage();
        }
        if (mCover != null) {
            mCover.setVisibility(View.VISIBLE);
        }
        TrackUtils.trackBtn("Goodslist", null);
        // The open state goes to EventBus2 and, as goodListStatus, to the containers; hide() sends
        // the matching false values.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.goods_list_showing", Boolean.valueOf(true));

        // 发送weex 事件
        Map<String, Object> params = new HashMap<>();
        params.put("isOpen", "true");
        PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.goodListStatus", params);

    }

    @Override
    public void hide() {
        super.hide();
        // The popup is hidden only if it is showing, but the container and cover are hidden in
        // every case.
        if (null != mGoodsPackagePopupView && mGoodsPackagePopupView.isShowing()) {
            mGoodsPackagePopupView.hide();
            mGoodsPackagePopupView.onInvisible();
        }
        mGoodsListContainer.setVisibility(View.GONE);
        if (mCover != null) {
            mCover.setVisibility(View.GONE);
        }

        EventBus2.getInstance().postEvent("com.taobao.taolive.room.goods_list_showing", Boolean.valueOf(false));

        // 发送weex 事件
        Map<String, Object> params = new HashMap<>();
        params.put("isOpen", "false");
        PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.goodListStatus", params);

    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Cancelled first so the pre-render cannot rebuild a popup after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        destroyGoodListPopup();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        EventBus2.getInstance().removeListener(this);
    }

    private void destroyGoodListPopup() {
        // Clearing the field makes the next show() or pre-render build a fresh popup.
        if (mGoodsPackagePopupView != null) {
            mGoodsPackagePopupView.dismiss();
            mGoodsPackagePopupView.destroy();
            mGoodsPackagePopupView = null;
        }
        if (mMessageListener != null) {
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
            mMessageListener = null;
        }
        if (mCover != null) {
            mCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void renderSuccess(View container) {
        // Only the common stability params are reported; the rendered view is not used.
        StabilityManager.getInstance().commitSuccess("weex_render_good_list", JSON.toJSONString(StabilityManager.getInstance().getCommonUtPrams()));
    }

    @Override
    public void renderError(String code, String message) {
        TrackUtils.trackBtnWithExtras("GoodsListRenderError", "errCode=" + code, "errMsg=" + message);
        if (TLiveAdapter.getInstance().getAppMonitor() != null) {
            TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "weex_render_good_list", JSON.toJSONString(StabilityManager.getInstance().getCommonUtPrams()), code, message);
        }
        StabilityManager.getInstance().commitFailed("weex_render_good_list", JSON.toJSONString(StabilityManager.getInstance().getCommonUtPrams()), code, message);
        // Must be set before the rebuild below so that initGoodListPopup picks the DX branch.
        mbWeexFailed = true;
        // 降级为非weex列表后重新初始化
        destroyGoodListPopup();
        initGoodListPopup();
        // 预渲染时渲染报错则不弹出
        if (mGoodsPackagePopupView != null && !mPreRender) {
            mGoodsPackagePopupView.showPackage();
        }
        // The cover comes back only while the container is visible, meaning the list is open.
        if (mCover != null && mGoodsListContainer != null && mGoodsListContainer.getVisibility() == View.VISIBLE) {
            mCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageReceived(int msgType, final Object params) {
        switch (msgType) {
            case 1004:
                // Closes the list through the normal hide path, including the closed-state
                // broadcasts.
                hide();
                break;
            case 1039:
                // Destroys the popup without touching container visibility; the next show()
                // rebuilds it, taking into account any Weex failure recorded so far.
                if (mGoodsPackagePopupView != null) {
                    mGoodsPackagePopupView.dismiss();
                    mGoodsPackagePopupView.destroy();
                    mGoodsPackagePopupView = null;
                }
                break;
            case 1056:
                if (mGoodsPackagePopupView != null) {
                    Map<String, Object> data = new ArrayMap<>();
                    // The payload is cast to a String and parsed with fastjson, then wrapped under
                    // a fixed type key; only the two Weex views receive it, and a DX popup gets
                    // nothing.
                    JSONObject jo = JSONObject.parseObject((String) params);
                    data.put("data", jo);
                    data.put("type", "customerLiveStartOrStopAnswer");// 商品列表文档约定好的control
                    if (mGoodsPackagePopupView instanceof WeexGoodsPackagePopView) {
                        ((WeexGoodsPackagePopView) (mGoodsPackagePopupView)).fireGlobalEvent("PelreRixWeex.Event.message", data);
                    } else if (mGoodsPackagePopupView instanceof MultiTabWeexPopupView) {
                        ((MultiTabWeexPopupView) (mGoodsPackagePopupView)).fireGlobalEvent("PelreRixWeex.Event.message", data);
                    }
                }
                break;
        }
    }

    @Override
    public void onEvent(String event, Object params) {
        // show_goodspackage opens the list, three other events close it, and the remaining two
        // carry data or readiness.
        if ("com.taobao.taolive.room.show_goodspackage".equals(event)) {
            show();
        } else if ("com.taobao.taolive.room.million_common_qacard_will_appear".equals(event)
                || "com.taobao.taolive.room.show_goodspackage_dismiss".equals(event)
                || "com.taobao.taolive.room.hide_goods_list".equals(event)) {
            hide();
        } else if ("om.taobao.taolive.room.stage.group.cdn.data".equals(event)) {
            if (params instanceof StageCDNData) {
                StageCDNData item = (StageCDNData) params;
                if (mGoodsPackagePopupView != null) {
                    Map<String, Object> data = new ArrayMap<>();
                    // A missing itemStage is replaced by an empty map, so the Weex view always
                    // receives a data object under groupInfo.
                    if (item.itemStage == null) {
                        item.itemStage = new HashMap<>();
                    }
                    data.put("data", item.itemStage);
                    data.put("type", "groupInfo");
                    if (mGoodsPackagePopupView instanceof WeexGoodsPackagePopView) {
                        ((WeexGoodsPackagePopView) (mGoodsPackagePopupView)).fireGlobalEvent("PelreRixWeex.Event.message", data);
                    } else if (mGoodsPackagePopupView instanceof MultiTabWeexPopupView) {
                        ((MultiTabWeexPopupView) (mGoodsPackagePopupView)).fireGlobalEvent("PelreRixWeex.Event.message", data);
                    }
                }
            }
        } else if ("com.taobao.taolive.room.interactive_render_finished".equals(event)) {
            // Set whatever the popup type or params, so a DX popup built later fetches its rights
            // in initGoodListPopup.
            mIsRightsReady = true;
            try {
                if (mGoodsPackagePopupView instanceof GoodsPackagePopupViewDX) {
                    // Only the coupon module's render triggers a fetch here. The Throwable catch
                    // stops a params map whose name value is not a String from breaking event
                    // dispatch.
                    if (params instanceof Map && "alivemod-live-coupon".equals((String) ((Map) (params)).get("name"))) {
                        ((GoodsPackagePopupViewDX) mGoodsPackagePopupView).getRightList();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Lists the same six event names that onEvent compares against.
        return new String[]{"com.taobao.taolive.room.show_goodspackage",
                "com.taobao.taolive.room.million_common_qacard_will_appear",
                "com.taobao.taolive.room.show_goodspackage_dismiss",
                "com.taobao.taolive.room.hide_goods_list",
                "om.taobao.taolive.room.stage.group.cdn.data",
                "com.taobao.taolive.room.interactive_render_finished"
        };
    }
}
