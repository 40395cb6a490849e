/*
 * Runs the bottom bar of a live room. At construction it picks one of three bar views, then feeds
 * that view state from the global video info, from video-engine messages and from event-bus
 * events, and turns the view's callbacks into bus events, navigation or dialogs. The constructor
 * registers this object on the event bus and a message listener on the video engine, and onDestroy
 * releases both. Share icons need two inputs to meet: a network request builds an order map from
 * the server's list of business codes, and later add/remove events keep a list of share configs
 * whose element 0 supplies the icon and the default share parameters. A room report goes to a URL
 * when one is set, otherwise to a reason dialog; the chosen reason is sent through ReportBusiness,
 * and its result comes back to this object's own network callbacks as toasts.
 */
package com.taobao.taolive.room.ui.bottombar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.report.ReportBusiness;
import com.taobao.taolive.room.business.report.ReportResponse;
import com.taobao.taolive.room.business.share.GetLiveShareConfigRequest;
import com.taobao.taolive.room.business.share.GetLiveShareConfigResponse;
import com.taobao.taolive.room.business.share.GetLiveShareConfigResponseData;
import com.taobao.taolive.room.business.share.LiveShareBusiness;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.favor.FavorCountFrame;
import com.taobao.taolive.room.ui.input.InputFrame;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as presenter for the chosen bar view and as network listener for report requests only; the
 * share-config request uses its own anonymous listener.
 */
public class BottomBarFrame extends ViewComponent implements EventListener2, BottomBarContract.IChatBottomBarPresent, INetworkListener {
    private static final String TAG = "BottomBarFrame";

    private Context mContext;
    private BottomBarContract.IChatBottomBarView mViewImpl;
    private ReportBusiness reportBusiness = null;
    /**
     * Invite slogan from the share-config response; it goes into share params only when no share
     * config is held, and it stays null until that response arrives.
     */
    private String mInviteCode;
    /**
     * Share configs added by events, created on the first accepted add; element 0 supplies the
     * share icon and the default share parameters.
     */
    private OrderList<ShareConfig> mShareConfigList;
    /**
     * Maps each business code from the share-config response to its index in that response; stays
     * null if the response has no data or an empty code list, and then every addShareConfig call
     * is ignored.
     */
    private Map<String, Integer> mShareConfigOrderMap;
    private boolean mHasIntelligentComment; //是否支持智能评论话术

    /**
     * Product count shown on the bar; seeded from the video info, then only raised by goods-list
     * messages, except for the reset case.
     */
    private int mItemCount = 0;
    public static final String COMPONENT_NAME = "BottomBarFrame";

