package com.taobao.pelrerix_opensdk.publish4;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.EventObserver;
import com.valtebex.taolive.sdk.model.LiveUserBlacklist;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.alilive.framework.components.ViewStubComponent;
import com.taobao.alilive.framework.mediaplatform.MediaPlatformManager;
import com.taobao.alilive.framework.mediaplatform.container.performance.prerender.PreRenderManager;
import com.taobao.living.api.TBLSConfig;
import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.util.StringListUtils;
import com.taobao.pelrerix_common.adapter.MtopTaobaoAmpImGroupNospeakRequest;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.ApmLifecycleManager;
import com.taobao.pelrerix_opensdk.ChatViewRegistry;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.tblive_opensdk.common.PushObjectLocator;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.pelrerix_opensdk.widget.game.GameFrame;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_plugin.compat.QuickWindowCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.bindingview.component.TopComponent;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.InfoPopWindow;
import com.taobao.pelrerix_opensdk.nps.NpsEventRecorder;
import com.taobao.pelrerix_opensdk.publish4.utils.CommonParamsHelper;
import com.taobao.tblive_opensdk.publish4.guide.GuideTracker;
import com.taobao.tblive_opensdk.publish4.guide.TrialGuide;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import mtopsdk.mtop.domain.EnvModeEnum;
import com.taobao.pelrerix_common.utils.KeyboardUtils2;
import com.taobao.pelrerix_opensdk.live.WeblayerPackagePopNew;
import com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView;
import com.taobao.pelrerix_opensdk.midpush.interactive.cover.CoverPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.sei.SeiSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.pelrerix_opensdk.util.FileUtils2;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.MsgCenterShareGoodsActivity;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.pelrerix_plugin.compat.MultiCameraCompat;
import com.alibaba.fastjson.JSONArray;
import com.taobao.pelrerix_common.interactive.InteractiveFrame;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopupManager;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.ItemExtInfo;
import com.taobao.pelrerix_push.business.RequestHelper;
import com.taobao.pelrerix_push.request.MtopMediaplatformLivedetailMessinfoRequest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LiveFragment5 extends BaseLiveMainFragment implements  Handler.Callback, View.OnClickListener,
        EventObserver, ToolItemUpdateListener {
    protected TextView mAnimationTv;

    protected View root;
    private boolean mEnableBobao;

    private com.taobao.alilive.framework.components.ViewStubComponent mComponentManager;

    protected com.taobao.pelrerix_opensdk.widget.chat.ChatWidget mChatFrame;
    protected com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController mGoodListFrame;
    protected com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrame mLiveNotifyFrame;
    protected com.taobao.pelrerix_common.interactive.InteractiveFrame mInteractiveFrame;

    protected com.taobao.pelrerix_opensdk.midpush.interactive.leadboard.LeadBoardView mLeadBoard;
    protected com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController mLiveGameController;
    protected com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame mTaskFrame;
    protected com.taobao.pelrerix_opensdk.widget.device.DeviceStatView mDeviceStatFrameAnchor;
    private GameFrame mLiveGameFrame;
    protected com.taobao.pelrerix_opensdk.midpush.NoticeView mNoticeFrame;
    private com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView mDynamicWeblayerFrame;
    private CameraOverlayBinding mCameraManualFocusCompat;

    protected AlertDialog mToastDialog;
    private String preItemToOnline;
    private TextView mNotiveToLiveHint;
    private Handler mNoticToLiveHandler;
    private com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget mCameraZoomFrame;

    FrameLayout mNoticeLayout;
    private TextView mNoticeTextView;
    private ViewGroup mTotalView;
    private  boolean enableNewKMPView;
    private FrameLayout mAssistantLayout;
    private TextView mAssistantNone;
    private TUrlImageView mAssistant1View;
    private TUrlImageView mAssistant2View;
    private TUrlImageView mAssistant3View;
    private TextView mNetStatusTextView;
    private View mNetStatusView;
    private View mAssistantView;
    private String mLiveID;
    private String mToken;

    TBLSConfig.Builder builder = new TBLSConfig.Builder();
    private com.taobao.pelrerix_opensdk.widget.timemove.TimeMoveCompat timeMoveCompat;
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    private Handler mTimerHandler;
    private QuickWindowCompat mQuickWindowCompat;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The new KMP view is on only when the remote switch is enabled and the current user is
        // not in the configured opt-out list. The later branch at the assistant and net-status
        // views depends on this flag, so it must be computed before any view lookup.
        enableNewKMPView = TaoLiveOrangeConfig.isNewKmpViewV3Enabled() &&
                        !StringListUtils.isInList(Login.getUserId(), TaoLiveOrangeConfig.getCloseNewKmpUserList());
        JSONObject liveData = LiveDataManager.getInstance().getLiveData();
        // Live data and video info are both required by almost everything below, for example the
        // anchor nick, the live id and the topic. Without either one, the page reports which of
        // the two was null, shows a toast and finishes the activity instead of building the UI.
        if(liveData == null || com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo() == null){
            Map<String, String> map = new HashMap<>();
           map.put("liveData",(LiveDataManager.getInstance().getLiveData() == null)+"");
           map.put("videoInfo",(com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo() == null)+"");
            com.taobao.pelrerix_opensdk.util.UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLGetInfoError", "", LiveDataManager.getInstance().getLiveId(), map);
            Toast.makeText(getContext(),"对不起,获取直播信息失败，请重试!",Toast.LENGTH_LONG).show();
            getActivity().finish();
        }else {
            PushObjectLocator pushObjectLocator = null;
            if(getActivity() instanceof  PushObjectLocator){
                pushObjectLocator = (PushObjectLocator)getActivity();
            }
            // The push control normally comes from the hosting activity through the locator. If it
            // is still null and the activity is not a locator, nothing below can run, because many
            // calls use it without a null check. The activity is finished and the method returns
            // early.
            if(mTBOpenCallBackcallback == null){
                if(pushObjectLocator == null){
                    getActivity().finish();
                    return;
                }
                mTBOpenCallBackcallback = (LivePushControl) pushObjectLocator.pushLocate(null, LivePushControl.class);
            }
            // The component manager and the cleared action origin must exist before initData,
            // initHeader and initBottom run. Those init steps also set fields such as mLiveID and
            // mToken, which the chat widget reads a few lines later.
            mComponentManager = new ViewStubComponent(getActivity());
            ActionUtils.clearFrom();
            initData();
            initHeader();
            initBottom();
            Bundle bundle = getArguments();
            if(bundle != null){
                bundle.getBoolean("key_beauty", true);
            }
            EventCenter.getInstance().register(this);
            mTotalView = root.findViewById(R.id.iv_total_layout);
            mAnimationTv = root.findViewById(R.id.live_start_animation);

            // The legacy assistant, net-status and nick views are looked up only when the new KMP
            // view is off. With the new view they stay null, so any other code that touches them
            // must check for null.
            if(!enableNewKMPView){
                mAssistantView = root.findViewById(R.id.tv_assistant);
                mAssistantLayout = root.findViewById(R.id.layout_assistant);
                mAssistant1View = root.findViewById(R.id.iv_assistant1);
                mAssistant2View = root.findViewById(R.id.iv_assistant2);
                mAssistant3View = root.findViewById(R.id.iv_assistant3);
                mAssistantNone = root.findViewById(R.id.tv_assistant_none);
                mNetStatusTextView = root.findViewById(R.id.tv_netstate);
                mNetStatusView = root.findViewById(R.id.v_netstate);

                mAssistantView.setOnClickListener(this);
                mAssistantLayout.setOnClickListener(this);

                Map<String, String> map = new HashMap<>();
                map.put("account_id",Login.getUserId());
                UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On",
                        2201, "Show-online_EXP",
                        "", "", map);
                ((TextView)root.findViewById(R.id.tv_anchor_nick)).setText(com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo().broadCaster.accountName);
            }
            DxManager.getInstance().init(getContext());
            mExtendsCompat.initDecorate(mTBOpenCallBackcallback.getLivePushInstance());
            // The stored flag defaults to true, so the hot-selling time guide is shown only after
            // the preference has been explicitly set to false. It is also skipped in game mode and
            // voice-chat mode.
            boolean showHotSellingTimeGuide = !PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_guide_desc_", true);
            if(showHotSellingTimeGuide && !mTBOpenCallBackcallback.isGameMode() && !mTBOpenCallBackcallback.isVoiceChatMode()){
                Object o = mExtendsCompat.getTimeMoveCompatImpl();
                // The time-move implementation is given through an untyped getter. It is used only
                // if it has the expected type, and otherwise stays null.
                if(o instanceof com.taobao.pelrerix_opensdk.widget.timemove.TimeMoveCompat){
                    timeMoveCompat = (com.taobao.pelrerix_opensdk.widget.timemove.TimeMoveCompat)o;
                }
                if(timeMoveCompat != null){
                    timeMoveCompat.initViews(getContext(), root);
                    timeMoveCompat.setData(mGoodListFrame);
                }
            }
            mChatFrame = new com.taobao.pelrerix_opensdk.widget.chat.ChatWidget(getContext());
            mChatFrame.setIds(mLiveID, mToken);
            // In game mode the chat widget is told to suppress polling.
            mChatFrame.setSuppressPolling(mTBOpenCallBackcallback.isGameMode());
            mChatFrame.onCreateView(root.findViewById(R.id.vs_chat));
            // The broadcast chat view is set up only when mEnableBobao is set and a chat view has
            // been registered globally.
            if(mEnableBobao && ChatViewRegistry.chatView != null){
                ChatViewRegistry.chatView.setup(getContext(), mTBOpenCallBackcallback, LiveDataManager.getInstance().getLiveId(), mToken);
                ChatViewRegistry.chatView.onStart();
            }
            mChatFrame.setOnChatItemClickListener(new ChatWidget.ChatItemClickListener() {
                @Override
                public void onChatItemClick(final long userId,String userNick, final String commentId, boolean showSettingNO) {
                    // With showSettingNO set, the mute panel opens as an embedded web layer
                    // instead of the confirm dialog, and the dialog path is skipped by the return.
                    // Both the live id and the comment id must parse as longs. A non-numeric value
                    // throws NumberFormatException before the try block is reached.
                    if (showSettingNO) {
                        int type = LiveUserBlacklist.getInstance().getAppliedType(String.valueOf(userId));
                        JSONObject params = new JSONObject();
                        params.put("blackUserId", userId);
                        params.put("liveId", Long.parseLong(com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo().liveId));
                        params.put("commentId",Long.parseLong(commentId));
                        // drop the trailing "(...)" part of the nick
                        int inx = userNick.indexOf('(');
                        // For example, "nick(abc)" becomes "nick". A nick that has no '(' is kept
                        // as it is.
                        if (inx != -1) {
                            userNick = userNick.substring(0,inx).trim();
                        }
                        params.put("blackUserNick", userNick);
                        params.put("appliedType", type);
                        try {
                            String embedUrl = "tblivehost://openWebViewLayer?x=0&y=-0.75&width=1&height=0.75&onlyOneOpen=yes" +
                                    "&enterAnimation=0&exitAnimation=0&renderType=dx&modal=yes&loadingAnimate=no" +
                                    "&hideWhenClickModal=no&scrollEnabled=yes&url=" + "https://templates.example/l_pub/liveanchor_page_forbidden_user/1742204669030/liveanchor_page_forbidden_user.zip%3Fname%3Dliveanchor_page_forbidden_user%26version%3D78%26data%3D" + URLEncoder.encode(JSON.toJSONString(params),"UTF-8");
                            String debugUrl = "跳转禁言面板：" + embedUrl;
                            ActionUtils.actionClick(embedUrl);
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // The confirm dialog is held in mToastDialog so that either button can dismiss
                    // it and clear the reference.
                    AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MtopTaobaoAmpImGroupNospeakRequest request = new MtopTaobaoAmpImGroupNospeakRequest();
                            // The chat-group code is the "topic" value of the current live data.
                            // It is sent both on the legacy request object and as "ccode" in the
                            // parameter map of the request that is actually sent.
                            request.setCcode(LiveDataManager.getInstance().getLiveData().getString("topic"));
                            request.setUserId(userId);
                            TBRequest requestV2 = new TBRequest();
                            requestV2.apiName = "mtop.taobao.amp.im.group.nospeak";
                            requestV2.apiVersion = "2.0";
                            requestV2.needLogin = true;
                            requestV2.responseClass = TBResponse.class;
                            Map<String,String> paramMap = new HashMap<>();
                            paramMap.put("ccode",LiveDataManager.getInstance().getLiveData().getString("topic"));
                            paramMap.put("userId",userId+"");
                            paramMap.put("commentId",commentId);
                            requestV2.paramMap = paramMap;
                            NetworkRequest requestV2Impl = new NetworkRequest();
                            // Both the success and the error result are ignored, and the dialog
                            // closes right after the request is sent.
                            requestV2Impl.sendRequest(new RequestCallback() {
                                @Override
                                public void onSuccess(TBResponse o) {

                                }

                                @Override
                                public void onError(TBResponse tbResponse) {

                                }
                            }, requestV2);
                            if (mToastDialog != null) {
                                mToastDialog.dismiss();
                                mToastDialog = null;
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mToastDialog != null) {
                                mToastDialog.dismiss();
                                mToastDialog = null;
                            }
                        }
                    });
                    builder.setMessage("禁言此用户？");
                    mToastDialog = builder.create();
                    // The dialog can only be closed with its buttons, not by touching outside it.
                    mToastDialog.setCanceledOnTouchOutside(false);
                    mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mToastDialog.show();
                }
            });
            mNoticeFrame = new com.taobao.pelrerix_opensdk.midpush.NoticeView(getActivity());
            mNoticeFrame.onCreateView(root.findViewById(R.id.vs_notice));
            // The task frame is created only when the remote switch is on, and the switch defaults
            // to on.
            if (TaoLiveOrangeConfig.getBooleanConfig("enableLiveTask", true)) {
                mTaskFrame = new com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame(getContext());
                mTaskFrame.onCreateView(root.findViewById(R.id.vs_task));
            }

            mLiveNotifyFrame = new com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrame(getContext(), root, this);
            mLiveNotifyFrame.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.vs_live_notify));
            if(TaoLiveOrangeConfig.isNewDeviceDetectEnabled()){
                mDeviceStatFrameAnchor = new com.taobao.pelrerix_opensdk.widget.device.DeviceStatView(getContext());
                mDeviceStatFrameAnchor.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.vs_device_stat));
            }

            if(mTBOpenCallBackcallback.isGameMode()){
                mLiveGameFrame = new GameFrame(getContext(), mTBOpenCallBackcallback);
                mLiveGameFrame.onCreateView(root.findViewById(R.id.game_mode_container));
            }
            // When the dynamic container is enabled, it takes the place of the gift leaderboard.
            // The leaderboard is built only when the dynamic container is off, the gift switch is
            // on, and the live id is not empty.
            if (TaoLiveOrangeConfig.isAnchorLiveDynamicEnabled()) {
                mDynamicWeblayerFrame = new com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView(getContext());
                mDynamicWeblayerFrame.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.vs_dynamic_container));
                mDynamicWeblayerFrame.setTrackInfo(mLiveID, mToken);
            } else {
                if (TaoLiveOrangeConfig.isTlGiftSwitchOn()) {
                    VideoInfo videoInfo = com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo();
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.liveId)) {
                        mLeadBoard = new com.taobao.pelrerix_opensdk.midpush.interactive.leadboard.LeadBoardView(getContext(), videoInfo.liveId);
                        mLeadBoard.inflate((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.gift_lead_board_container));
                    }
                }
            }

            // "weexBundleUrl" supplies both the interactive URL and the goods list host. When it
            // is missing, the interactive frame gets an empty URL and pre-rendering is skipped.
            JSONObject object = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
            String interactiveUrl = "";
            if(object!= null){
                interactiveUrl = object.getString("liveHostInteractive");
            }
            if(object!= null &&  TaoLiveOrangeConfig.isPreRenderEnabled() &&
                    !StringListUtils.isInList(Login.getUserId(),TaoLiveOrangeConfig.getPreRenderBlackUserList())){
                boolean multiTab = false;
                if(com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo() != null){
                    multiTab = "multiTab".equals(com.taobao.alilive.framework.data.LiveDataHolder.getVideoInfo().itemListType);
                }
                // Pre-rendering runs only for anchors. On SDK 35 and above it also needs the
                // compat support check to pass.
                if(!ExtendsCompat.isNotAnchor() && (Build.VERSION.SDK_INT < 35 || com.taobao.android.compat.SdkCompat.isSupported())){
                    PreRenderManager.getInstance().preRender(getContext(), object.getString("goodsH5ListHost"),multiTab);
                }
            }

            mInteractiveFrame = new com.taobao.pelrerix_common.interactive.InteractiveFrame(getActivity(), interactiveUrl, false);
            mInteractiveFrame.onCreateView(root.findViewById(R.id.vs_interactive));
            initFullScreenFrame();
            initMsg();
            initBroadcast();
            // In normal mode a 3-step start animation runs and the timer's first message is
            // delayed 3000 ms. In game mode and voice-chat mode there is no animation and the
            // delay is 100 ms. mTimerHandler may still be null here, in which case no message is
            // sent.
            if(!mTBOpenCallBackcallback.isGameMode() && !mTBOpenCallBackcallback.isVoiceChatMode()){
                startAnimation(3);
                if(mTimerHandler != null){
                    mTimerHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }else {
                if(mTimerHandler != null){
                    mTimerHandler.sendEmptyMessageDelayed(0, 100);
                }
            }

            // The tools init differs by host app.
            if (ExtendsCompat.isDianTao()) {
                initToolsV2();
            } else {
                initToolsV3();
            }
            mLiveGameController = new com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController(getContext(), mTBOpenCallBackcallback);

            mNoticeLayout = root.findViewById(R.id.live_notice_layout);
            mNoticeTextView = root.findViewById(R.id.live_notice_textview);
            initNoticeToLive();
            initCardWhiteList();
            initGuide();
            mQuickWindowCompat = new QuickWindowCompat();
            // The same QuickWindowCompat instance is registered both as a live media plugin under
            // its class name and with the media platform.
            mTBOpenCallBackcallback.getLivePushInstance().registerLiveMediaPlugin(
                    QuickWindowCompat.class.getName(), mQuickWindowCompat);
            MediaPlatformManager.getInstance().registerPlugin(mQuickWindowCompat);
            View focusLayout = root.findViewById(R.id.camera_overlay);
            // The camera overlay is still created when there is no push instance. In that case it
            // gets a null camera.
            if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                mCameraManualFocusCompat = new CameraOverlayBinding(getActivity(), focusLayout, root, mTBOpenCallBackcallback.getLivePushInstance().getCamera());
            }else{
                mCameraManualFocusCompat = new CameraOverlayBinding(getActivity(), focusLayout, root, null);
            }
            // Manual focus touch is disabled only when the stored preference is false, and the
            // preference defaults to enabled.
            mCameraManualFocusCompat.setTouchDisabled(
                    !PreferenceUtils.getBooleanOrDefault(getContext(), "manual_focus_checked", true)
            );
            if (LiveDataManager.getInstance().isEnableCameraZoom()) {
                mCameraZoomFrame = new com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget(getContext(), mTBOpenCallBackcallback);
                mCameraZoomFrame.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root,
                        R.id.vs_camera_zoom_control));
                // The zoom widget shares the camera overlay as its touch target, so zoom and focus
                // gestures go to the same view.
                mCameraZoomFrame.setTouchTarget(focusLayout);
            }
            com.taobao.pelrerix_opensdk.layout.LayoutHelper.applyDianTaoLayout(root.findViewById(R.id.tv_add_goods_layout),
                    root.findViewById(R.id.tv_goods_layout), root.findViewById(R.id.tv_live_nav_real_layout));
            mExtendsCompat.initAmbientSoundLiveFrame(getContext(), (ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root,
                    R.id.vs_ambient_sound_container));
            // Voice-chat mode hides the normal-mode overlays after all of them have been created.
            if (mTBOpenCallBackcallback.isVoiceChatMode()){
                hideNormalModeLiveOverlays();
            }
            UTTracker.sendCustomEventWithLive("Page_TaobaoLiveWatch_On", 2201, "live_homePage_EXP", null);

            // 从远端获取图片，模糊后设置为背景
            ConstraintLayout overlay = root.findViewById(R.id.overlay);

            com.taobao.phenix.g.b_2.h().a(getGamePrivacyPictureUrl())
                    .b(succPhenixEvent -> {
                        if (succPhenixEvent != null && succPhenixEvent.a() != null && succPhenixEvent.a().getBitmap() != null) {
                            Bitmap bitmap = succPhenixEvent.a().getBitmap();
                            Bitmap blur = BitmapBlurHelper.blur(getContext(), bitmap, 100.0F);
                            overlay.setBackground(new BitmapDrawable(getResources(), blur));
                        }
                        return true;
                    }).g();

            // Making the overlay clickable and focusable lets it take touches, so views beneath it
            // do not receive them.
            overlay.setClickable(true);
            overlay.setFocusable(true);

            ApmLifecycleManager.getInstance().onLifecycleEvent("live", "didLoad", getContext());
        }

    }

    private void initNoticeToLive() {
        // The notice-to-live handler is set up only when preItemToOnline is neither empty nor the
        // string "false". Otherwise the hint view and the handler both stay null.
        if (TextUtils.isEmpty(this.preItemToOnline)) {
            return;
        }
        if ("false".equals(this.preItemToOnline)) {
            return;
        }
        mNotiveToLiveHint = (TextView) root.findViewById(R.id.tv_notive_to_live_hint);
        mNoticToLiveHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The handler acts only on this what value and calls syncQuery. Messages with any
                // other value are ignored.
                if (msg.what == 10086) {
                    LiveFragment5 .this.syncQuery();
                }
            }
        };
    }

    /**
     * 无跳转
     */
    public static int JumpType_None = 1;
    /**
     * 跳转到上播页
     */
    public static int JumpType_StartLivePage = 2;
    /**
     * 跳转到结束页
     */
    public static int JumpType_EndPage = 3;
    protected int mItemNum = 0;    // 购物车宝贝数量
    protected long mWatchCount; // 用户看过数
    protected long mOnlineCount; // 在线人数
    protected long mFavorCount; // 点赞数
    protected View mTvGoods;
    protected TextView mTvAnchorId;
    protected TextView mTvAnchorDesc;
    protected View mTvAddGoods;
    protected TextView mTvGoodsList;
    protected View mTvShare;
    protected FrameLayout mTvShareLayout;
    protected View mTvInteractive;
    protected View mTvMore;
    protected TextView mGoodsTvBadge;
    protected View mGoodsImgBadge;
    protected TextView mInteractiveTvBadge;
    protected View mInteractiveImgBadge;
    protected TextView mShareTvBadge;
    protected View mShareImgBadge;
    protected TextView mMoreTvBadge;
    protected View mMoreImgBadge;
    protected TUrlImageView mIvAnchorPhoto;
    private TopComponent topComponent;
    private View mLiveStatusLayout;
    private ConfirmPopupWindow mPopupWindow;
    private LivePunishFrame mLivePunishFrameAnchor;
    private String mShowLocationStr;
    private InfoPopWindow mInfoPopWindow;
    /**
     * Looks up the bottom bar buttons and badges and wires their clicks. root must already be
     * inflated. Each button's exposure event is sent once per call.
     */
    protected void initBottom() {
        mTvGoodsList = (TextView) root.findViewById(R.id.tv_goods_list);
        mTvGoodsList.setOnClickListener(this);
        // With no items the label shows "宝贝" instead of a count of zero.
        mTvGoodsList.setText(mItemNum>0?String.valueOf(mItemNum):"宝贝");
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","goodsList_EXP", null);

        mTvAddGoods = root.findViewById(R.id.tv_add_goods);
        mTvAddGoods.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","addGoods_EXP", null);

        mTvGoods = root.findViewById(R.id.tv_goods);
        mTvGoods.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveGoods_EXP", null);

        mTvInteractive = root.findViewById(R.id.tv_interactive);
        mTvInteractive.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveInteractive_EXP", null);

        mTvShareLayout = (FrameLayout) root.findViewById(R.id.tv_share_layout);
        mTvShare = root.findViewById(R.id.tv_share);
        mTvShare.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveShare_EXP", null);

        mTvMore = root.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveMore_EXP", null);

        mGoodsTvBadge = (TextView) root.findViewById(R.id.tv_goods_badge_text);
        mGoodsImgBadge = root.findViewById(R.id.tv_goods_badge_img);
        mInteractiveTvBadge = (TextView) root.findViewById(R.id.tv_interactive_badge_text);
        mInteractiveImgBadge = root.findViewById(R.id.tv_interactive_badge_img);
        mShareTvBadge = (TextView) root.findViewById(R.id.tv_share_badge_text);
        mShareImgBadge = root.findViewById(R.id.tv_share_badge_img);
        mMoreTvBadge = (TextView) root.findViewById(R.id.tv_more_badge_text);
        mMoreImgBadge = root.findViewById(R.id.tv_more_badge_img);
    }
    protected void initHeader() {
        VideoInfo info = LiveDataHolder.getVideoInfo();
        // Exactly one header is used. The old header hides layout_header2, and the new component
        // hides layout_header.
        if (!enableNewKMPView) {
            mLiveStatusLayout = root.findViewById(R.id.rl_live_status);
            mLiveStatusLayout.setOnClickListener(this);

            mIvAnchorPhoto = (TUrlImageView) root.findViewById(R.id.iv_anchor_photo);
            mIvAnchorPhoto.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
            if (info != null && info.broadCaster != null) {
                mIvAnchorPhoto.asyncSetImageUrl(info.broadCaster.headImg);
            }
            mTvAnchorId = (TextView) root.findViewById(R.id.id_tip_view);
            // The room number and viewer counts are filled only when live data is already loaded.
            // Otherwise the ID view keeps its layout visibility.
            if (LiveDataManager.getInstance().getLiveData() != null) {
                mTvAnchorId.setText("淘宝直播 ID:" + LiveDataManager.getInstance().getLiveData().getString("roomNum"));
                mTvAnchorId.setVisibility(View.VISIBLE);
            }
            mTvAnchorDesc = (TextView) root.findViewById(R.id.tv_anchor_desc);
            if (LiveDataManager.getInstance().getLiveData() != null) {
                updateUserCount(LiveDataManager.getInstance().getLiveData().getLong("totalJoinCount"), LiveDataManager.getInstance().getLiveData().getLong("viewCount"));
            }
            root.findViewById(R.id.tv_end_live).setOnClickListener(this);
            UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","endLive_EXP", null);

            root.findViewById(R.id.layout_header2).setVisibility(View.INVISIBLE);
        } else {
            topComponent = new TopComponent();
            FrameLayout flytTop = root.findViewById(R.id.layout_header2);
            flytTop.addView(topComponent.getView());
            topComponent.init();
            // Video info is round-tripped through a JSON string to turn it into a JSONObject for
            // the component.
            topComponent.bindData(JSONObject.parseObject(JSON.toJSONString(info)));

            View endLive = root.findViewById(R.id.tv_end_live2);
            endLive.setOnClickListener(this);
            endLive.bringToFront();
            ViewGroup.LayoutParams paramsEndLive = endLive.getLayoutParams();

            // The cast requires the end button's parent to be a FrameLayout. Any other parent type
            // throws ClassCastException here. A height of WRAP_CONTENT or MATCH_PARENT is negative
            // and would push the margin past the bar centre.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)paramsEndLive;
            // Resources.getSystem() reports the full display width, not the fragment's own width.
            // In split-screen or a narrow container the button is placed for the whole screen.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // vertically center the end button within a 36/375-width bar placed 12/375 width from the top
            int marginTop = 12 * screenWidth / 375 + (36*screenWidth/375 - params.height)/2;
            params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
            endLive.setLayoutParams(params);
            UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","endLive_EXP", null);

            root.findViewById(R.id.layout_header).setVisibility(View.INVISIBLE);
        }
    }
    protected void updateFavorCount(long count) {
        // The favour count only ever grows. A lower or stale count from a late or repeated message
        // is ignored, so the shown likes never go backwards.
        if (count > mFavorCount) {
            mFavorCount = count;
        }
    }
    protected void updateUserCount(long onlineCount, long viewCount) {
        mWatchCount = viewCount;
        mOnlineCount = onlineCount;
        if (!enableNewKMPView) {
            // Only the old header inflates mTvAnchorDesc. This branch must stay guarded by
            // enableNewKMPView, or the new layout hits a null view.
            mTvAnchorDesc.setText(CountFormatter.formatCount(mWatchCount) + "观看" + (TextUtils.isEmpty(mShowLocationStr)?"":" | " + mShowLocationStr));
        } else {
            if (topComponent != null) {
                // The cast to int silently wraps for counts above Integer.MAX_VALUE. The old
                // header path formats the full long instead.
                topComponent.updateWatchCount((int)mWatchCount);
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_goods_list) {
            showItemList();
        } else if (id == R.id.tv_add_goods) {
            addNewItem();
        } else if (id == R.id.tv_share) {
            onShareClicked();
        } else if (id == R.id.tv_goods) {
            onGoodsClicked();
        } else if (id == R.id.tv_interactive) {
            onInteractiveClicked();
        } else if (id == R.id.tv_more) {
            onMoreClicked();
        } else if (id == R.id.tv_assistant || id == R.id.layout_assistant) {
            onAssistantClicked();
        } else if (id == R.id.tv_end_live || id == R.id.tv_end_live_treatment) {
            if (id == R.id.tv_end_live_treatment) {
                Map<String, String> map = new HashMap<>();
                // getSilent() decides the tracked type: true is reported as "pic&sound", false as
                // "only_pic".
                String type = LiveFragment5.getSilent() ? "pic&sound" : "only_pic";
                map.put("spm-cnt", "a21171.8904213");
                map.put("spm-url", "a21171.8904628");
                map.put("account_id", Login.getUserId());
                map.put("type", type);
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_page_close_CLK", map);
            }
            onShowConfirmEndLive();
        } else if (id == R.id.tv_end_live2) {
            onShowConfirmEndLive();
        } else if (id == R.id.rl_live_status) {
            onLiveStatusClicked();
        }
    }
    private void onLiveStatusClicked() {
        if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
            String url = TaoLiveOrangeConfig.getNewOnlineUserOnlineUrl();
            // The pre-release environment switches to its own page address. Every other
            // environment uses the online one.
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                url = TaoLiveOrangeConfig.getNewOnlineUserPreUrl();
            }
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("liveId", mLiveID)
                    .appendQueryParameter("dataType", "generalData")
                    .build();

            Intent intent = new Intent();
            // The target URL is percent-encoded as a single value, so its own query string stays
            // inside the url parameter of the host action.
            intent.putExtra("action",
                    "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + Uri.encode(uri.toString()));
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_open_action", intent);
        }
    }
    private void onAssistantClicked() {
        // When the new online-user page is off, the assistant click falls back to switching the
        // pager to its first page. The click is tracked in both cases.
        if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
            String url = TaoLiveOrangeConfig.getNewOnlineUserOnlineUrl();
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                url = TaoLiveOrangeConfig.getNewOnlineUserPreUrl();
            }
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("liveId", mLiveID)
                    .appendQueryParameter("dataType", "userData")
                    .build();

            Intent intent = new Intent();
            intent.putExtra("action",
                    "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + Uri.encode(uri.toString()));
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_open_action", intent);
        } else {
            if (mPageChangeCallback != null) {
                mPageChangeCallback.setItem(0);
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().getLiveData() != null) {
            // live_id is only added when live data exists, so the event may be sent without it.
            params.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        }
        params.put("spm-cnt", "a21171.8904213");
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On", "online_CLK", params);
    }
    /**
     * 点击结束直播
     */
    protected void onShowConfirmEndLive() {
        // The three linking checks run from most to least specific: multi-link, then chat room,
        // then plain link. The first active one only sends its own quit tip and stops. No end-live
        // dialog is shown while any link is active.
        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isMultiLinking()) {
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_multi_quit_tip");
            return;
        }

        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isChatRoomLinking()) {
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_chatroom_quit_tip");
            return;
        }

        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLinking()) {
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_quit_tip");
            return;
        }

        // A trial broadcast gets its own dialog and returns early, so the normal confirm popup is
        // never shown for trials.
        if (TrialGuide.isTrialBroadcastActive(getContext())) {
            final Dialog dialog = new Dialog(getContext(), R.style.talent_daren_dialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_trial_end, null);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.v_jump).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    // The jump button can fire after the fragment has detached. Bail out instead
                    // of building a window on a dead activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The info window is created once and reused. InfoPopWindow.type is a static
                    // field set just before construction, so it affects every later instance, not
                    // only this one.
                    if (mInfoPopWindow == null) {
                        InfoPopWindow.type = InfoPopWindow.TYPE_TRIAL;
                        mInfoPopWindow = new InfoPopWindow(getContext());
                    }
                    mInfoPopWindow.show();
                    GuideTracker.trackFlowAssistPlanButton();
                }
            });
            view.findViewById(R.id.v_end).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                    UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                    // Ending now leaves the user on the current screen (JumpType_None). The start
                    // button below ends with JumpType_StartLivePage instead.
                    onEndLive(JumpType_None);
                    // Recorded NPS events are flushed only after onEndLive has been asked to end
                    // the room.
                    NpsEventRecorder.getInstance().flush();
                    TrialGuide.dismissTrialEndGuide(getContext());
                    GuideTracker.trackEndNowButton();
                }
            });
            view.findViewById(R.id.v_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                    UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                    onEndLive(JumpType_StartLivePage);
                    NpsEventRecorder.getInstance().flush();
                    TrialGuide.dismissTrialEndGuide(getContext());
                    GuideTracker.trackGoOfficiallyStartButton();
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            GuideTracker.trackEndBroadcastShow();
            return;
        }
        // This local shadows the mPopupWindow field. The confirm popup is therefore never stored,
        // and onShowLiveEnd's field is left untouched.
        final ConfirmPopupWindow mPopupWindow = new ConfirmPopupWindow(getContext());
        mPopupWindow.setCanceledOnTouchOutside(false);
        mPopupWindow.setTitle("确定要结束直播吗");
        mPopupWindow.setDesc("你的观众正在赶来的路上，确定要结束直播吗？");
        // "暂时退出" only finishes the activity without calling onEndLive. The stream is left to
        // whatever the hosting activity does on finish.
        mPopupWindow.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "endTmpClick");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
                UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","stopLive_CLK");
                // getActivity() is not null-checked here, unlike the other dismiss paths. A click
                // after detach would throw a NullPointerException.
                getActivity().finish();
                NpsEventRecorder.getInstance().flush();
            }
        });
        mPopupWindow.setNegativeBtn("终止直播", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                // Only a real end jumps to the end page and clears the user blacklist. The
                // temporary exit keeps the blacklist.
                onEndLive(JumpType_EndPage);
                NpsEventRecorder.getInstance().flush();
                LiveUserBlacklist.getInstance().clear();
            }
        });
        mPopupWindow.show();
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        CommonParamsHelper.addCommonParams(params);
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On","endLive_CLK", params);
    }
    protected void onShowLiveEnd() {
        // No "live ended" popup is shown while the punishment frame is visible. That frame takes
        // precedence.
        if (mLivePunishFrameAnchor != null && mLivePunishFrameAnchor.getView().getVisibility() == View.VISIBLE) {
            return;
        }

        mPopupWindow = new ConfirmPopupWindow(getContext());
        mPopupWindow.setCanceledOnTouchOutside(false);
        mPopupWindow.setTitle("本场直播已结束");
        mPopupWindow.setPositiveBtn("退出直播间", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The ending page opens only when video info is still present. The activity
                // finishes either way.
                if (LiveDataHolder.getVideoInfo() != null) {
                    Nav nav = Nav.a(activity);
                    nav.b(TaoLiveOrangeConfig.getLiveEndingUrl(LiveDataHolder.getVideoInfo().liveId));
                }
                activity.finish();
            }
        });
        // The close icon is hidden and outside touches are ignored, so the exit button is the only
        // way out of this popup.
        mPopupWindow.hideCloseView();
        mPopupWindow.show();
    }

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
    WeblayerPackagePopNew mWeblayerPackagePopNew;
    /**
     * webview容器
     */
    protected WeblayerPopupController mWebLayerFrame;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    private SeiSender mSeiDataManager;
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

    protected boolean mStarted;
    private boolean hasFavoritesPermission = false;// 是否有拥有收藏商品权限
    private LocationInfo mLocationInfo;
    private String mGoodItems;
    private String mAddIds;
    private String mThemeInfo;
    private String mSyncItemExtString;
    /**
     * reset=true hides the chat frame and false shows it again; with no chat frame, nothing
     * happens.
     */
    private void onBeautyFrameShow(boolean reset) {
        if (reset) {
            if (mChatFrame != null) {
                mChatFrame.hide();
            }
        } else {
            if (mChatFrame != null) {
                mChatFrame.show();
            }
        }
    }
    private void handleAlertNotification(SerializableMap dataMap) {
        Map<String, Object> tempMap = dataMap.getMap();
        // The "type" entry must be a String or absent; any other type throws ClassCastException on
        // the cast.
        String toolName = (String) tempMap.get("type");
        DynamicPopupManager.getInstance().showToolPopup(getActivity(), toolName, "Page_Trace_Anchor_Live");
    }
    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_bobao_setting_total", "gardelix_anchor_beauty_filter_on",
                "gardelix_anchor_link_start", "gardelix_anchor_link_end", "gardelix_anchor_link_multi_show",
                "gardelix_anchor_link_multi_hide", "gardelix_anchor_link_multi_sei_resume",
                "gardelix_anchor_live_localmedia_release", "gardelix_anchor_tool_auction",
                "gardelix_anchor_tool_publish_item", "gardelix_anchor_tool_publish_notice",
                "gardelix_anchor_tool_open_native", "gardelix_anchor_tool_open_web_layer",
                "gardelix_anchor_tool_livecap", "gardelix_anchor_tool_smartProductCard",
                "gardelix_anchor_tool_locallive", "gardelix_anchor_tool_decorate", "gardelix_anchor_send_sei",
                "gardelix_anchor_liveing_allview__hide", "gardelix_anchor_liveing_allview_show", "vpm_check_state",
                "gardelix_anchor_tool_imageadjustment", "decorate_data_change", "gardelix_anchor_update_cover",
                "gardelix_anchor_tool_open_ai_guide_settings", "gardelix_anchor_add_goods",
                "gardelix_anchor_alert_notification", "gardelix_anchor_live_play_material",
                "gardelix_anchor_tool_open_action",

                "live_material_apply", "live_material_setting", "live_material_restore_rdy",
                "live_material_luban_editor", "live_paster_success",
                "com.taolive.taolive.room.mediaplatform_show_goodspackage",
                "com.taolive.taolive.room.mediaplatform_close_goodspackage", "live_paster_image_upload",
                "decorate_imagepicker_upload", "live_material_green_similarity_set",
                "live_material_green_smoothness_set", "live_material_green_spill_set",
                "live_material_green_brightness_set", "live_material_green_opacity_set",
                "live_material_green_gama_set", "live_material_green_smoothmatting_set",
                "live_material_green_contrast_set", "live_material_green_mode_set",
                "live_material_green_auto_set", "live_material_degrade_old",
                "live_paster_create", "live_paster_cancel", "gardelix_anchor_beauty_frame",
                "gardelix_anchor_live_manual_focus", "gardelix_anchor_link_share_local",
                "gardelix_anchor_refresh_jiangjie_bottom_nav", "gardelix_anchor_refresh_jiangjie_bottom_nav_hide",
                "gardelix_anchor_shang_jia", "gardelix_anchor_weblayer_for_newwindow",
                "gardelix_anchor_beauty_frame_reset", "gardelix_anchor_live_link_pk_random_show_tip",
                "gardelix_anchor_live_link_pk_random_cancel_tip", "gardelix_anchor_tool_show_goods",
                "gardelix_anchor_link_voice_chat_show", "gardelix_guide_data_dismiss",
                "TBAnchorLiveWVExtendPlugin_executeAction", "gardelix_anchor_timemove_record_content_notify",
                "gardelix_anchor_live_clear", "gardelix_anchor_live_clear_recover",
                "com.taobao.taolive.room.refresh_comments_section", "beauty_add_custom_filter_file",
                "native_notify_message",
                "gardelix_anchor_bb_link_start", "gardelix_anchor_link_local_accept",
                "gardelix_anchor_link_remote_reject", "gardelix_anchor_link_local_reject",
                "gardelix_anchor_link_local_cancel", "gardelix_anchor_ai_guide_show_entry"
        };
    }
    protected void checkLiveStatus() {
        // Status 3 means the live start has already been accepted, so the start request is skipped
        // and only the local start and the timer-interactive fetch run. Any other status goes
        // through startLive(). A missing "status" key unboxes null and throws here.
        if (LiveDataManager.getInstance().getLiveData().getInteger("status") == 3) {
            onStartLive();
            messinfo();
        } else {
            startLive();
        }
    }
    protected void messinfo() {
        MtopMediaplatformLivedetailMessinfoRequest request = new MtopMediaplatformLivedetailMessinfoRequest();
        request.setLiveId(LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        request.setCreatorId(Login.getUserId());
        request.setType("timerInteractive4NeoProtocol,itemSubVideo");
        RequestHelper.sendLiveDetailMessInfoRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // The timer-interactive block is optional in the response; without it nothing is
                // added to the interactive frame.
                if (response == null || response.data == null || response.data.getJSONObject("timerInteractive") == null) {
                    return;
                }
                // The current time in milliseconds serves as the key passed to
                // addTimerInteractive.
                mInteractiveFrame.addTimerInteractive(System.currentTimeMillis() + "", response.data.getJSONObject("timerInteractive").toJSONString());
            }

            @Override
            public void onError(TBResponse response) {
            }
        });
    }
    protected void startLive() {
        // After the activity starts finishing, no start request is sent, including from the retry
        // button of the error popup.
        if (getActivity().isFinishing()) {
            return;
        }

        // mStarted guards against a second start request. It is not set in this class, so repeated
        // calls send repeated requests until something else sets it.
        if (!mStarted) {
            startRequest();
        }
    }
    private void startRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.start";
        // The API version follows the notice2 switch, and the same switch below decides whether
        // any goods, theme or location parameters are sent. With it off, the request carries only
        // liveId.
        if (LiveDataManager.getInstance().isEnableNotice2()) {
            request.apiVersion = "5.0";
        } else {
            request.apiVersion = "3.0";
        }
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        // paramsTrace mirrors paramMap for the "start" tracking event. It does not get
        // hasMobileQuickItem, so the traced parameters can differ from those sent.
        JSONObject paramsTrace = new JSONObject();
        Map<String, String> paramMap = new HashMap<>();
        if (LiveDataHolder.getVideoInfo() != null) {
            paramMap.put("liveId", LiveDataHolder.getVideoInfo().liveId);
            paramsTrace.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        }
        if (LiveDataManager.getInstance().isEnableNotice2()) {
            // Goods are sent only when both the id list and the card list are present, because
            // getItemExtInfo() matches cards against mAddIds.
            if (!TextUtils.isEmpty(mAddIds) && !TextUtils.isEmpty(mGoodItems)) {
                List<String> addIdList = JSONObject.parseArray(mAddIds, String.class);
                String addIdStrTrim = "";
                // Joins the non-empty ids with commas and no trailing separator, e.g.
                // ["11","","22"] gives "11,22". If every id is empty, itemIds is sent as "".
                for (String addIdStr : addIdList) {
                    if (!ConfigValueParser.isEmpty(addIdStr)) {
                        if ("".equals(addIdStrTrim)) {
                            addIdStrTrim = addIdStrTrim + addIdStr;
                        } else {
                            addIdStrTrim = addIdStrTrim + "," + addIdStr;
                        }
                    }
                }
                paramMap.put("itemIds", addIdStrTrim);
                paramMap.put("itemExtInfo", getItemExtInfo());

                paramsTrace.put("itemIds", addIdStrTrim);
                paramsTrace.put("itemExtInfo", getItemExtInfo());
            }

            if (!TextUtils.isEmpty(preItemToOnline)) {
                paramMap.put("preItemToOnlineStr", preItemToOnline);
                paramsTrace.put("preItemToOnlineStr", preItemToOnline);

                // extParamMap is added only when both the remote switch and the live data allow
                // new goods. It repeats preItemToOnline under the key waitPushItemToOnline.
                if (TaoLiveOrangeConfig.isNewGoodsEnabled() && LiveDataManager.getInstance().useNewGoods()) {
                    JSONObject extendParams = new JSONObject();
                    extendParams.put("waitPushItemToOnline", String.valueOf(preItemToOnline));
                    paramMap.put("extParamMap", extendParams.toJSONString());

                    paramsTrace.put("extParamMap", extendParams.toJSONString());
                }
            }
            if (!TextUtils.isEmpty(mThemeInfo)) {
                paramMap.put("themeInfo", mThemeInfo);
                paramsTrace.put("themeInfo", mThemeInfo);
            }

            // Each synced card is reduced to its itemId, plus itemTabSource when extendVal is
            // present. The list starts out empty and is then replaced by the parsed list.
            if (!TextUtils.isEmpty(mSyncItemExtString)) {
                List<GoodCard> goodCards = new LinkedList<>();
                goodCards = JSON.parseArray(mSyncItemExtString, GoodCard.class);
                JSONArray syncItemExtJsonArray = new JSONArray();
                for (GoodCard goodCard : goodCards) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("itemId", goodCard.itemId);
                    if (goodCard.extendVal != null) {
                        itemJson.put("itemTabSource", goodCard.extendVal.tabType);
                    }
                    syncItemExtJsonArray.add(itemJson);
                }
                paramMap.put("syncItemExtData", syncItemExtJsonArray.toJSONString());

                paramsTrace.put("syncItemExtData", syncItemExtJsonArray.toJSONString());
            }

            if (hasFavoritesPermission) {
                paramMap.put("hasMobileQuickItem", "true");
            }

            // addressType 0 is sent for isInMars, 1 for IP based, and 2 for a full address.
            // isInMars wins over isUseIp when both are set. With no location info, neither
            // addressType nor addressValue is sent.
            if (mLocationInfo != null) {
                if (mLocationInfo.isInMars) {
                    paramMap.put("addressType", "0");
                    paramsTrace.put("addressType", "0");
                } else if (mLocationInfo.isUseIp) {
                    paramMap.put("addressType", "1");
                    paramsTrace.put("addressType", "1");
                    // For IP mode, addressValue is sent only when an IP address is known;
                    // otherwise only the type goes out.
                    if (!TextUtils.isEmpty(mLocationInfo.ipAddress)) {
                        paramsTrace.put("addressValue", mLocationInfo.ipAddress);
                        paramMap.put("addressValue", mLocationInfo.ipAddress);
                    }
                } else {
                    paramMap.put("addressType", "2");
                    paramsTrace.put("addressType", "2");
                    JSONObject addressInfo = new JSONObject();
                    addressInfo.put("longitude", mLocationInfo.longitude);
                    addressInfo.put("latitude", mLocationInfo.latitude);
                    addressInfo.put("countryName", mLocationInfo.countryName);
                    addressInfo.put("provinceName", mLocationInfo.provinceName);
                    addressInfo.put("cityName", mLocationInfo.cityName);
                    addressInfo.put("districtName", mLocationInfo.districtName);
                    addressInfo.put("countryCode", mLocationInfo.countryCode);
                    addressInfo.put("provinceCode", mLocationInfo.provinceCode);
                    addressInfo.put("cityCode", mLocationInfo.cityCode);
                    addressInfo.put("districtCode", mLocationInfo.districtCode);
                    addressInfo.put("addressDetail", mLocationInfo.name);
                    addressInfo.put("lbsPoiId", mLocationInfo.id);
                    // The display location falls back from city to province to place name, and
                    // then to the localized unknown-location string.
                    String location = getString(R.string.unknown_location);
                    if (!TextUtils.isEmpty(mLocationInfo.cityName)) {
                        location = mLocationInfo.cityName;
                    } else if (!TextUtils.isEmpty(mLocationInfo.provinceName)) {
                        location = mLocationInfo.provinceName;
                    } else if (!TextUtils.isEmpty(mLocationInfo.name)) {
                        location = mLocationInfo.name;
                    }
                    // 优化火星上显示位置
                    if ("在火星".equals(location) && !TextUtils.isEmpty(mLocationInfo.countryName)) {
                        location = mLocationInfo.countryName;
                    }
                    addressInfo.put("location", location);

                    paramMap.put("addressValue", addressInfo.toJSONString());
                    paramsTrace.put("addressValue", addressInfo.toJSONString());
                }
            }
        }
        // The "start" event below is sent right after the request is queued. Unlike the result
        // events, it passes an empty live id.
        request.paramMap = paramMap;
        RequestHelper.sendPostRequestAlt(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Marks the local live data as live (status 0) before it is re-read into VideoInfo
                // below, so the holder's copy and the raw JSON both carry the new status.
                LiveDataManager.getInstance().getLiveData().put("status", 0);
                // A parse failure is swallowed so that onStartLive() and the success event still
                // run; the holder then keeps its previous VideoInfo and raw data.
                try {
                    VideoInfo videoInfo = JSON.parseObject(LiveDataManager.getInstance().getLiveData().toJSONString(), VideoInfo.class);
                    LiveDataHolder.setRawData(LiveDataManager.getInstance().getLiveData().toJSONString());
                    LiveDataHolder.setVideoInfo(videoInfo);
                } catch (Exception e) {
                }

                onStartLive();
                Map<String, String> utMap = new HashMap<>();
                utMap.put("status", "succeed");
                utMap.put("user_id", Login.getUserId());
                JSONObject resultParams = new JSONObject();
                utMap.put("result", resultParams.toJSONString());
                // resultParams is always empty, so "result" is always "{}".
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, mLiveID, utMap);
            }

            @Override
            public void onError(TBResponse response) {
                // The popup cannot be dismissed by an outside tap and has its close view hidden,
                // which leaves only retry or exit.
                final ConfirmPopupWindow popup = new ConfirmPopupWindow(getContext());
                popup.setCanceledOnTouchOutside(false);
                popup.hideCloseView();
                if (response == null || TextUtils.isEmpty(response.errorMsg)) {
                    popup.setTitle("当前直播异常，请稍后重试或暂时退出");
                } else {
                    // The server message is appended after the literal text "当前直播异常:+".
                    popup.setTitle("当前直播异常:+" + response.errorMsg);
                }

                popup.setPositiveBtn("重试", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View view) {
                        popup.dismiss();
                        // Retry calls startLive() again, so the finishing check and the mStarted
                        // check apply again before a new request.
                        startLive();
                    }
                });
                popup.setNegativeBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View view) {
                        popup.dismiss();
                        getActivity().finish();
                    }
                });
                popup.show();
                // This event is posted as soon as the popup is shown, without waiting for the
                // user's choice.
                EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);

                Map<String, String> utMap = new HashMap<>();
                utMap.put("status", "failed");
                utMap.put("user_id", Login.getUserId());
                if (response != null) {
                    utMap.put("errorCode", response.errorCode);
                    utMap.put("errorMsg", response.errorMsg);
                }
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, mLiveID, utMap);
            }
        });

        Map<String, String> utMap = new HashMap<>();
        utMap.put("status", "start");
        utMap.put("user_id", Login.getUserId());
        utMap.put("params", paramsTrace.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, "", utMap);
    }
    /**
     * Builds the itemExtInfo JSON for the cards whose itemId appears in mAddIds. If the card list
     * does not parse to a list, it returns "".
     */
    protected String getItemExtInfo() {
        List<GoodCard> goodCards = JSON.parseArray(mGoodItems, GoodCard.class);
        if (goodCards != null) {
            List<ItemExtInfo> extInfos = new ArrayList<ItemExtInfo>();
            for (int i = 0; i < goodCards.size(); i++) {
                GoodCard goodCard = goodCards.get(i);
                // The match is a substring test on the raw mAddIds JSON text, not an exact id
                // match. For example, card id "1" matches mAddIds ["12"]. A card with a null
                // itemId throws here.
                if (goodCard != null && mAddIds.contains(goodCard.itemId)) {
                    ItemExtInfo extInfo = new ItemExtInfo();
                    extInfo.itemId = goodCard.itemId;
                    // tabType is turned into a string as is, so a null tab type becomes "null".
                    extInfo.itemTabSource = String.valueOf(goodCard.tabType);
                    // A card without extendVal gets an empty submissionId instead of "null".
                    String submissionId = goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "";
                    extInfo.submissionId = submissionId;
                    extInfos.add(extInfo);
                }
            }
            return JSON.toJSONString(extInfos);
        }
        return "";
    }
}
