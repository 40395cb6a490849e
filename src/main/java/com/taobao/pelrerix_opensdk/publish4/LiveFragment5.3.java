package com.taobao.pelrerix_opensdk.publish4;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.observer.EventObserver;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.KeyboardUtils2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.WeblayerPackagePopNew;
import com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView;
import com.taobao.pelrerix_opensdk.midpush.interactive.cover.CoverPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.sei.SeiSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.FileUtils2;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.MsgCenterShareGoodsActivity;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.pelrerix_plugin.compat.MultiCameraCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播间主界面
 */
public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {
    private static final String PAGE_NAME = "Page_TaobaoLiveWatch_On";

    protected ToolPanel mGoodsToolFrame;


    /**
     * add item
     */
    protected ToolPanel mAddItemToolFrame;

    /**
     * 互动工具
     */
    protected ToolPanel mInteractiveToolFrame;

    /**
     * more
     */
    protected ToolPanel mMoreToolFrame;


    /**
     * share
     */
    protected ToolPanel mShareToolFrame;

    private CoverPopWindow mCoverPopWindow;

    /**
     * 商品列表
     */
    protected GoodsPackageController mGoodListFrame;

    WeblayerPackagePopNew mWeblayerPackagePopNew;

    /**
     * webview容器
     */
    protected WeblayerPopupController mWebLayerFrame;

    protected WebLayerFrameV2 mWebLayerFrameV2;

    private DynamicFrameView mDynamicWeblayerFrame;

    private SeiSender mSeiDataManager;

    private CameraOverlayBinding mCameraManualFocusCompat;

    private CameraZoomWidget mCameraZoomFrame;

    /**
     * 主界面的根布局
     */
    protected View root;
    private String mToken;
    private String mLiveID;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every web layer and the cover window see every result first, so each must ignore request
        // codes it did not start.
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebLayerFrame != null) {
            mWebLayerFrame.forwardActivityResult(requestCode, resultCode, data);
        }
        if (mWebLayerFrameV2 != null) {
            mWebLayerFrameV2.forwardActivityResult(requestCode, resultCode, data);
        }
        if (mCoverPopWindow != null) {
            mCoverPopWindow.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 0x49 returns a picked custom file; data may be null or the URI unreadable,
        // so any exception here is caught and only logged instead of crashing the result dispatch.
        if (requestCode == 0x49) {
            try {
                // fileParts is read as [name, extension-like second part]; an array shorter than
                // two throws and lands in the catch below.
                String[] fileParts = FileUtils2.getFileNameParts(getContext(), data.getData());
                if (mTBOpenCallBackcallback != null) {
                    mTBOpenCallBackcallback.onAddCustomFile(fileParts[0], fileParts[1], data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0x1002) {
            ActionUtils.onAddItemResult(getContext(), mToken, data);
        }
    }

    /**
     * The tool panel fields are used without null checks, so they must be created before any
     * toolbar click can arrive.
     */
    protected void onMoreClicked() {
        mMoreToolFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "liveMore_CLK");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarClick", mToken, mLiveID, null);
    }

    protected void onShareClicked() {
        mShareToolFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "liveShare_CLK");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarClick", mToken, mLiveID, null);
    }


    private void onGoodsClicked() {
        mGoodsToolFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "liveGoods_CLK");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarClick", mToken, mLiveID, null);
    }

    private void onInteractiveClicked() {
        mInteractiveToolFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "liveInteractive_CLK");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarClick", mToken, mLiveID, null);
        // Only the interactive panel also reports an exposure for multi-link logging.
        MultiLinkLogUtils.logInteractPanelExposure();
    }


    protected void showItemList() {
        // If the host callback handles the goods click itself, the built-in list is not shown or
        // tracked.
        if (null != mTBOpenCallBackcallback && mTBOpenCallBackcallback.pushGoodsClick(null)) {
            return;
        }
        // When the "RefreshGoodList" switch is on (default true) the controller is rebuilt on
        // every open so it picks up current live data; when off, the first instance is reused and
        // the params below are never refreshed.
        if (TaoLiveOrangeConfig.getBooleanConfig("RefreshGoodList", true)) {
            if (mGoodListFrame != null) {
                mGoodListFrame.onDestroy();
                mGoodListFrame = null;
            }
        }
        if (mGoodListFrame == null) {
            Map<String, String> params = new HashMap<>();
            if (LiveDataHolder.getVideoInfo() != null) {
                params.put("feedId", LiveDataHolder.getVideoInfo().liveId);
            }
            params.put("accountId", Login.getUserId());
            params.put("isAnchor", "true");
            params.put("topic", LiveDataManager.getInstance().getLiveData().getString("topic"));
            JSONObject jsonObject = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
            if (null != jsonObject) {
                params.put("popWindowUrl", jsonObject.getString("goodsListHost"));
                params.put("goodsH5ListHost", jsonObject.getString("goodsH5ListHost"));
            }
            JSONObject jsonObject1 = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
            if (null != jsonObject1) {
                params.put("accountType", jsonObject1.getString("type"));
                params.put("v", jsonObject1.getString("v"));
            }
            params.put("Page_name", "Page_Trace_Anchor_Live");
            params.put("Page_token", mToken);
            // In game or voice-chat mode the goods panel is always portrait; otherwise orientation
            // follows the live data's "landScape" flag.
            mGoodListFrame = new GoodsPackageController(getActivity(), null != mTBOpenCallBackcallback && (mTBOpenCallBackcallback.isGameMode() || mTBOpenCallBackcallback.isVoiceChatMode()) ? false : LiveDataManager.getInstance().getLiveData().getBoolean("landScape"), params);
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlItemClick", mToken, mLiveID, params);
        }
        mGoodListFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "goodsList_CLK");
    }

    protected void addItem() {
        Activity activity = getActivity();
        // Leaves without side effects when there is no live push instance or the activity is going
        // away, because the goods picker would outlive the screen.
        if (null == activity || null == mTBOpenCallBackcallback || null == mTBOpenCallBackcallback.getLivePushInstance() || activity.isFinishing()) {
            return;
        } else {
            // Keeps the push stream running while the picker activity covers this screen.
            mTBOpenCallBackcallback.setNeedStopPushInstance(false);
        }
        if(mTBOpenCallBackcallback.pushAddGoodsClick(null)){
            return;
        }
        Uri uri = Uri.parse("https://h5.shop.example/sharegoods.html");
        JSONObject weexUrls = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
        String goodsH5ListHost = weexUrls != null ? weexUrls.getString("goodsH5ListHost") : null;
        // Pre-send is requested only when an H5 goods host is configured and the remote switch
        // allows it; both must hold.
        boolean isPreSend = !TextUtils.isEmpty(goodsH5ListHost) && TaoLiveOrangeConfig.isPreSendEnabled();
        // The picker is limited to one item and always opened in portrait; live_id falls back to
        // "" and room_type_id to 0 when no video info is loaded.
        uri = uri.buildUpon().appendQueryParameter("msg_share_max_num", "1")
                .appendQueryParameter("msg_share_displayname", "选择宝贝")
                .appendQueryParameter("channel_id", LiveDataManager.getInstance().getLiveData().getString("liveChannelId"))
                .appendQueryParameter("column_id", LiveDataManager.getInstance().getLiveData().getString("liveColumnId"))
                .appendQueryParameter("live_id", LiveDataHolder.getVideoInfo() != null ? LiveDataHolder.getVideoInfo().liveId : "")
                .appendQueryParameter("room_type_id", String.valueOf(LiveDataHolder.getVideoInfo() != null ? LiveDataHolder.getVideoInfo().newRoomType : 0L))
                .appendQueryParameter("isLandScape", Boolean.toString(false))
                .appendQueryParameter("token", mToken)
                .appendQueryParameter("pre_send", Boolean.toString(isPreSend))
                .build();

        // create intent
        Intent intent = new Intent();
        intent.setClass(getActivity(), MsgCenterShareGoodsActivity.class);
        intent.setData(uri);
        // The result comes back through onActivityResult with code 0x1002.
        startActivityForResult(intent, 0x1002);
        Map<String, String> param = new HashMap<>();
        param.put("url", uri.toString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", mToken, LiveDataManager.getInstance().getLiveId(), param);
    }


    protected void openWebLayerForNewWindow(Map<String, String> newWindowParams) {

        // The map is mutated in place, so the caller's map gains the page name and token entries.
        if (newWindowParams == null) return;
        newWindowParams.put("Page_name", "Page_Trace_Anchor_Live");
        newWindowParams.put("Page_token", mToken);
        if (newWindowParams.containsKey("url")) {
            String _url = newWindowParams.get("url");
            // Links to the commodity-selector home open as a quick window; the pre environment is
            // matched by prefix, the online one anywhere in the URL.
            if (!TextUtils.isEmpty(_url)
                    && (_url.startsWith("https://pre-live.shop.example/app/mtb/app-live-commodity-selector/home")
                     || _url.contains("https://live.shop.example/app/mtb/app-live-commodity-selector/home"))) {
                newWindowParams.put("quickWindow", "true");
            }
        }
        // The context is cast to Activity, so this must only run while the fragment is attached to
        // an activity.
        mWeblayerPackagePopNew = new WeblayerPackagePopNew((Activity) getContext(), R.style.talent_daren_dialog_bottom, false);
        mWeblayerPackagePopNew.createComponent(newWindowParams);
        mWeblayerPackagePopNew.show();
        // The listener reads the field at dismiss time, so if another window was opened since,
        // that newer one is the one destroyed.
        mWeblayerPackagePopNew.setOnDismissListener(dialogInterface -> {
            WeblayerPackagePopNew weblayerPackagePopNew = mWeblayerPackagePopNew;
            if (weblayerPackagePopNew != null) {
                weblayerPackagePopNew.destroy();
            }
            KeyboardUtils2.hideSoftInput(getActivity(), null);
        });
    }


    protected void addNewItem() {
        // With the add-item panel enabled and items loaded, only the "addGoods" action runs
        // directly; before items load the panel is shown so the user can pick. With the panel off
        // the legacy picker opens.
        if (TaoLiveOrangeConfig.isAddItemPanelEnabled()) {
            if (null != mAddItemToolFrame.getItems()) {
                for (ToolGroup.ToolItem toolItem : mAddItemToolFrame.getItems()) {
                    if ("addGoods".equals(toolItem.id)) {
                        mAddItemToolFrame.handleAction(toolItem.id, toolItem.action);
                    }
                }
            } else {
                mAddItemToolFrame.show();
            }
        } else {
            addItem();
        }
        UTTracker.sendButtonClickEvent(PAGE_NAME, "addGoods_CLK");
    }

    private void hideNormalModeLiveOverlays() {
        if (null != mCameraManualFocusCompat) {
            mCameraManualFocusCompat.setTouchDisabled(true);
        }
        if (null != mDynamicWeblayerFrame) {
            mDynamicWeblayerFrame.hide();
        }
        if (null != mSeiDataManager) {
            mSeiDataManager.pause();
        }
        // Unlike the other overlays, root and this view are assumed present; calling this before
        // the layout is inflated throws.
        root.findViewById(R.id.camera_overlay).setVisibility(View.GONE);
        if (null != mCameraZoomFrame) {
            mCameraZoomFrame.hideContainer();
        }
    }


    /**
     * 关闭副镜头
     */
    private void hideSecondaryCamera() {
        // Only acts when a secondary camera is actually open, avoiding layout resets during a
        // plain single-camera stream.
        if (null != mTBOpenCallBackcallback &&
                null != mTBOpenCallBackcallback.getLivePushInstance() &&
                mTBOpenCallBackcallback.getLivePushInstance().isSecondaryCameraOpened()) {
            String name = MultiCameraCompat.class.getName();
            MultiCameraCompat multiCameraCompat = (MultiCameraCompat) mTBOpenCallBackcallback.getLivePushInstance().findLiveMediaPlugin(name);
            // A plugin in mode "close" is already single-camera, so neither the layout nor the
            // camera is touched.
            if (null != multiCameraCompat && !TextUtils.equals(multiCameraCompat.getCurrentMultiCameraMode(), "close")) {
                // The layout is restored before the camera closes so the preview does not keep a
                // split view for a closed source.
                multiCameraCompat.setNormalLayout();
                mTBOpenCallBackcallback.getLivePushInstance().closeSecondaryCamera();
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "closeSecondaryCameraWhenLink", mToken, mLiveID, null);
            }
        }
    }

}