    private MessageCenter.MessageListener mProductListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object message) {
            switch (type) {
                case 1004: {
                    mViewImpl.onShowEnd();
                    closeShares();
                    break;
                }
                case 1009:
                case 1032: {
                    ShareGoodsListMessage msg = (ShareGoodsListMessage) message;
                    // Keeps the count from going down: with mItemCount at 5, a message with
                    // totalCount 3 is ignored, and one with 7 sets it to 7 and updates the view. A
                    // null message is skipped.
                    if (msg != null && msg.totalCount > mItemCount) {
                        mItemCount = msg.totalCount;
                        mViewImpl.onUpdateProductNum(mItemCount);
                    }
                    break;
                }
                case 1039: {
                    VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
                    // The count is cleared only for room type 13; for other room types this
                    // message leaves it unchanged.
                    if (liveInfo != null && liveInfo.roomType == 13) {
                        mItemCount = 0;
                        mViewImpl.onUpdateProductNum(mItemCount);
                    }
                    break;
                }
                case 1042: {
                    VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
                    if (liveInfo != null) {
                        mViewImpl.setUpSkin(liveInfo.theme);
                    }
                }
                default:
                    break;
            }

        }
    };

    /**
     * Builds the bar in a fixed order: choose the view, subscribe to bus and engine, seed state
     * from the video info, attach the favor counter, then request the share config. The fandom
     * flag decides the view first; otherwise isRoomFullScreen selects the half-screen view.
     */
    public BottomBarFrame(Context context, boolean landscape, boolean isRoomFullScreen, ViewStub stub) {
        super(context, landscape);
        this.mContext = context;
        if (PelreRixGlobals.isFandomRoom()) {
            mViewImpl = new FandomBottomBarView(this, context, stub);
        } else {
            if (isRoomFullScreen) {
                mViewImpl = new HalfScreenBottomBarView(this, context, stub);
            } else {
                mViewImpl = new BottomBarView(this, context, stub);
            }
        }

        EventBus2.getInstance().addListener(this);
        PelreRixVideoEngine.getInstance().registerMessageListener(mProductListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == 1009
                        || type == 1032
                        || type == 1004
                        || type == 1039
                        || type == 1042;
            }
        });

        // For a non-fandom room without video info the constructor returns here, so no favor
        // counter is added and no share-config request is made; the listeners are already
        // registered and onDestroy still removes them.
        if (!PelreRixGlobals.isFandomRoom()) {
            VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
            if (liveInfo == null) {
                return;
            }
            mItemCount = liveInfo.curItemNum;
            // The status checks are independent: status 1 shows replay, 0 or 3 shows the share
            // buttons, and the product count is pushed in every case that gets this far.
            if (liveInfo.status == 1) {
                mViewImpl.onShowReplay();
            }

            mViewImpl.onUpdateProductNum(mItemCount);
            if (liveInfo.status == 0 || liveInfo.status == 3) {
                mViewImpl.onShowShares();
            }
            // The skin is applied here only when themeAction is exactly "update"; message 1042
            // reapplies it later without this check.
            if (TextUtils.equals(liveInfo.themeAction, "update")) {
                mViewImpl.setUpSkin(liveInfo.theme);
            }
        }


        initFavorCount(mViewImpl.getFavorCountStub(), isRoomFullScreen);

        // On success the slogan is stored and each business code's position becomes its order, so
        // codes [x, y] give x→0 and y→1. Errors are ignored, which leaves both fields as they
        // were.
        LiveShareBusiness business = new LiveShareBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo baseOutDo, Object o) {
                GetLiveShareConfigResponseData data = ((GetLiveShareConfigResponse) baseOutDo).getData();
                if (data != null) {
                    mInviteCode = data.shareInviteSlogan;
                    if (data.shareIconBizCodes != null && !data.shareIconBizCodes.isEmpty()) {
                        mShareConfigOrderMap = new HashMap<>();
                        for (int j = 0; j < data.shareIconBizCodes.size(); j++) {
                            mShareConfigOrderMap.put(data.shareIconBizCodes.get(j), j);
                        }
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                onError(i, netResponse, o);
            }
        });

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();

        // Without broadcaster info no request is sent, so the order map stays null and share
        // configs added later are dropped.
        if (videoInfo != null && videoInfo.broadCaster != null) {
            GetLiveShareConfigRequest liveShareRequest = new GetLiveShareConfigRequest();
            liveShareRequest.liveId = videoInfo.liveId;
            liveShareRequest.anchorId = videoInfo.broadCaster.accountId;
            liveShareRequest.liveSource = PelreRixGlobals.getLiveSource();
            business.requestInviteCode(liveShareRequest);
        }
    }

    /**
     * Only status 5 makes the view recheck its time-play mode; other statuses go only to the
     * superclass.
     */
    @Override
    public void onVideoStatusChanged(int videoStatus) {
        super.onVideoStatusChanged(videoStatus);
        if (videoStatus == 5) {
            mViewImpl.checkTimePlayMode();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if(mViewImpl != null){
            mViewImpl.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        if(mViewImpl != null){
            mViewImpl.show();
        }
    }

    /**
     * Unregisters from both the bus and the engine. The listener field is nulled afterwards, so a
     * repeated call skips the engine step. ReportBusiness exists only if a report was sent from
     * the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
        if (mProductListener != null) {
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(mProductListener);
            mProductListener = null;
        }
        if (reportBusiness != null) {
            reportBusiness.destroy();
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }

    /**
     * The product list, the input box and the share buttons are shown by whatever listens for
     * these bus events; this class only sends them.
     */
    @Override
    public void showProductList() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_goodspackage");
    }

    @Override
    public void showInputMethod() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.input_show");
        // The shortcut-comment click is tracked only after a commentInput event has set the flag.
        if(mHasIntelligentComment){
            TrackUtils.trackBtnWithExtras("shortcutComment");
        }
    }

    /**
     * Unlike the no-argument version, passes the prefilled text under "content" in a map, using
     * postEvent.
     */
    @Override
    public void showInputMethod(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.input_show", params);
        if(mHasIntelligentComment){
            TrackUtils.trackBtnWithExtras("shortcutComment");
        }
    }

    /**
     * Tries the targets in order and falls through to the local reason dialog when none applies: a
     * pop-layer broadcast, then the report URL, or, when the adapter lacks the named report
     * function, the open report URL instead.
     */
    @Override
    public void showReport() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (TLiveAdapter.getInstance().isSupportFunction("reportUrlForTaoBao")) {
            //新版本的实现的模式
            int debug = PelreRixGlobals.getDeviceLevel() == 2 ? 1 : 0;
            // The pop-layer route needs portrait mode, a device level other than 2 (level 2 makes
            // debug 1), the pop-layer report switch and a pop-layer URL; that URL is sent as both
            // event and param by local broadcast.
            if (!mLandscape && debug == 0 && PelreRixGlobals.isPopLayerReport() && videoInfo != null && videoInfo.reportUrlPopLayer != null) {
                TrackUtils.updateNextPageProperties();
                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                intent.putExtra("event", videoInfo.reportUrlPopLayer);
                intent.putExtra("param", videoInfo.reportUrlPopLayer);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                return;
            }

            // When the pop-layer route is not taken, the plain report URL is opened; with neither
            // URL, control falls to the dialog below.
            if (videoInfo != null && videoInfo.reportUrl != null) {
                TrackUtils.updateNextPageProperties();
                NavUtils.nav(mContext, videoInfo.reportUrl, true);
                return;
            }

        } else {
            if (videoInfo != null && videoInfo.openReportUrl != null) {
                NavUtils.nav(mContext, videoInfo.openReportUrl, true);
                return;
            }
        }

        // Final because the click listener reads the chosen reason from this array by its index.
        final String[] arrayReport = {"色情", "欺诈", "侮辱诋毁", "广告骚扰", "政治", "其他"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.anchor_record_upload_dialog);
        builder.setTitle(R.string.taolive_report_str);
        //    设置一个下拉的列表选择项
        builder.setItems(arrayReport, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Video info is read again at click time. An account id that is missing, not
                // numeric or zero leaves creatorId_ at 0, which shows the failure toast instead of
                // sending a report.
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null && videoInfo.broadCaster != null) {
                    String creatorId = videoInfo.broadCaster.accountId;

                    long creatorId_ = 0;
                    try {
                        creatorId_ = Long.parseLong(creatorId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "creatorId:" + creatorId_);
                    if (creatorId_ != 0) {
                        // Created on first use with this object as listener, so the result arrives
                        // in onSuccess and onError below; the same instance is reused for later
                        // reports.
                        if (reportBusiness == null) {
                            reportBusiness = new ReportBusiness(BottomBarFrame.this);
                        }
                        reportBusiness.report(creatorId_, arrayReport[which]);
                        return;
                    }

                }

                Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
            }


        });
        builder.setNegativeButton(R.string.cancel_record, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Caller-supplied params are used as given. Only a null map is replaced by defaults, taken
     * from share config element 0 when any exist, otherwise just the invite code, which may still
     * be null.
     */
    @Override
    public void showShare(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
            if (mShareConfigList != null && !mShareConfigList.isEmpty()) {
                ShareConfig shareConfig = mShareConfigList.get(0);
                params.put("business_id", shareConfig.businessId);
                params.put("desc", shareConfig.desc);
            } else {
                params.put("invite_code", mInviteCode);
            }
        }
        // Casts the context to Activity, so the frame has to be built with an Activity context for
        // sharing to work.
        ActionUtils.showShare((Activity) mContext, mLandscape, params);
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.start_share_from_btns");

    }

    @Override
    public void showShares() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_screen_record_btns_frame");

    }
    @Override
    public void closeShares(){
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.close_screen_record_btns_frame");
    }
    /**
     * Fandom rooms seed the counter with the fandom praise count and an empty icon; other rooms
     * use the video praise count and favorIcon. With missing info or no stub, nothing is added.
     * The counter is added as a child component of this one.
     */
    private void initFavorCount(ViewStub favorCountStub, boolean isRoomFullScreen) {
        if (PelreRixGlobals.isFandomRoom()) {
            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if (fandomInfo == null || favorCountStub == null)
                return;
            FavorCountFrame viewComponent = new FavorCountFrame(mContext, fandomInfo.praiseCount, "", isRoomFullScreen);
            viewComponent.onCreateView(favorCountStub);
            addComponent(viewComponent);
        } else {
            VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
            if (liveInfo == null || favorCountStub == null)
                return;
            FavorCountFrame viewComponent = new FavorCountFrame(mContext, liveInfo.praiseCount, liveInfo.favorIcon, isRoomFullScreen);
            viewComponent.onCreateView(favorCountStub);
            addComponent(viewComponent);
        }

    }

    /**
     * Delegates to the bar view, and returns null only when no view exists.
     */
    @Override
    public View getViewByName(String tag) {
        if (mViewImpl != null)
            return mViewImpl.getViewByName(tag);
        return null;
    }

    /**
     * Has one branch for each name in observeEvents. The show-case events act only when the
     * payload has the expected type, and six of the panel events only reset the share buttons.
     */
    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.showcase_show".equals(event)) {
            if (object instanceof HashMap) {
                HashMap params = (HashMap) object;
                if (params.get("View") instanceof View) {
                    mViewImpl.onShowCaseAnim((View) params.get("View"));
                    return;
                }
            }
        } else if ("com.taobao.taolive.room.showcase_close".equals(event)) {
            if (object instanceof View) {
                mViewImpl.onHideCaseAnim((View) object);
                return;
            }
        } else if ("com.taobao.taolive.room.start_report_from_btns".equals(event)) {
            // The report is opened first, then the share buttons are reset.
            showReport();
            if (mViewImpl != null)
                mViewImpl.onResetShares();
            return;
        } else if ("com.taobao.taolive.room.start_linklive".equals(event)) {
            if (mViewImpl != null)
                mViewImpl.onResetShares();
            return;
        } else if ("com.taobao.taolive.room.start_jianbao".equals(event)) {
            if (mViewImpl != null)
                mViewImpl.onResetShares();
            return;
        } else if ("com.taobao.taolive.room.show_gift_list_window".equals(event)) {
            if (mViewImpl != null)
                mViewImpl.onResetShares();
            return;
        } else if ("com.taobao.taolive.room.clean_screen".equals(event)) {
            if (mViewImpl != null)
                mViewImpl.onResetShares();
            return;
        } else if ("com.taobao.taolive.room.dismiss_inteact_panel".equals(event)) {
            if (mViewImpl != null)
                mViewImpl.onResetShares();
            return;
        } else if ("com.taolive.taolive.room.mediaplatform_show_sharepanel".equals(event)) {
            // The payload is cast unchecked; a null payload makes showShare build default
            // parameters.
            showShare((Map<String, String>) object);
            return;
        } else if ("com.taolive.taolive.room.mediaplatform_show_goodspackage".equals(event)) {
            showProductList();
            return;
        } else if ("commentInput".equals(event)) {
            // The payload is parsed as JSON into the intelligent-comment model, and parse errors
            // are printed and ignored. Once set, mHasIntelligentComment stays true in this class,
            // so later input clicks are tracked.
            if (object instanceof String) {
                try {
                    InputFrame.IntelligentModel model = JSON.parseObject(object.toString(), InputFrame.IntelligentModel.class);
                    if (model != null) {
                        if (mViewImpl != null) {
                            mViewImpl.setHint(model.placeholder);
                        }
                        mHasIntelligentComment = true;
                        TrackUtils.trackShow("Show-shortcutComment", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } else if ("com.taobao.taolive.room.timeshift.status.changed".equals(event)) {
            if (mViewImpl != null)
                mViewImpl.updateTimeshiftStataus();
            return;
        } else if ("com.taolive.taolive.room.mediaplatform_addShareConfig".equals(event)) {
            addShareConfig((Map<String, String>) object);
            return;
        } else if ("com.taolive.taolive.room.mediaplatform_removeShareConfig".equals(event)) {
            removeShareConfig((Map<String, String>) object);
            return;
        }else if("com.taobao.taolive.room.comment.update_hint".equals(event)){
            if(object instanceof String && mViewImpl != null){
                mViewImpl.setHint((String)object);
            }
            return;
        }
    }

    /**
     * Lists the same fifteen names that onEvent branches on.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.showcase_show",
                "com.taobao.taolive.room.showcase_close",
                "com.taobao.taolive.room.start_report_from_btns",
                "com.taobao.taolive.room.start_linklive",
                "com.taobao.taolive.room.start_jianbao",
                "com.taolive.taolive.room.mediaplatform_show_sharepanel",
                "com.taolive.taolive.room.mediaplatform_show_goodspackage",
                "com.taobao.taolive.room.show_gift_list_window",
                "commentInput",
                "com.taobao.taolive.room.clean_screen",
                "com.taobao.taolive.room.timeshift.status.changed",
                "com.taobao.taolive.room.dismiss_inteact_panel",
                "com.taolive.taolive.room.mediaplatform_addShareConfig",
                "com.taolive.taolive.room.mediaplatform_removeShareConfig",
                "com.taobao.taolive.room.comment.update_hint"
        };
    }

    /**
     * Accepts a config only when its business_id is non-empty and present in the order map, so
     * configs with unknown ids, or arriving before the share-config response, are dropped. The
     * list is built on the first accepted config with two comparators, one matching by business id
     * and one by order. Each accepted config takes its order from the map, and then the icon is
     * refreshed.
     */
    private void addShareConfig(Map<String, String> config) {
        if (config != null) {
            String businessId = config.get("business_id");
            if (!TextUtils.isEmpty(businessId)) {
                if (mShareConfigOrderMap != null && mShareConfigOrderMap.containsKey(businessId)) {
                    if (mShareConfigList == null) {
                        mShareConfigList = new OrderList<>(new Comparator<ShareConfig>() {
                            @Override
                            public int compare(ShareConfig c1, ShareConfig c2) {
                                if (TextUtils.equals(c1.businessId, c2.businessId)) {
                                    return 0;
                                }
                                return -1;
                            }
                        }, new Comparator<ShareConfig>() {
                            @Override
                            public int compare(ShareConfig c1, ShareConfig c2) {
                                // Subtracts indices: for orders 0 and 1 the result is -1, so the
                                // config with the lower server index compares first. The indices
                                // are list positions, so the subtraction stays small.
                                return c1.order - c2.order;
                            }
                        });
                    }
                    ShareConfig shareConfig = new ShareConfig();
                    shareConfig.businessId = businessId;
                    shareConfig.desc = config.get("desc");
                    shareConfig.iconUrl = config.get("icon_url");
                    shareConfig.order = mShareConfigOrderMap.get(businessId);
                    mShareConfigList.offer(shareConfig);
                    updateShareIcon();
                }
            }
        }
    }

    /**
     * Removes the first config whose business id equals the given one, and the break ends the loop
     * right after that removal. A missing business_id matches no stored id, so nothing changes.
     */
    private void removeShareConfig(Map<String, String> config) {
        if (mShareConfigList != null && config != null) {
            String businessId = config.get("business_id");
            for (ShareConfig shareConfig : mShareConfigList) {
                if (shareConfig.businessId.equals(businessId)) {
                    mShareConfigList.remove(shareConfig);
                    updateShareIcon();
                    break;
                }
            }
        }
    }

    /**
     * The bar gets the icon of element 0, or null when the list is absent or empty, as after the
     * last config is removed.
     */
    private void updateShareIcon() {
        if (mShareConfigList != null && !mShareConfigList.isEmpty()) {
            mViewImpl.updateShareIcon(mShareConfigList.get(0).iconUrl);
        } else {
            mViewImpl.updateShareIcon(null);
        }
    }

    //INetworkListener start
    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object userInfo) {
        // Handles report results only. A missing response, body or output object, or a result that
        // is not true, is routed to onError; only a true result shows the success toast.
        if (response == null || response.getBytedata() == null || baseOutDo == null) {
            onError(requestType, response, userInfo);
            return;
        }

        if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "get new comment success: " + new String(response.getBytedata()));
        }

        ReportResponse mtopOutDo = (ReportResponse) baseOutDo;

        if (mtopOutDo.getData() != null && mtopOutDo.getData().result) {
            Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
            return;
        }

        onError(requestType, response, userInfo);
        return;
    }

    /**
     * Shows the same failure text as the dialog, then logs the raw body when there is one.
     */
    @Override
    public void onError(int requestType, NetResponse response, Object userInfo) {
        if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "get new comment error");
        }
        Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
        if (response != null && response.getBytedata() != null && TLiveAdapter.getInstance().getTLogAdapter() != null) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "" + new String(response.getBytedata()));
        }
        return;
    }

    /**
     * System errors take the same path as other errors.
     */
    @Override
    public void onSystemError(int requestType, NetResponse response, Object userInfo) {
        onError(requestType, response, userInfo);
    }

}
