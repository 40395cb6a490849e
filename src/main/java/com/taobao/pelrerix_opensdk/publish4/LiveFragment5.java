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
}
