/*
 * Runs the anchor's on-air screen. onActivityCreated checks that live data and video info exist,
 * then wires the header, bottom bar, chat, notice and tool widgets onto the layout inflated in
 * onCreateView, registers for EventCenter actions and live messages, and posts message 0 on
 * mTimerHandler. That message reaches handleMessage, then onPrepared, then checkLiveStatus, which
 * either treats the live as already running or sends the start request and calls onStartLive when
 * it succeeds. Push messages arrive through mMessageListener and string actions through onEvent,
 * and both route to widgets, popups, counters and the shared mExtendsCompat helper. Ending runs
 * through onShowConfirmEndLive, onEndLive and onEndLiveNow, and onDestroy unregisters listeners
 * and tears down handlers and widgets; static punishment flags drive the black-screen countdown in
 * treateStart and startTimer.
 */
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
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.EventObserver;
import com.valtebex.taolive.sdk.model.LiveUserBlacklist;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.components.ViewStubComponent;
import com.taobao.alilive.framework.mediaplatform.quickwindow.QuickWindowManager;
import com.taobao.alilive.framework.mediaplatform.container.performance.pool.PreloadedContainerPool;
import com.taobao.living.api.TBLSConfig;
import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.tblive_common.adapter.MtopTaobaoAmpImGroupNospeakRequest;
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
import com.taobao.artc.api.ArtcException;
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
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.pelrerix_opensdk.util.FileUtils2;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.MsgCenterShareGoodsActivity;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.pelrerix_plugin.compat.MultiCameraCompat;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tblive_common.component.InteractiveFrame;
import com.taobao.tblive_opensdk.publish4.CameraOverlayBinding;
import com.taobao.tblive_opensdk.publish4.PunishFrame;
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
import android.content.BroadcastReceiver;
import android.os.CountDownTimer;
import com.taobao.pelrerix_opensdk.extend.liveRecord.DiagnoseRecorder;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveUtils;
import com.taobao.pelrerix_opensdk.midpush.NoticeView;
import com.taobao.pelrerix_opensdk.midpush.RealTimeMsgView;
import com.taobao.pelrerix_opensdk.midpush.interactive.giftnew.GiftLeadBoardController;
import com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodListFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame;
import com.taobao.pelrerix_opensdk.util.ImageUtils;
import com.taobao.pelrerix_opensdk.widget.SlideConfirmPanel;
import com.taobao.tblive_opensdk.widget.compat.TimeMoveCompat;
import com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrameAnchor;
import com.taobao.pelrerix_opensdk.widget.chat.TopChatMessageWidget;
import com.taobao.pelrerix_opensdk.widget.chat.blackuser.BlackUserSetView;
import com.taobao.pelrerix_opensdk.widget.device.DeviceStatView;
import com.taobao.pelrerix_opensdk.widget.imageAdjustment.ImageAdjustmentPopupWindow;
import com.taobao.pelrerix_opensdk.widget.tool.ToolFrameNew3Anchor;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import java.util.LinkedHashMap;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.living.api.TBConstants;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import java.util.Objects;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.pelrerix_opensdk.midpush.interactive.popup.InteractiveComponent;
import com.taobao.tblive_opensdk.publish4.storage.KeyValueStore;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.tblive_opensdk.guide.GuideEntryManager;
import com.taobao.tblive_opensdk.guide.view.AIGuideSettingsWindow;
import com.taobao.pelrerix_opensdk.util.PhotoPicker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.NoBeautyReporter;
import com.taobao.android.librace.AlgoInterface;
import com.taobao.pelrerix_opensdk.extend.ToolsV3Utils;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;
import com.taobao.tblive_opensdk.publish4.holder.HolderIdMapper;
import com.taobao.tblive_opensdk.publish4.widget.TouchFrameLayout;
import com.taobao.tblive_opensdk.util.ToolGroupCallback;
import com.taobao.tblive_opensdk.widget.device.DeviceStatCenter;
import com.taobao.pelrerix_push.live.LivePushInstance;
import android.graphics.Color;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyFaceConfig;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveEndliveRequest;
import java.io.File;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.pelrerix_opensdk.widget.game.service.GameScreenLiveService;
import com.taobao.tblive_qn_extend.share.QNShareFrame;
import java.util.Iterator;
import android.os.Looper;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_opensdk.computility.ComputeAbilityDetector;
import com.taobao.pelrerix_opensdk.midpush.container.PenetrateFrameManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.AnchorBasePopupView;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;

/**
 * The fragment serves as the Handler.Callback for mTimerHandler, the click listener for header and
 * bottom-bar views, the EventCenter observer for the actions returned by observeEvents, and the
 * ToolItemUpdateListener that tool panels call back into updateTool.
 */
public class LiveFragment5 extends BaseLiveMainFragment implements  Handler.Callback, View.OnClickListener,
        EventObserver, ToolItemUpdateListener {
    /**
     * Countdown label that startAnimation scales and renumbers, and that cancelAnimation hides
     * again.
     */
    protected TextView mAnimationTv;

    /**
     * Layout inflated in onCreateView. Nearly every view lookup in this class goes through it, so
     * the layout must contain all of those ids before onActivityCreated runs.
     */
    protected View root;
    /**
     * Read from the "bobao" argument in initData. It decides whether ChatViewRegistry.chatView is
     * set up and started, and whether the top message widget inserts top messages.
     */
    private boolean mEnableBobao;

    /**
     * Created in onActivityCreated. It holds the InteractiveComponent added by initFullScreenFrame
     * and passes onResume, onPause and onDestroy on to it.
     */
    private ViewStubComponent mComponentManager;

    /**
     * Chat widget built in onActivityCreated. onEvent saves its text height and size before a link
     * and restores them when the link is rejected, cancelled or ended.
     */
    protected com.taobao.pelrerix_opensdk.widget.chat.ChatWidget mChatFrame;
    /**
     * Built lazily by showItemList. With the RefreshGoodList config at its default of true, each
     * call destroys the old controller and builds a new one with fresh parameters; onDestroy
     * destroys whatever is left.
     */
    protected com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController mGoodListFrame;
    /**
     * Notify frame built with root and this fragment; it receives onResume, onPause and onDestroy
     * from the matching lifecycle methods.
     */
    protected com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrameAnchor mLiveNotifyFrame;
    /**
     * Interactive frame built from the "liveHostInteractive" URL. messinfo feeds it the
     * timerInteractive payload through invokeByMtop.
     */
    protected InteractiveFrame mInteractiveFrame;

    /**
     * Created only when the dynamic container is off, the gift switch is on, and video info
     * carries a non-empty liveId.
     */
    protected GiftLeadBoardController mLeadBoard;
    /**
     * Consulted by isLiveGaming, which in turn blocks canLinkLive while a game is active.
     */
    protected com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController mLiveGameController;
    /**
     * Exists only when the enableLiveTask config (default true) is on; onStartLive starts its
     * polling.
     */
    protected com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame mTaskFrame;
    /**
     * Exists only when new device detection is enabled; in that case onStartLive hides the older
     * net-status label.
     */
    protected com.taobao.pelrerix_opensdk.widget.device.DeviceStatView mDeviceStatFrameAnchor;
    /**
     * Built only in game mode, inside the game_mode_container view.
     */
    private GameFrame mLiveGameFrame;
    /**
     * Notice view built from the vs_notice stub in onActivityCreated.
     */
    protected com.taobao.pelrerix_opensdk.midpush.NoticeView mNoticeFrame;
    /**
     * Built only when anchor dynamic content is enabled. It is hidden during links, shown again
     * afterwards, and used as the container for AI guide entries.
     */
    private com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView mDynamicWeblayerFrame;
    /**
     * Touch overlay bound to the push camera. Touch is off when the "manual_focus_checked"
     * preference is false, and also while a link or voice chat hides the normal overlays.
     */
    private CameraOverlayBinding mCameraManualFocusCompat;

    /**
     * One dialog slot shared by the mute confirmation, the end-live error and the publish-notice
     * prompt. Each button handler dismisses the dialog and clears the field, so a newer dialog
     * replaces the reference held here.
     */
    protected AlertDialog mToastDialog;
    /**
     * Argument string. When it is empty or "false", initNoticeToLive sets up no polling; when it
     * is non-empty, startRequest sends it as preItemToOnlineStr.
     */
    private String preItemToOnline;
    /**
     * Hint label for item-sync progress, written by the syncQuery callbacks.
     */
    private TextView mNotiveToLiveHint;
    /**
     * Created only by initNoticeToLive. Message 10086 calls syncQuery, which schedules the next
     * 10086, so polling runs until the server reports isFinish or onDestroy removes the messages
     * and clears this field.
     */
    private Handler mNoticToLiveHandler;
    /**
     * Zoom control, present only when camera zoom is enabled for this live.
     */
    private com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget mCameraZoomFrame;

    /**
     * Quality notice banner. Message 199999 and the vpm_check_state action show it, and a delayed
     * hide on mNoticeHandler removes it.
     */
    FrameLayout mNoticeLayout;
    private TextView mNoticeTextView;
    private ViewGroup mTotalView;
    /**
     * Decided once in onActivityCreated. When true the header is a TopComponent, and the older
     * assistant and net-status views are never looked up, so they stay null.
     */
    private  boolean enableNewKMPView;
    /**
     * Assistant avatar strip, looked up only in the older header mode. dateUserListRequest shows
     * it or hides it.
     */
    private FrameLayout mAssistantLayout;
    private TextView mAssistantNone;
    private TUrlImageView mAssistant1View;
    private TUrlImageView mAssistant2View;
    private TUrlImageView mAssistant3View;
    private TextView mNetStatusTextView;
    /**
     * Coloured dot next to mNetStatusTextView; its background follows the network status mapped in
     * onStartLive.
     */
    private View mNetStatusView;
    private View mAssistantView;
    /**
     * Live id first taken from LiveDataManager in initData. onStartLive refreshes it, and the
     * live-end paths overwrite it with the id from the video info.
     */
    private String mLiveID;
    /**
     * Token from the "token" argument, passed along with tracking events and tool requests.
     */
    private String mToken;

    /**
     * Config builder that treateStart uses to build the LivePushInstance for a black-screen
     * punishment.
     */
    TBLSConfig.Builder builder = new TBLSConfig.Builder();
    /**
     * Time-move helper obtained from mExtendsCompat. It is set up in onActivityCreated or later in
     * mTimeMoveRunnable, and it sees every live message before the switch in mMessageListener.
     */
    private TimeMoveCompat timeMoveCompat;
    /**
     * Shared helper that receives decorate, record, material, power-message and monitor calls, and
     * is torn down piece by piece in onDestroy.
     */
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    /**
     * Created in initData with this fragment as its callback, so message 0 reaches handleMessage
     * and starts the prepare and start-live step.
     */
    private Handler mTimerHandler;
    /**
     * Quick-window plugin, registered with both the push instance and QuickWindowManager in
     * onActivityCreated.
     */
    private QuickWindowCompat mQuickWindowCompat;

    /**
     * Builds the whole page. It aborts with a toast and finishes the activity when live data or
     * video info is missing, or when no LivePushControl can be located. initData must run before
     * the header, the bottom bar and the widgets, because it fills mToken, mLiveID, mItemNum and
     * mTimerHandler, which they read.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The new header is used only when its config flag is on and the current user is not on
        // the config's close list.
        enableNewKMPView = TaoLiveOrangeConfig.isNewKmpViewV3Enabled() &&
                        !AndroidUtils.isInList(Login.getUserId(), TaoLiveOrangeConfig.getCloseNewKmpUserList());
        JSONObject liveData = LiveDataManager.getInstance().getLiveData();
        // Failure path. The tracked map records which source was missing; for example
        // {"liveData":"false","videoInfo":"true"} means only the video info was absent.
        if(liveData == null || LiveDataHolder.getVideoInfo() == null){
            Map<String, String> map = new HashMap<>();
           map.put("liveData",(LiveDataManager.getInstance().getLiveData() == null)+"");
           map.put("videoInfo",(LiveDataHolder.getVideoInfo() == null)+"");
            com.taobao.pelrerix_opensdk.util.UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLGetInfoError", "", LiveDataManager.getInstance().getLiveId(), map);
            Toast.makeText(getContext(),"对不起,获取直播信息失败，请重试!",Toast.LENGTH_LONG).show();
            getActivity().finish();
        }else {
            PushObjectLocator pushObjectLocator = null;
            // Falls back to the activity as a PushObjectLocator when the base class has not
            // already supplied the push control callback.
            if(getActivity() instanceof  PushObjectLocator){
                pushObjectLocator = (PushObjectLocator)getActivity();
            }
            // Without a callback and without a locator the page cannot push, so the activity is
            // finished and nothing else is initialised.
            if(mTBOpenCallBackcallback == null){
                if(pushObjectLocator == null){
                    getActivity().finish();
                    return;
                }
                // The locator is asked for the LivePushControl implementation with a null key.
                mTBOpenCallBackcallback = (LivePushControl) pushObjectLocator.pushLocate(null, LivePushControl.class);
            }
            // The component manager needs the activity, and it must exist before
            // initFullScreenFrame adds its component.
            mComponentManager = new ViewStubComponent(getActivity());
            ActionUtils.clearFrom();
            // Runs before initHeader and initBottom, which read mItemNum and the live data checked
            // here.
            initData();
            initHeader();
            initBottom();
            Bundle bundle = getArguments();
            if(bundle != null){
                bundle.getBoolean("key_beauty", true);
            }
            // Registered before any widget posts events. onDestroy unregisters it, so no actions
            // arrive after teardown.
            EventCenter.getInstance().register(this);
            // mTotalView is shown and hidden by the gardelix_anchor_liveing_allview show and hide
            // actions.
            mTotalView = root.findViewById(R.id.iv_total_layout);
            mAnimationTv = root.findViewById(R.id.live_start_animation);

            // The older header views exist only in non-KMP mode. Every later use of them, such as
            // the assistant panel and the net status, therefore checks enableNewKMPView or the
            // field for null.
            if(!enableNewKMPView){
                mAssistantView = root.findViewById(R.id.tv_assistant);
                mAssistantLayout = root.findViewById(R.id.layout_assistant);
                mAssistant1View = root.findViewById(R.id.iv_assistant1);
                mAssistant2View = root.findViewById(R.id.iv_assistant2);
                mAssistant3View = root.findViewById(R.id.iv_assistant3);
                mAssistantNone = root.findViewById(R.id.tv_assistant_none);
                mNetStatusTextView = root.findViewById(R.id.tv_netstate);
                mNetStatusView = root.findViewById(R.id.v_netstate);

                // Both the assistant label and its layout route to onAssistantClicked through
                // onClick.
                mAssistantView.setOnClickListener(this);
                mAssistantLayout.setOnClickListener(this);

                // Exposure event for the online-assistant entry, sent only in the older header
                // mode that shows it.
                Map<String, String> map = new HashMap<>();
                map.put("account_id",Login.getUserId());
                UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On",
                        2201, "Show-online_EXP",
                        "", "", map);
                ((TextView)root.findViewById(R.id.tv_anchor_nick)).setText(LiveDataHolder.getVideoInfo().broadCaster.accountName);
            }
            // The DX manager is initialised here and destroyed in onDestroy.
            DxManager.getInstance().init(getContext());
            // Decorations are set up against the push instance before any decorate action arrives
            // through onEvent.
            mExtendsCompat.initDecorate(mTBOpenCallBackcallback.getLivePushInstance());
            // The preference defaults to true and showGuide1 writes false, so the time-move panel
            // is prepared here only when the tool guide has already been shown once; otherwise
            // mTimeMoveRunnable prepares it after guide 2 closes.
            boolean showHotSellingTimeGuide = !PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_guide_desc_", true);
            if(showHotSellingTimeGuide && !mTBOpenCallBackcallback.isGameMode() && !mTBOpenCallBackcallback.isVoiceChatMode()){
                // The helper returns an Object; the cast happens only after the instanceof check.
                Object o = mExtendsCompat.getTimeMoveCompatImpl();
                if(o instanceof TimeMoveCompat){
                    timeMoveCompat = (TimeMoveCompat)o;
                }
                if(timeMoveCompat != null){
                    // The views are set up before setData so the panel has something to bind the
                    // goods controller to.
                    timeMoveCompat.initViews(getContext(), root);
                    timeMoveCompat.setData(mGoodListFrame);
                }
            }
            // Chat setup order: the ids are set, polling is turned off in game mode, and then the
            // view is built from the vs_chat stub.
            mChatFrame = new com.taobao.pelrerix_opensdk.widget.chat.ChatWidget(getContext());
            mChatFrame.setIds(mLiveID, mToken);
            // In game mode the chat does not poll.
            mChatFrame.setSuppressPolling(mTBOpenCallBackcallback.isGameMode());
            mChatFrame.onCreateView(root.findViewById(R.id.vs_chat));
            // The optional broadcast chat view is shared through ChatViewRegistry and receives the
            // push control, the live id and the token.
            if(mEnableBobao && ChatViewRegistry.chatView != null){
                ChatViewRegistry.chatView.setup(getContext(), mTBOpenCallBackcallback, LiveDataManager.getInstance().getLiveId(), mToken);
                ChatViewRegistry.chatView.onStart();
            }
            // A click on a chat item takes one of two paths. With showSettingNO it opens the mute
            // panel as a web layer; without it, a confirmation dialog sends the mute request.
            mChatFrame.setOnChatItemClickListener(new ChatWidget.ChatItemClickListener() {
                @Override
                public void onChatItemClick(final long userId,String userNick, final String commentId, boolean showSettingNO) {
                    // This branch builds the JSON that is handed to the mute panel.
                    if (showSettingNO) {
                        // The applied type is the restriction currently recorded for this user in
                        // LiveUserBlacklist; message type 35100 keeps that record up to date.
                        int type = LiveUserBlacklist.getInstance().getAppliedType(String.valueOf(userId));
                        JSONObject params = new JSONObject();
                        params.put("blackUserId", userId);
                        // Both liveId and commentId are parsed as longs, so a non-numeric value
                        // throws inside this listener.
                        params.put("liveId", Long.parseLong(LiveDataHolder.getVideoInfo().liveId));
                        params.put("commentId",Long.parseLong(commentId));
                        // drop the trailing "(...)" part of the nick
                        int inx = userNick.indexOf('(');
                        if (inx != -1) {
                            // For example, "Amy (vip)" finds '(' at index 4, and
                            // substring(0,4).trim() gives "Amy".
                            userNick = userNick.substring(0,inx).trim();
                        }
                        // The cleaned nick and the applied type complete the JSON that the panel
                        // reads.
                        params.put("blackUserNick", userNick);
                        params.put("appliedType", type);
                        try {
                            // The params JSON is URL-encoded in UTF-8 and appended as the tail of
                            // the panel URL. Any exception is swallowed, so a failure simply opens
                            // nothing.
                            String embedUrl = "tblivehost://openWebViewLayer?x=0&y=-0.75&width=1&height=0.75&onlyOneOpen=yes" +
                                    "&enterAnimation=0&exitAnimation=0&renderType=dx&modal=yes&loadingAnimate=no" +
                                    "&hideWhenClickModal=no&scrollEnabled=yes&url=" + "https://templates.example/l_pub/liveanchor_page_forbidden_user/1742204669030/liveanchor_page_forbidden_user.zip%3Fname%3Dliveanchor_page_forbidden_user%26version%3D78%26data%3D" + URLEncoder.encode(JSON.toJSONString(params),"UTF-8");
                            String debugUrl = "跳转禁言面板：" + embedUrl;
                            // ActionUtils opens the web layer described by the scheme URL.
                            ActionUtils.actionClick(embedUrl);
                        } catch (Exception e) {
                        }
                        // Returning here keeps the confirmation dialog below from opening as well.
                        return;
                    }
                    // This local builder shadows the TBLSConfig builder field of the same name.
                    AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The mute call sends the room topic as ccode together with the user
                            // id and the comment id.
                            MtopTaobaoAmpImGroupNospeakRequest request = new MtopTaobaoAmpImGroupNospeakRequest();
                            request.setCcode(LiveDataManager.getInstance().getLiveData().getString("topic"));
                            request.setUserId(userId);
                            // The request that is actually sent is this generic one, with login
                            // required; its callbacks are empty, so the result is not shown to the
                            // anchor.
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
                            // The dialog closes right after sending and does not wait for the
                            // network result.
                            NetworkRequest requestV2Impl = new NetworkRequest();
                            requestV2Impl.sendRequest(new RequestCallback() {
                                @Override
                                public void onSuccess(TBResponse o) {

                                }

                                @Override
                                public void onError(TBResponse tbResponse) {

                                }
                            }, requestV2);
                            // Clearing the shared slot keeps later dialogs from dismissing one
                            // that is already gone.
                            if (mToastDialog != null) {
                                mToastDialog.dismiss();
                                mToastDialog = null;
                            }
                        }
                    });
                    // Cancel only closes the dialog; no request is sent.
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
                    // The dialog is stored in mToastDialog so the button handlers can dismiss it.
                    mToastDialog = builder.create();
                    // Touches outside do not close it; one of the two buttons must be pressed.
                    mToastDialog.setCanceledOnTouchOutside(false);
                    mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mToastDialog.show();
                }
            });
            // The notice view is built on the activity rather than the fragment context.
            mNoticeFrame = new com.taobao.pelrerix_opensdk.midpush.NoticeView(getActivity());
            mNoticeFrame.onCreateView(root.findViewById(R.id.vs_notice));
            // The task frame is optional; onStartLive, the lifecycle methods and onDestroy all
            // check it for null.
            if (TaoLiveOrangeConfig.getBooleanConfig("enableLiveTask", true)) {
                mTaskFrame = new com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame(getContext());
                mTaskFrame.onCreateView(root.findViewById(R.id.vs_task));
            }

            // The notify frame receives root and this fragment, and is built from the
            // vs_live_notify stub found through DisplayUtils.
            mLiveNotifyFrame = new com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrameAnchor(getContext(), root, this);
            mLiveNotifyFrame.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.vs_live_notify));
            // Device stats appear only with new device detection, which also hides the older
            // net-status views in onStartLive.
            if(TaoLiveOrangeConfig.isNewDeviceDetectEnabled()){
                mDeviceStatFrameAnchor = new com.taobao.pelrerix_opensdk.widget.device.DeviceStatView(getContext());
                mDeviceStatFrameAnchor.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.vs_device_stat));
            }

            // The game frame is attached only in game mode.
            if(mTBOpenCallBackcallback.isGameMode()){
                mLiveGameFrame = new GameFrame(getContext(), mTBOpenCallBackcallback);
                mLiveGameFrame.onCreateView(root.findViewById(R.id.game_mode_container));
            }
            // Dynamic content and the gift leaderboard are alternatives: the leaderboard is
            // considered only when the dynamic container is off.
            if (TaoLiveOrangeConfig.isAnchorLiveDynamicEnabled()) {
                mDynamicWeblayerFrame = new com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView(getContext());
                mDynamicWeblayerFrame.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.vs_dynamic_container));
                mDynamicWeblayerFrame.setTrackInfo(mLiveID, mToken);
            } else {
                // The leaderboard needs the gift switch and a non-empty liveId, which it is
                // constructed with.
                if (TaoLiveOrangeConfig.isTlGiftSwitchOn()) {
                    VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.liveId)) {
                        mLeadBoard = new GiftLeadBoardController(getContext(), videoInfo.liveId);
                        mLeadBoard.init((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root, R.id.gift_lead_board_container));
                    }
                }
            }

            // The live data is known to be non-null here because the check at the top of the
            // method passed.
            JSONObject object = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
            String interactiveUrl = "";
            // interactiveUrl stays "" when the live data has no weexBundleUrl object.
            if(object!= null){
                interactiveUrl = object.getString("liveHostInteractive");
            }
            // Pre-rendering needs the bundle URLs, the config switch, and a user who is not on the
            // pre-render block list.
            if(object!= null &&  TaoLiveOrangeConfig.isPreRenderEnabled() &&
                    !AndroidUtils.isInList(Login.getUserId(),TaoLiveOrangeConfig.getPreRenderBlackUserList())){
                // The multi-tab goods list is detected from the video info's itemListType.
                boolean multiTab = false;
                if(LiveDataHolder.getVideoInfo() != null){
                    multiTab = "multiTab".equals(LiveDataHolder.getVideoInfo().itemListType);
                }
                // Pre-rendering runs only for anchors. On SDK 35 and above it also needs the
                // compat support check to pass.
                // The pool pre-renders H5 pages; the multi-tab goods list is a weex page
                // (GoodsPackageController), so it has none.
                if(!multiTab && !ExtendsCompat.isNotAnchor() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || com.taobao.android.compat.SdkCompat.isSupported())){
                    // The goods H5 list host is warmed up in PreloadedContainerPool.
                    PreloadedContainerPool.getInstance().preRender(getContext(), object.getString("goodsH5ListHost"));
                }
            }

            // The interactive frame is created in every case, even with an empty URL.
            mInteractiveFrame = new InteractiveFrame(getActivity(), interactiveUrl, false);
            mInteractiveFrame.onCreateView(root.findViewById(R.id.vs_interactive));
            // The full-screen component is added to mComponentManager, which was created above.
            initFullScreenFrame();
            // The message listener is registered here and removed in onDestroy.
            initMsg();
            // The local broadcast receiver is registered here and unregistered in onDestroy.
            initBroadcast();
            // In normal mode a countdown of 3 runs, and the prepare message is delayed 3000 ms so
            // the start request goes out as the count finishes. Game and voice-chat modes skip the
            // countdown and prepare after 100 ms.
            if(!mTBOpenCallBackcallback.isGameMode() && !mTBOpenCallBackcallback.isVoiceChatMode()){
                startAnimation(3);
                if(mTimerHandler != null){
                    mTimerHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }else {
                // mTimerHandler is created in initData, so it is null only if initData returned
                // early.
                if(mTimerHandler != null){
                    mTimerHandler.sendEmptyMessageDelayed(0, 100);
                }
            }

            // Exactly one tool system is built: the five V2 ToolPanels under
            // ExtendsCompat.isDianTao(), or the server-driven V3 slots otherwise.
            if (ExtendsCompat.isDianTao()) {
                initToolsV2();
            } else {
                initToolsV3();
            }
            // The game controller is always created; isLiveGaming reads its state.
            mLiveGameController = new com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController(getContext(), mTBOpenCallBackcallback);

            // Banner views used by the 199999 message and the vpm_check_state action.
            mNoticeLayout = root.findViewById(R.id.live_notice_layout);
            mNoticeTextView = root.findViewById(R.id.live_notice_textview);
            // Runs after initData because it reads preItemToOnline.
            initNoticeToLive();
            // Fire-and-forget request that sets the static inCardWhiteList.
            initCardWhiteList();
            // The guide views must be found before processToolsLeft can call showGuide1.
            initGuide();
            // The same plugin instance is registered with the push instance under its class name
            // and with QuickWindowManager.
            mQuickWindowCompat = new QuickWindowCompat();
            mTBOpenCallBackcallback.getLivePushInstance().registerLiveMediaPlugin(
                    QuickWindowCompat.class.getName(), mQuickWindowCompat);
            QuickWindowManager.getInstance().registerPlugin(mQuickWindowCompat);
            // The camera overlay view is also the zoom widget's touch target and is hidden while
            // linking.
            View focusLayout = root.findViewById(R.id.camera_overlay);
            // The camera is passed only when a push instance exists; otherwise the binding gets
            // null.
            if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                mCameraManualFocusCompat = new CameraOverlayBinding(getActivity(), focusLayout, root, mTBOpenCallBackcallback.getLivePushInstance().getCamera());
            }else{
                mCameraManualFocusCompat = new CameraOverlayBinding(getActivity(), focusLayout, root, null);
            }
            // The preference defaults to true, so manual focus touch is on unless the anchor
            // turned it off.
            mCameraManualFocusCompat.setTouchDisabled(
                    !PreferenceUtils.getBooleanOrDefault(getContext(), "manual_focus_checked", true)
            );
            // The zoom widget is built only when LiveDataManager enables camera zoom.
            if (LiveDataManager.getInstance().isEnableCameraZoom()) {
                mCameraZoomFrame = new com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget(getContext(), mTBOpenCallBackcallback);
                mCameraZoomFrame.onCreateView((ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root,
                        R.id.vs_camera_zoom_control));
                // Zoom gestures are read from the same overlay that handles focus touches.
                mCameraZoomFrame.setTouchTarget(focusLayout);
            }
            com.taobao.tblive_opensdk.layout.LayoutHelper.applyDianTaoLayout(root.findViewById(R.id.tv_add_goods_layout),
                    root.findViewById(R.id.tv_goods_layout), root.findViewById(R.id.tv_live_nav_real_layout));
            // The ambient-sound frame is cleared again in onDestroy.
            mExtendsCompat.initAmbientSoundLiveFrame(getContext(), (ViewStub) com.taobao.pelrerix_opensdk.util.DisplayUtils.findView(root,
                    R.id.vs_ambient_sound_container));
            // Voice-chat mode starts with the normal camera overlays hidden.
            if (mTBOpenCallBackcallback.isVoiceChatMode()){
                hideNormalModeLiveOverlays();
            }
            // Home-page exposure event, sent once the page is built.
            UTTracker.sendCustomEventWithLive("Page_TaobaoLiveWatch_On", 2201, "live_homePage_EXP", null);

            // 从远端获取图片，模糊后设置为背景
            ConstraintLayout overlay = root.findViewById(R.id.overlay);

            // The request for the privacy picture is asynchronous. When its event and bitmap are
            // non-null, the lambda blurs the bitmap at radius 100 with BitmapBlurHelper and sets
            // the result as the overlay background; it returns true either way.
            com.taobao.phenix.g.b_2.h().a(getGamePrivacyPictureUrl())
                    .b(succPhenixEvent -> {
                        if (succPhenixEvent != null && succPhenixEvent.a() != null && succPhenixEvent.a().getBitmap() != null) {
                            Bitmap bitmap = succPhenixEvent.a().getBitmap();
                            Bitmap blur = BitmapBlurHelper.blur(getContext(), bitmap, 100.0F);
                            overlay.setBackground(new BitmapDrawable(getResources(), blur));
                        }
                        return true;
                    }).g();

            // A clickable, focusable overlay consumes touches, so while it is visible the views
            // beneath cannot be operated.
            overlay.setClickable(true);
            overlay.setFocusable(true);

            // This is the first of the paired APM events; "didAppear", "didDisappear" and
            // "dealloc" follow from onResume, onStop and onDestroy.
            ApmLifecycleManager.getInstance().onLifecycleEvent("live", "didLoad", getContext());
        }

    }

    /**
     * Sets up sync-progress polling only when preItemToOnline is non-empty and not "false". The
     * first 10086 message is sent from onStartLive, and only when new goods is enabled.
     */
    private void initNoticeToLive() {
        if (TextUtils.isEmpty(this.preItemToOnline)) {
            return;
        }
        // The literal "false" counts as off, just like an empty value.
        if ("false".equals(this.preItemToOnline)) {
            return;
        }
        // The hint label is looked up only when polling will run; the runnables and onDestroy
        // check it for null.
        mNotiveToLiveHint = (TextView) root.findViewById(R.id.tv_notive_to_live_hint);
        // The Handler is created without a Looper, so it binds to the thread running
        // onActivityCreated.
        mNoticToLiveHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message 10086 is the only message this handler reacts to.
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
    /**
     * Starts from curItemNum in initData. Each product message adds one, and each goods-list
     * message replaces it with totalCount.
     */
    protected int mItemNum = 0;    // 购物车宝贝数量
    /**
     * Watch count from the latest user update; the older header shows it formatted.
     */
    protected long mWatchCount; // 用户看过数
    /**
     * Stored by updateUserCount; this class does not display it.
     */
    protected long mOnlineCount; // 在线人数
    /**
     * Raised by updateFavorCount only when a larger count arrives.
     */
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
    /**
     * Badge text and badge dot for the goods button; updateTool shows one of them.
     */
    protected TextView mGoodsTvBadge;
    protected View mGoodsImgBadge;
    protected TextView mInteractiveTvBadge;
    protected View mInteractiveImgBadge;
    protected TextView mShareTvBadge;
    protected View mShareImgBadge;
    protected TextView mMoreTvBadge;
    protected View mMoreImgBadge;
    /**
     * Avatar in the older header, with a placeholder until the broadcaster's head image loads.
     */
    protected TUrlImageView mIvAnchorPhoto;
    /**
     * Header component used when enableNewKMPView is true; it is released in onDestroy.
     */
    private TopComponent topComponent;
    /**
     * Live-status area in the older header; clicks go to onLiveStatusClicked.
     */
    private View mLiveStatusLayout;
    /**
     * Assigned only by onShowLiveEnd. onShowConfirmEndLive uses a local of the same name, so the
     * punishment messages dismiss only the "live ended" popup.
     */
    private ConfirmPopupWindow mPopupWindow;
    /**
     * Created by the first of the 167704 or 167706 messages. Its listener is fixed then, and later
     * messages of either type reuse the same frame.
     */
    private PunishFrame mPunishFrameAnchor;
    /**
     * Location text from the "showLocation" argument, appended after the watch count.
     */
    private String mShowLocationStr;
    /**
     * Trial info window, created once on the first jump click and shown again on later clicks.
     */
    private InfoPopWindow mInfoPopWindow;
    /**
     * Looks up the bottom-bar buttons, makes this fragment their click listener, and sends one
     * exposure event per button. The badge views found at the end are used later by updateTool and
     * the PK tip actions.
     */
    protected void initBottom() {
        mTvGoodsList = (TextView) root.findViewById(R.id.tv_goods_list);
        mTvGoodsList.setOnClickListener(this);
        // For example, mItemNum 3 shows "3"; 0 shows the plain label.
        mTvGoodsList.setText(mItemNum>0?String.valueOf(mItemNum):"宝贝");
        // Exposure events are sent right after each button is wired.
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

        // Text badges and dot badges come in pairs per button; updateTool keeps at most one of
        // each pair visible.
        mGoodsTvBadge = (TextView) root.findViewById(R.id.tv_goods_badge_text);
        mGoodsImgBadge = root.findViewById(R.id.tv_goods_badge_img);
        mInteractiveTvBadge = (TextView) root.findViewById(R.id.tv_interactive_badge_text);
        mInteractiveImgBadge = root.findViewById(R.id.tv_interactive_badge_img);
        mShareTvBadge = (TextView) root.findViewById(R.id.tv_share_badge_text);
        mShareImgBadge = root.findViewById(R.id.tv_share_badge_img);
        mMoreTvBadge = (TextView) root.findViewById(R.id.tv_more_badge_text);
        mMoreImgBadge = root.findViewById(R.id.tv_more_badge_img);
    }
    /**
     * Builds one of two headers and hides the other one. The older layout uses individual views
     * filled from video info and live data; the KMP layout uses a TopComponent bound to the video
     * info.
     */
    protected void initHeader() {
        VideoInfo info = LiveDataHolder.getVideoInfo();
        // The older header reads the avatar, the room number and the counts directly.
        if (!enableNewKMPView) {
            mLiveStatusLayout = root.findViewById(R.id.rl_live_status);
            mLiveStatusLayout.setOnClickListener(this);

            mIvAnchorPhoto = (TUrlImageView) root.findViewById(R.id.iv_anchor_photo);
            // The placeholder shows until the head image loads, or stays when there is no
            // broadcaster.
            mIvAnchorPhoto.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
            if (info != null && info.broadCaster != null) {
                // The avatar URL is used only when both video info and broadcaster are present.
                mIvAnchorPhoto.asyncSetImageUrl(info.broadCaster.headImg);
            }
            mTvAnchorId = (TextView) root.findViewById(R.id.id_tip_view);
            if (LiveDataManager.getInstance().getLiveData() != null) {
                // The label shows the room number from the live data's "roomNum".
                mTvAnchorId.setText("淘宝直播 ID:" + LiveDataManager.getInstance().getLiveData().getString("roomNum"));
                mTvAnchorId.setVisibility(View.VISIBLE);
            }
            mTvAnchorDesc = (TextView) root.findViewById(R.id.tv_anchor_desc);
            if (LiveDataManager.getInstance().getLiveData() != null) {
                // totalJoinCount is passed as the online count and viewCount as the watch count.
                updateUserCount(LiveDataManager.getInstance().getLiveData().getLong("totalJoinCount"), LiveDataManager.getInstance().getLiveData().getLong("viewCount"));
            }
            // The end button routes to onShowConfirmEndLive through onClick.
            root.findViewById(R.id.tv_end_live).setOnClickListener(this);
            UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","endLive_EXP", null);

            // The KMP header container stays in the layout but invisible in this mode.
            root.findViewById(R.id.layout_header2).setVisibility(View.INVISIBLE);
        } else {
            // The component's view is added to layout_header2 before init and bindData.
            topComponent = new TopComponent();
            FrameLayout flytTop = root.findViewById(R.id.layout_header2);
            flytTop.addView(topComponent.getView());
            topComponent.init();
            // The video info goes through a JSON round trip to become the JSONObject that bindData
            // takes.
            topComponent.bindData(JSONObject.parseObject(JSON.toJSONString(info)));

            // The KMP mode has its own end button, which also routes to onShowConfirmEndLive.
            View endLive = root.findViewById(R.id.tv_end_live2);
            endLive.setOnClickListener(this);
            // bringToFront keeps the button above the component that was just added.
            endLive.bringToFront();
            ViewGroup.LayoutParams paramsEndLive = endLive.getLayoutParams();

            // The cast requires endLive's parent to give it FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)paramsEndLive;
            // The screen width in pixels comes from the system display metrics.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // vertically center the end button within a 36/375-width bar placed 12/375 width from the top
            int marginTop = 12 * screenWidth / 375 + (36*screenWidth/375 - params.height)/2;
            // Only the top margin changes; the other three margins are kept.
            params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
            endLive.setLayoutParams(params);
            UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","endLive_EXP", null);

            // The older header is hidden so the two headers never overlap.
            root.findViewById(R.id.layout_header).setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Keeps the largest favour count seen. For example, 120 followed by 90 leaves 120.
     */
    protected void updateFavorCount(long count) {
        // A smaller or equal count is ignored.
        if (count > mFavorCount) {
            mFavorCount = count;
        }
    }
    /**
     * Stores both counts and shows the watch count in the active header.
     */
    protected void updateUserCount(long onlineCount, long viewCount) {
        mWatchCount = viewCount;
        mOnlineCount = onlineCount;
        if (!enableNewKMPView) {
            // Example: viewCount 12345 with location "Hangzhou" gives the formatted count, the
            // watch label, then " | Hangzhou"; with no location the suffix is dropped.
            mTvAnchorDesc.setText(CountFormatter.formatCount(mWatchCount) + "观看" + (TextUtils.isEmpty(mShowLocationStr)?"":" | " + mShowLocationStr));
        } else {
            if (topComponent != null) {
                // The new header takes an int, so the long watch count is cast.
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
            // The assistant label and the assistant layout share one handler.
            onAssistantClicked();
        } else if (id == R.id.tv_end_live || id == R.id.tv_end_live_treatment) {
            // The treatment end button first records the black-screen close click.
            if (id == R.id.tv_end_live_treatment) {
                Map<String, String> map = new HashMap<>();
                // The type follows the static silence flag set by message 167706: "pic&sound" when
                // silent, otherwise "only_pic".
                String type = LiveFragment5.getSilent() ? "pic&sound" : "only_pic";
                map.put("spm-cnt", "a21171.8904213");
                map.put("spm-url", "a21171.8904628");
                map.put("account_id", Login.getUserId());
                map.put("type", type);
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_page_close_CLK", map);
            }
            // The end-live confirmation is the same for the header end button and the treatment
            // end button.
            onShowConfirmEndLive();
        } else if (id == R.id.tv_end_live2) {
            onShowConfirmEndLive();
        } else if (id == R.id.rl_live_status) {
            onLiveStatusClicked();
        }
    }
    /**
     * Only when the new online-user page is enabled: picks the online or pre-release URL, adds
     * liveId and dataType=generalData, and posts the encoded web-layer action as
     * "gardelix_anchor_tool_open_action", which onEvent in this class passes to ActionUtils.
     */
    private void onLiveStatusClicked() {
        if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
            String url = TaoLiveOrangeConfig.getNewOnlineUserOnlineUrl();
            // In the PREPARE environment the pre-release URL is used instead.
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                url = TaoLiveOrangeConfig.getNewOnlineUserPreUrl();
            }
            // appendQueryParameter encodes both values, so a live id with special characters stays
            // intact.
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("liveId", mLiveID)
                    .appendQueryParameter("dataType", "generalData")
                    .build();

            // The action travels in an Intent extra named "action", which the onEvent branch reads
            // back.
            Intent intent = new Intent();
            intent.putExtra("action",
                    "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + Uri.encode(uri.toString()));
            // Routing through EventCenter lets any observer of this action, including this
            // fragment, open the layer.
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_open_action", intent);
        }
    }
    /**
     * Same flow as onLiveStatusClicked but with dataType=userData. Without the new page it
     * switches the host pager to item 0, and it sends the click event in both cases.
     */
    private void onAssistantClicked() {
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
            // The page-change callback is optional, so the fallback does nothing when it is
            // absent.
            if (mPageChangeCallback != null) {
                mPageChangeCallback.setItem(0);
            }
        }

        // live_id is added only when live data exists.
        HashMap<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().getLiveData() != null) {
            params.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        }
        params.put("spm-cnt", "a21171.8904213");
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On", "online_CLK", params);
    }
    /**
     * 点击结束直播
     */
    protected void onShowConfirmEndLive() {
        // Ending is refused while linked: a multi link, a chat-room link and a single link are
        // checked in that order, and each posts its own quit-tip action and returns.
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

        // During a trial broadcast a dedicated dialog replaces the normal confirmation. It offers
        // close, a jump to the trial info window, ending now, and ending while going to the start
        // page.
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
                    // The jump is ignored when the activity is gone or finishing.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The static window type is set before the first construction, and the same
                    // window is reused on later clicks.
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
                    // JumpType_None ends the live without opening any page.
                    onEndLive(JumpType_None);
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
                    // JumpType_StartLivePage makes onEndLiveNow open the start page 500 ms after
                    // finishing.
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
        // This local popup shadows the mPopupWindow field; the punishment messages never see it.
        final ConfirmPopupWindow mPopupWindow = new ConfirmPopupWindow(getContext());
        // The popup closes only through its buttons.
        mPopupWindow.setCanceledOnTouchOutside(false);
        mPopupWindow.setTitle("确定要结束直播吗");
        mPopupWindow.setDesc("你的观众正在赶来的路上，确定要结束直播吗？");
        // The positive button finishes the activity without calling onEndLive, so no end request
        // is sent.
        mPopupWindow.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "endTmpClick");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
                UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","stopLive_CLK");
                // NPS records are flushed after finish has been requested.
                getActivity().finish();
                NpsEventRecorder.getInstance().flush();
            }
        });
        // The negative button ends the live with JumpType_EndPage and clears the local user
        // blacklist.
        mPopupWindow.setNegativeBtn("终止直播", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                onEndLive(JumpType_EndPage);
                NpsEventRecorder.getInstance().flush();
                LiveUserBlacklist.getInstance().clear();
            }
        });
        mPopupWindow.show();
        // Click tracking for the end button, with the common spm parameters added.
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        CommonParamsHelper.putSpmSubParams(params);
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On","endLive_CLK", params);
    }
    /**
     * Shows the "live has ended" popup unless the punishment frame is visible. Its one button
     * opens the live-ending URL when video info exists and then finishes the activity.
     */
    protected void onShowLiveEnd() {
        if (mPunishFrameAnchor != null && mPunishFrameAnchor.getView().getVisibility() == View.VISIBLE) {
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
                if (LiveDataHolder.getVideoInfo() != null) {
                    Nav nav = Nav.a(activity);
                    nav.b(TaoLiveOrangeConfig.getLiveEndingUrl(LiveDataHolder.getVideoInfo().liveId));
                }
                activity.finish();
            }
        });
        mPopupWindow.hideCloseView();
        mPopupWindow.show();
    }

    /**
     * Page name used by the toolbar click events.
     */
    private static final String PAGE_NAME = "Page_TaobaoLiveWatch_On";
    /**
     * The five V2 panels are assigned only in initToolsV2, under ExtendsCompat.isDianTao(). With
     * V3 tools they stay null, which is why most call sites check them first.
     */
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
    /**
     * Created on each "gardelix_anchor_update_cover" action; onActivityResult passes results to
     * it.
     */
    private CoverPopWindow mCoverPopWindow;
    /**
     * Popup from openWebLayerForNewWindow; it destroys itself when dismissed.
     */
    WeblayerPackagePopNew mWeblayerPackagePopNew;
    /**
     * webview容器
     */
    protected WeblayerPopupController mWebLayerFrame;
    /**
     * Created fresh whenever the style params ask for multiple web views; back presses and
     * activity results reach it first.
     */
    protected WeblayerFrameV2 mWeblayerFrameV2;
    /**
     * Created in intHandlerSei only when new SEI is enabled; pauses during links and flushes when
     * they end.
     */
    private SeiSender mSeiDataManager;
    /**
     * Passes results to the web layers and the cover popup first, then handles this fragment's own
     * request codes. 0x1002 is 4098, the same value as ITEM_ACTIVITY_CODE and the code addItem
     * starts with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebLayerFrame != null) {
            mWebLayerFrame.forwardActivityResult(requestCode, resultCode, data);
        }
        if (mWeblayerFrameV2 != null) {
            mWeblayerFrameV2.onActivityResult(requestCode, resultCode, data);
        }
        if (mCoverPopWindow != null) {
            mCoverPopWindow.onActivityResult(requestCode, resultCode, data);
        }
        // A failure for 0x49, including null data, is caught and printed.
        if (requestCode == 0x49) {
            try {
                // The two name parts from FileUtils2 are passed with the file's URI to
                // onAddCustomFile.
                String[] fileParts = FileUtils2.getFileNameParts(getContext(), data.getData());
                if (mTBOpenCallBackcallback != null) {
                    mTBOpenCallBackcallback.onAddCustomFile(fileParts[0], fileParts[1], data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0x1002) {
            // The add-item result is handled with the token.
            ActionUtils.onAddItemResult(getContext(), mToken, data);
        }
    }
    /**
     * The panel opens, then the button click and the toolbar trace event are sent.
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
    /**
     * The goods panel opens; this fails if the V2 panels were not built.
     */
    private void onGoodsClicked() {
        mGoodsToolFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "liveGoods_CLK");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarClick", mToken, mLiveID, null);
    }
    /**
     * The interactive panel opens, and the multi-link panel exposure is logged as well.
     */
    private void onInteractiveClicked() {
        mInteractiveToolFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "liveInteractive_CLK");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarClick", mToken, mLiveID, null);
        MultiLinkLogUtils.logInteractPanelExposure();
    }
    /**
     * The host may take over the goods click; pushGoodsClick returning true ends the method here.
     */
    protected void showItemList() {
        if (null != mTBOpenCallBackcallback && mTBOpenCallBackcallback.pushGoodsClick(null)) {
            return;
        }
        // With RefreshGoodList on (the default), the old controller is destroyed so the next block
        // builds a new one from current data.
        if (TaoLiveOrangeConfig.getBooleanConfig("RefreshGoodList", true)) {
            if (mGoodListFrame != null) {
                mGoodListFrame.onDestroy();
                mGoodListFrame = null;
            }
        }
        // The params carry the feed id, the account, the topic, the list URLs, the broadcaster
        // type and the trace page.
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
            JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
            if (null != broadCaster) {
                params.put("accountType", broadCaster.getString("type"));
                params.put("v", broadCaster.getString("v"));
            }
            params.put("Page_name", "Page_Trace_Anchor_Live");
            params.put("Page_token", mToken);
            // Landscape is forced to false in game or voice-chat mode; otherwise it comes from the
            // live data's "landScape".
            mGoodListFrame = new GoodsPackageController(getActivity(), null != mTBOpenCallBackcallback && (mTBOpenCallBackcallback.isGameMode() || mTBOpenCallBackcallback.isVoiceChatMode()) ? false : LiveDataManager.getInstance().getLiveData().getBoolean("landScape"), params);
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlItemClick", mToken, mLiveID, params);
        }
        mGoodListFrame.show();
        UTTracker.sendButtonClickEvent(PAGE_NAME, "goodsList_CLK");
    }
    /**
     * Needs a live activity, the callback and the push instance. It tells the host not to stop the
     * push instance before the goods picker activity opens over this one.
     */
    protected void addItem() {
        Activity activity = getActivity();
        if (null == activity || null == mTBOpenCallBackcallback || null == mTBOpenCallBackcallback.getLivePushInstance() || activity.isFinishing()) {
            return;
        } else {
            mTBOpenCallBackcallback.setNeedStopPushInstance(false);
        }
        // The host may take over the add-goods click.
        if(mTBOpenCallBackcallback.pushAddGoodsClick(null)){
            return;
        }
        Uri uri = Uri.parse("https://h5.shop.example/sharegoods.html");
        JSONObject weexUrls = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
        String goodsH5ListHost = weexUrls != null ? weexUrls.getString("goodsH5ListHost") : null;
        // Pre-send is true only when a goods H5 host exists and the config allows it.
        boolean isPreSend = !TextUtils.isEmpty(goodsH5ListHost) && TaoLiveOrangeConfig.isPreAddItemEnabled();
        // The picker URL limits selection to one item and carries the channel, column, live id,
        // room type (0 when there is no video info), portrait flag, token and pre-send flag.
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
    /**
     * Adds page name and token to the caller's map, so the map itself is changed. It marks the
     * commodity-selector URLs as quick windows and shows a bottom popup that destroys itself and
     * hides the keyboard on dismiss.
     */
    protected void openWebLayerForNewWindow(Map<String, String> newWindowParams) {

        if (newWindowParams == null) return;
        newWindowParams.put("Page_name", "Page_Trace_Anchor_Live");
        newWindowParams.put("Page_token", mToken);
        if (newWindowParams.containsKey("url")) {
            String _url = newWindowParams.get("url");
            // The pre-release URL must be a prefix of the value, while the online URL may appear
            // anywhere in it.
            if (!TextUtils.isEmpty(_url)
                    && (_url.startsWith("https://pre-live.shop.example/app/mtb/app-live-commodity-selector/home")
                     || _url.contains("https://live.shop.example/app/mtb/app-live-commodity-selector/home"))) {
                newWindowParams.put("quickWindow", "true");
            }
        }
        // getContext() is cast to Activity, so the fragment must be attached to an activity.
        mWeblayerPackagePopNew = new WeblayerPackagePopNew((Activity) getContext(), R.style.talent_daren_dialog_bottom, false);
        mWeblayerPackagePopNew.createComponent(newWindowParams);
        mWeblayerPackagePopNew.show();
        mWeblayerPackagePopNew.setOnDismissListener(dialogInterface -> {
            WeblayerPackagePopNew weblayerPackagePopNew = mWeblayerPackagePopNew;
            if (weblayerPackagePopNew != null) {
                weblayerPackagePopNew.destroy();
            }
            KeyboardUtils2.hideSoftInput(getActivity(), null);
        });
    }
    /**
     * With the new add-item flow, it runs the action of every item whose id is "addGoods", or
     * shows the panel while no items are loaded. Otherwise it falls back to addItem. The click is
     * tracked in both cases.
     */
    protected void addNewItem() {
        if (TaoLiveOrangeConfig.isNewAddItemEnabled()) {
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
    /**
     * Hides the camera overlay, the dynamic content and the zoom control, disables focus touch and
     * pauses SEI. The link-end and multi-hide branches of onEvent undo these steps.
     */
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
        root.findViewById(R.id.camera_overlay).setVisibility(View.GONE);
        if (null != mCameraZoomFrame) {
            mCameraZoomFrame.hideContainer();
        }
    }
    /**
     * 关闭副镜头
     */
    private void hideSecondaryCamera() {
        // Acts only when a secondary camera is open and the multi-camera plugin reports a mode
        // other than "close"; the layout is set to normal before the camera closes.
        if (null != mTBOpenCallBackcallback &&
                null != mTBOpenCallBackcallback.getLivePushInstance() &&
                mTBOpenCallBackcallback.getLivePushInstance().isSecondaryCameraOpened()) {
            String name = MultiCameraCompat.class.getName();
            MultiCameraCompat multiCameraCompat = (MultiCameraCompat) mTBOpenCallBackcallback.getLivePushInstance().findLiveMediaPlugin(name);
            if (null != multiCameraCompat && !TextUtils.equals(multiCameraCompat.getCurrentMultiCameraMode(), "close")) {
                multiCameraCompat.setNormalLayout();
                mTBOpenCallBackcallback.getLivePushInstance().closeSecondaryCamera();
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "closeSecondaryCameraWhenLink", mToken, mLiveID, null);
            }
        }
    }

    /**
     * Set to true in onStartLive once pushing starts. startLive then stops sending the start
     * request, and canLinkLive needs it.
     */
    protected boolean mStarted;
    /**
     * Argument flag; when true, startRequest sends hasMobileQuickItem.
     */
    private boolean hasFavoritesPermission = false;// 是否有拥有收藏商品权限
    /**
     * Serializable location argument that decides addressType and addressValue in startRequest.
     */
    private LocationInfo mLocationInfo;
    /**
     * JSON array of GoodCard from KeyValueStore; getItemExtInfo keeps the cards whose id appears
     * in mAddIds.
     */
    private String mGoodItems;
    /**
     * JSON array of item ids from the "add_goods_ids" argument, joined with commas in
     * startRequest.
     */
    private String mAddIds;
    /**
     * Theme info argument, sent as is in the start request.
     */
    private String mThemeInfo;
    /**
     * JSON array of GoodCard from KeyValueStore, turned into syncItemExtData in startRequest.
     */
    private String mSyncItemExtString;
    /**
     * A true argument hides the chat and false shows it again; the "gardelix_anchor_beauty_frame"
     * action calls this.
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
    /**
     * The "type" entry of the map names the tool whose popup DynamicPopupManager shows under this
     * page key; onDestroy dismisses popups with the same key.
     */
    private void handleAlertNotification(SerializableMap dataMap) {
        Map<String, String> tempMap = dataMap.getMap();
        String toolName = tempMap.get("type");
        DynamicPopupManager.getInstance().showToolPopup(getActivity(), toolName, "Page_Trace_Anchor_Live");
    }
    /**
     * These are the actions onEvent receives. A listed action without a matching branch there, or
     * with an "ignored here" branch, has no effect.
     */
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
    /**
     * A live-data status of 3 is treated as already started: onStartLive runs directly and
     * messinfo fetches pending interactives. Any other status goes through startLive, whose
     * success callback sets status to 0.
     */
    protected void checkLiveStatus() {
        if (LiveDataManager.getInstance().getLiveData().getInteger("status") == 3) {
            onStartLive();
            messinfo();
        } else {
            startLive();
        }
    }
    /**
     * Asks for the timer-interactive and item sub-video info of this live as its creator, and
     * passes any timerInteractive object to mInteractiveFrame.
     */
    protected void messinfo() {
        MtopMediaplatformLivedetailMessinfoRequest request = new MtopMediaplatformLivedetailMessinfoRequest();
        request.setLiveId(LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        request.setCreatorId(Login.getUserId());
        request.setType("timerInteractive4NeoProtocol,itemSubVideo");
        RequestHelper.sendLiveDetailMessInfoRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Nothing happens unless the response carries a timerInteractive object; errors
                // are ignored.
                if (response == null || response.data == null || response.data.getJSONObject("timerInteractive") == null) {
                    return;
                }
                // The current time in milliseconds serves as the message id passed to
                // addTimerInteractive.
                mInteractiveFrame.invokeByMtop(System.currentTimeMillis() + "", response.data.getJSONObject("timerInteractive").toJSONString());
            }

            @Override
            public void onError(TBResponse response) {
            }
        });
    }
    /**
     * Does nothing when the activity is finishing or the live already started. The retry button in
     * startRequest's error popup calls it again.
     */
    protected void startLive() {
        if (getActivity().isFinishing()) {
            return;
        }

        if (!mStarted) {
            startRequest();
        }
    }
    /**
     * Uses API version 5.0 when notice2 is enabled and 3.0 otherwise. Only with notice2 are the
     * goods, pre-item, theme, sync and address parameters added; paramsTrace copies most of them
     * into the tracking event.
     */
    private void startRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.start";
        if (LiveDataManager.getInstance().isEnableNotice2()) {
            request.apiVersion = "5.0";
        } else {
            request.apiVersion = "3.0";
        }
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        JSONObject paramsTrace = new JSONObject();
        Map<String, String> paramMap = new HashMap<>();
        if (LiveDataHolder.getVideoInfo() != null) {
            paramMap.put("liveId", LiveDataHolder.getVideoInfo().liveId);
            paramsTrace.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        }
        if (LiveDataManager.getInstance().isEnableNotice2()) {
            // Item ids are sent only when both the id list and the goods cards are present.
            if (!TextUtils.isEmpty(mAddIds) && !TextUtils.isEmpty(mGoodItems)) {
                List<String> addIdList = JSONObject.parseArray(mAddIds, String.class);
                String addIdStrTrim = "";
                for (String addIdStr : addIdList) {
                    // Entries for which ConfigValueParser.isEmpty is true are skipped, so
                    // ["11","22"] becomes "11,22".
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

                // With new goods enabled, the value also goes into extParamMap as
                // {"waitPushItemToOnline": value}.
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

            // Each card becomes {itemId, itemTabSource}, with itemTabSource taken from
            // extendVal.tabType when extendVal exists.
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

            // This flag is added to the request only, not to paramsTrace.
            if (hasFavoritesPermission) {
                paramMap.put("hasMobileQuickItem", "true");
            }

            // Address type 0 is chosen when isInMars is set, 1 when isUseIp is set (with the IP as
            // value when non-empty), and 2 otherwise, with a JSON of coordinates, names, codes and
            // a display location.
            if (mLocationInfo != null) {
                if (mLocationInfo.isInMars) {
                    paramMap.put("addressType", "0");
                    paramsTrace.put("addressType", "0");
                } else if (mLocationInfo.isUseIp) {
                    paramMap.put("addressType", "1");
                    paramsTrace.put("addressType", "1");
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
                    // The display location falls back from city name to province name to place
                    // name to the unknown-location string. For example, an empty city and province
                    // "Zhejiang" gives "Zhejiang".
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
                        // The country name replaces that placeholder text only when a country name
                        // exists.
                        location = mLocationInfo.countryName;
                    }
                    addressInfo.put("location", location);

                    paramMap.put("addressValue", addressInfo.toJSONString());
                    paramsTrace.put("addressValue", addressInfo.toJSONString());
                }
            }
        }
        // paramsTrace is not sent to the server; it feeds the "start" tracking event below.
        request.paramMap = paramMap;
        // On success the live data's status is set to 0 locally and the video info is rebuilt from
        // it. A parse failure is ignored, leaving the previous video info in place, and
        // onStartLive runs anyway.
        RequestHelper.sendPostRequestAlt(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                LiveDataManager.getInstance().getLiveData().put("status", 0);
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
                // The result is tracked as an empty JSON object.
                utMap.put("result", resultParams.toJSONString());
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, mLiveID, utMap);
            }

            // On failure a popup that cannot be dismissed offers retry and exit. Retry works
            // because mStarted is still false, so startLive sends a new request.
            @Override
            public void onError(TBResponse response) {
                final ConfirmPopupWindow popup = new ConfirmPopupWindow(getContext());
                popup.setCanceledOnTouchOutside(false);
                popup.hideCloseView();
                if (response == null || TextUtils.isEmpty(response.errorMsg)) {
                    popup.setTitle("当前直播异常，请稍后重试或暂时退出");
                } else {
                    popup.setTitle("当前直播异常:+" + response.errorMsg);
                }

                popup.setPositiveBtn("重试", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View view) {
                        popup.dismiss();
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
                // The force-back action is posted while the popup is showing.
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

        // This "start" event is sent right after the request is dispatched, before either
        // callback, and with an empty live id.
        Map<String, String> utMap = new HashMap<>();
        utMap.put("status", "start");
        utMap.put("user_id", Login.getUserId());
        utMap.put("params", paramsTrace.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, "", utMap);
    }
    /**
     * Parses mGoodItems and keeps each card whose itemId is a substring of the raw mAddIds string.
     * It returns the JSON of {itemId, itemTabSource, submissionId}, or "" when parsing yields
     * null.
     */
    protected String getItemExtInfo() {
        List<GoodCard> goodCards = JSON.parseArray(mGoodItems, GoodCard.class);
        if (goodCards != null) {
            List<ItemExtInfo> extInfos = new ArrayList<ItemExtInfo>();
            for (int i = 0; i < goodCards.size(); i++) {
                GoodCard goodCard = goodCards.get(i);
                // contains works on the JSON text of mAddIds; for example, card "456" matches
                // mAddIds ["123","456"].
                if (goodCard != null && mAddIds.contains(goodCard.itemId)) {
                    ItemExtInfo extInfo = new ItemExtInfo();
                    extInfo.itemId = goodCard.itemId;
                    extInfo.itemTabSource = String.valueOf(goodCard.tabType);
                    // submissionId becomes "" when extendVal is missing.
                    String submissionId = goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "";
                    extInfo.submissionId = submissionId;
                    extInfos.add(extInfo);
                }
            }
            return JSON.toJSONString(extInfos);
        }
        return "";
    }


    /**
     * Argument key also read in onActivityCreated.
     */
    public static final String KEY_BEAUTY = "key_beauty";
    /**
     * Equals 0x1002, the request code used by addItem and handled in onActivityResult.
     */
    public static final int ITEM_ACTIVITY_CODE = 4098;
    /**
     * Static flag shared by every instance; it stays at its last value until initCardWhiteList
     * gets a successful response.
     */
    public static boolean inCardWhiteList;
    private final String TAG = LiveFragment5.class.getSimpleName();
    protected TextView mNewGoodsView;
    /**
     * Default of 5, restored by cancelAnimation after each countdown.
     */
    protected int mAnimationCount = 5;
    /**
     * Default of 50, replaced in initData by maxItemNum when that is positive.
     */
    protected int mMaxItemNum = 50;
    /**
     * Starts true and is set to false by onOpenWebLayer when hideWhenClickModal is "no". This
     * class never sets it back, and the dismiss listeners destroy a layer only while it is false.
     */
    boolean mHideWhenClickModal = true;
    /**
     * Top message widget, created once in onStartLive; its listener is removed in onDestroy.
     */
    protected TopChatMessageWidget mTopMessageFrame;
    protected BlackUserSetView mBlackUserFrame;
    /**
     * Plugin that treateStart finds or registers on its push instance; startTimer clears its
     * bitmap when the countdown finishes.
     */
    TouchPasterCompat touchPasterCompat;
    /**
     * Guide overlays for the goods list (1), the market tools (2) and the data banner (3), found
     * in initGuide.
     */
    private ViewGroup mGuide1Layout;
    private View mGuide1JumpView;
    private View mGuide1NextView;
    private ViewGroup mGuide2Layout;
    private View mGuide2ConfirmView;
    private ViewGroup mGuide3Layout;
    private TUrlImageView mGuideDataView;

    private View mGoodsTipView;
    /**
     * Posts the delayed hides of the quality banner; onDestroy clears and nulls it.
     */
    private Handler mNoticeHandler = new Handler();
    /**
     * Posts the delayed guide-3 banner three minutes after guide 1; onDestroy clears it.
     */
    private Handler mDataHandler = new Handler();

    /**
     * Polls the assistant list with message 199 every 5000 ms; created in initDataUserList.
     */
    private Handler mDataUserListHandler;
    /**
     * Hides the sync hint; posted 3000 ms after a sync in which every item succeeded.
     */
    private Runnable mNotiveToLiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNotiveToLiveHint != null) {
                mNotiveToLiveHint.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Hides the sync hint and opens the partial-failure detail page, but only when its URL uses
     * the openWebViewLayer scheme; posted 1500 ms after a partial sync.
     */
    private Runnable mNotiveToLiveErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNotiveToLiveHint != null) {
                mNotiveToLiveHint.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(taskItemDetailH5Url) && taskItemDetailH5Url.startsWith("tblivehost://openWebViewLayer")) {
                ActionUtils.actionClick(taskItemDetailH5Url);
            }
        }
    };
    /**
     * Local receiver that destroys both web layers; registered in initBroadcast and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mBXBBroadcastReceiver;

    /**
     * Created by the first hangUp message and reused by later ones.
     */
    private SlideConfirmPanel mSlideConfirmFrame;
    /**
     * Image adjustment popup, created on the first request and reused after that.
     */
    private ImageAdjustmentPopupWindow mImageAdjustmentPopupWindow;
    /**
     * Set when the explanation bottom-nav refresh arrives before the guide has been shown;
     * mTimeMoveRunnable checks it to show the content frame later.
     */
    private boolean needTimeMoveProcess;

    /**
     * Hides the new-goods tip and stores a per-user preference so the tip is not offered again.
     */
    private Runnable mHideGoodsHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGoodsTipView != null) {
                mGoodsTipView.setVisibility(View.GONE);
                // 首次进入不再提示
                PreferenceUtils.putBoolean(LiveFragment5.this.getContext(), "kb_hint_new_tools_prefix" + Login.getUserId(), false);
            }
        }
    };

    //tab icons
    private Map<String, ToolFrameNew3Anchor> toolFrame3Map = new LinkedHashMap<>();
    /**
     * Tool groups with more than one item get a frame in toolFrame3Map, and groups with exactly
     * one item map their id to that item's action here. Click handlers look in toolFrame3Map first
     * and then here, and groups with no items only record the click.
     */
    private Map<String, String> actionsMap = new LinkedHashMap<>();
    /**
     * Preference key fragments for the three beauty settings that startBeautyTrack reports.
     */
    String[] beautyTid = {"whiteness", "smoothness", "clarity"};
    private TextView timerText;
    private TextView detailsText;
    /**
     * Remaining punishment time, written on each tick and formatted by updateTimer.
     */
    private long timeLeftInMilliseconds;
    /**
     * Non-null once a punishment countdown has started. The 167706 branch requires it before
     * ending a punishment early.
     */
    private CountDownTimer countDownTimer;
    /**
     * Main-looper handler that puts the server time into SEI every 2000 ms.
     */
    private Handler mSEIHandler;
    /**
     * Real-time message view, created lazily by message 880000275 or the native_notify_message
     * action.
     */
    private RealTimeMsgView mRealTimePushFrameAnchor;
    /**
     * Detail page for a partly failed item sync, set by syncQuery and opened by
     * mNotiveToLiveErrorRunnable.
     */
    private String taskItemDetailH5Url;
    private TextView popUpTimerText;
    private FrameLayout mToolsLayoutV3;
    private PhotoPicker imageUtils;
    /**
     * The quality notices from message 199999 and vpm_check_state share this counter and mark: at
     * most three notices, at least 15 minutes apart.
     */
    private int noticeCount;
    private long noticeTime;
    /**
     * Chat text height and size saved when a link starts and reapplied when it is rejected,
     * cancelled or ended.
     */
    private int height;
    private int size;
    /**
     * Created in onCreateView; processToolsRight asks it whether to show the record tool.
     */
    private TimeMoveUtils timeMoveUtils;

    /**
     * Recorder singleton, initialised once by runDiagnoseTask.
     */
    private DiagnoseRecorder mDiagnoseRecorder;

    /**
     * Static silence flag from the last 167706 message; it mutes the punishment push instance and
     * picks the tracked type.
     */
    static private boolean mSilent;

    /**
     * Static flag telling whether a punishment is in effect; startTimer's onFinish resets it to
     * false.
     */
    static private boolean mEffect;

    /**
     * The id of the punishment now counting down; a non-effective message with the same id ends it
     * early.
     */
    static private Long mPunishId;//cnt播报惩罚的id
    static private Long newPunishId;//新的惩罚的id


    /**
     * False while the countdown ticks and true after it finishes; the 167706 PunishListener shows
     * the overlay only while this is false.
     */
    private boolean isFinish = false;
    /**
     * Handles every message type accepted by the filter in initMsg. Default-type messages are
     * dispatched further by their numeric type. Parsing errors in most branches are caught and
     * printed, and an early return leaves the whole handler.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int type, Object object) {
            // The time-move helper sees each message before the switch below.
            if (timeMoveCompat != null) {
                timeMoveCompat.onMessageReceived(type, object);
            }
            switch (type) {

                // The payload is a Long count, and only a larger value is kept.
                case MessageCenter.MSG_TYPE_FAVOR: {
                    Long count = (Long) object;
                    updateFavorCount(count);
                    break;
                }
                // Online and page-view counts come from the join message.
                case MessageCenter.MSG_TYPE_USER_UPDATE_ITEM:{
                    JoinNotifyMessage joinNotifyMessage = (JoinNotifyMessage)object;
                    updateUserCount(joinNotifyMessage.onlineCount,joinNotifyMessage.pageViewCount);
                    break;
                }
                // One new product adds one to the count. For example, 4 becomes 5, showing "5" on
                // the button and "(5)" after the label in the V3 goods slot.
                case MessageCenter.MSG_TYPE_PRODUCT: {
                    mItemNum++;
                    mTvGoodsList.setText(String.valueOf(mItemNum));
                    if (mNewGoodsView != null) {
                        mNewGoodsView.setText("宝贝" + (mItemNum > 0 ? "(" + mItemNum + ")" : ""));
                    }
                    break;
                }
                // Goods-list messages replace the count with totalCount rather than adding to it.
                case MessageCenter.MSG_TYPE_PRODUCT_LIST:
                case MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX: {
                    ShareGoodsListMessage goodsListMessage = (ShareGoodsListMessage)object;
                    if (goodsListMessage != null) {
                        mItemNum = goodsListMessage.totalCount;
                        mTvGoodsList.setText(String.valueOf(mItemNum));
                        if (mNewGoodsView != null) {
                            mNewGoodsView.setText("宝贝" + (mItemNum > 0 ? "(" + mItemNum + ")" : ""));
                        }
                    }
                    break;
                }

                // Acts only while a push instance exists: it stops pushing with the external-error
                // reason, stops the preview, records the end, shows the ended popup and posts the
                // force-back action.
                case MessageCenter.MSG_TYPE_LIVE_END: {
                    if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                        mTBOpenCallBackcallback.stopPush(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
                        mTBOpenCallBackcallback.stopPreview();
                        Map<String, String> args = new HashMap<>();
                        args.put("action", "powermsg");
                        JSONObject argsJson = new JSONObject();
                        if (LiveDataHolder.getVideoInfo() != null) {
                            mLiveID = LiveDataHolder.getVideoInfo().liveId;
                        }
                        args.put("params", argsJson.toJSONString());
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, args);
                        onShowLiveEnd();
                        EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);
                    }
                    break;
                }

                // Default messages are dispatched by TLiveMsg.type, and most branches parse
                // tLiveMsg.data as a UTF-8 JSON string.
                case MessageCenter.MSG_TYPE_DEFAULT: {
                    TLiveMsg tLiveMsg = ((TLiveMsg) object);
                    // Type 66666 shows a toast and posts both the link-call action and the
                    // chat-room apply action.
                    if (tLiveMsg.type == 66666) {
                        ToastUtils2.showToast(getContext(), "收到粉丝连线申请");
                        EventCenter.getInstance().postEvent("gardelix_anchor_bobao_link_call", null);
                        EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_receive_apply", null);
                    } else if (tLiveMsg.type == 67666) {
                        ToastUtils2.showToast(getContext(), "收到鉴宝连线申请");
                        EventCenter.getInstance().postEvent("gardelix_anchor_bobao_link_call", null);
                    } else if (tLiveMsg.type == 30006) {
                        try {
                            String data = new String(tLiveMsg.data);
                            JSONObject params = JSONObject.parseObject(data);
                            String playUrl = params.getJSONObject("extendVal").getString("playUrl");
                            String itemId = params.getString("itemId");
                            int channelId = LiveDataManager.getInstance().getLiveData().getIntValue("liveChannelId");
                            if (!TextUtils.isEmpty(playUrl) && mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                                mExtendsCompat.hanldeUpdataTimemovingPM(mTBOpenCallBackcallback, data, channelId);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 10086) {
                        if (!TaoLiveOrangeConfig.isPintuanEnabled()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(new String(tLiveMsg.data));
                            JSONArray componentsArray = jsonObject.getJSONArray("components");
                            JSONObject component = componentsArray.getJSONObject(0);
                            JSONObject dataObject = component.getJSONObject("data");
                            String inputValue = dataObject.getString("inputData");
                            String groupType = JSONObject.parseObject(inputValue).getString("type");
                            if (!"ALL".equals(groupType)) {
                                return;
                            }
                            String status = JSONObject.parseObject(inputValue).getString("stage");
                            String logo = JSONObject.parseObject(inputValue).getString("itemImg");
                            int stage = -1;
                            // For example, stage "THIRD" maps to 2, which selects the "3" message;
                            // an unknown stage keeps the "X" text.
                            switch (status) {
                                case "FIRST":
                                    stage = 0;
                                    break;
                                case "SECOND":
                                    stage = 1;
                                    break;
                                case "THIRD":
                                    stage = 2;
                                    break;
                                case "FOURTH":
                                    stage = 3;
                                    break;
                                default:
                                    break;
                            }
                            String content = "X阶拼团成功";
                            switch (stage) {
                                case 0:
                                    content = "1阶拼团成功";
                                    break;
                                case 1:
                                    content = "2阶拼团成功";
                                    break;
                                case 2:
                                    content = "3阶拼团成功";
                                    break;
                                case 3:
                                    content = "4阶拼团成功";
                                    break;
                                default:
                                    break;
                            }
                            if (mTBOpenCallBackcallback != null) {
                                mTBOpenCallBackcallback.showDialogTips(logo, content, 5_000L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167703) {
                        try {
                            JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                            if (data == null) {
                                return;
                            }
                            String msgType = data.getString("type");
                            if ("hangUp".equals(msgType)) {
                                JSONObject extendObject = data.getJSONObject("extend");
                                if (extendObject == null) {
                                    return;
                                }
                                String title = extendObject.getString("title");
                                String reason = extendObject.getString("reason");
                                String replyFailMsg = extendObject.getString("replyFailMsg");
                                String tendId = extendObject.getString("traceId");
                                int requireTime = extendObject.getInteger("requireTime");
                                if (mSlideConfirmFrame == null) {
                                    mSlideConfirmFrame = new SlideConfirmPanel(getContext(), mTBOpenCallBackcallback);
                                    mSlideConfirmFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_detect_slide_confirm));
                                } else if (!mSlideConfirmFrame.isShowing()) {
                                    mSlideConfirmFrame.show();
                                }
                                // Content is replaced only when title and reason are non-empty and
                                // requireTime is positive; otherwise the panel keeps what it
                                // showed before.
                                if (!ConfigValueParser.isEmpty(title) && !ConfigValueParser.isEmpty(reason) && !ConfigValueParser.isEmpty(title) && requireTime > 0) {
                                    mSlideConfirmFrame.setContent(title, reason, replyFailMsg, requireTime, tendId);
                                }
                                mSlideConfirmFrame.startCountdown();
                                mTBOpenCallBackcallback.setPrivacyDialogOpen(true);
                                EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167704) {
                        try {
                            JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                            if (data != null) {
                                //关闭违规确认弹层
                                if (mPopupWindow != null) {
                                    mPopupWindow.dismiss();
                                }
                                //处罚
                                if (mPunishFrameAnchor == null) {
                                    mPunishFrameAnchor = new PunishFrame(getContext(), new PunishFrame.PunishListener() {
                                        @Override
                                        public void onPunishAction() {
                                            if (LiveDataHolder.getVideoInfo() != null) {
                                                Nav.a(getActivity()).b(TaoLiveOrangeConfig.getLiveEndingUrl(LiveDataHolder.getVideoInfo().liveId));
                                            }
                                            getActivity().finish();
                                        }
                                    }
                                    );
                                    mPunishFrameAnchor.onCreateView((ViewStub) getActivity().findViewById(R.id.vs_live_punish));
                                }
                                mPunishFrameAnchor.showPunish(data);
                                mPunishFrameAnchor.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167706) {
                        try {
                            JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                            String pushMsgType = "";
                            if (data.getJSONObject("extend").containsKey("isSilent")) {
                                if (data.getJSONObject("extend").getBoolean("isSilent")) {
                                    pushMsgType = "pic&sound";
                                } else {
                                    pushMsgType = "only_pic";
                                }
                            }
                            Map<String, String> args = new HashMap<>();
                            args.put("spm-cnt", "a21171.8904213");
                            args.put("spm-url", "a21171.8904628");
                            args.put("account_id", Login.getUserId());
                            args.put("type", pushMsgType);
                            String tenent = "receive powerMessage: " + data.getJSONObject("extend").getBoolean("isEffect");
                            if (data.getJSONObject("extend").containsKey("isEffect")) {
                                mEffect = data.getJSONObject("extend").getBoolean("isEffect");
                            } else {
                                mEffect = false;
                            }
                            if (data.getJSONObject("extend").containsKey("isSilent")) {
                                mSilent = data.getJSONObject("extend").getBoolean("isSilent");
                            } else {
                                mSilent = false;
                            }
                            if (data.getJSONObject("extend").containsKey("punishId")) {
                                newPunishId = data.getJSONObject("extend").getLong("punishId");
                            } else {
                                newPunishId = -1L;
                            }
                            if (data != null) {
                                // Early end: with id 42 running, a message with isEffect false and
                                // punishId 42 restarts the countdown at one second, so onFinish
                                // clears the overlay and unmutes shortly afterwards.
                                if (!mEffect && countDownTimer != null && Objects.equals(mPunishId, newPunishId)) {
                                    treateStart(1, "", pushMsgType);
                                    mPunishFrameAnchor.hide();
                                }
                            }

                            if (data != null && mEffect) {
                                if (mPopupWindow != null) {
                                    mPopupWindow.dismiss();
                                }
                                // The id is recorded before the countdown starts so that a later
                                // cancel message can be matched to it.
                                mPunishId = newPunishId;
                                // punishTime is given in seconds. appLink goes into treateStart's
                                // second parameter, which reaches startTimer as actionUrl for the
                                // details text.
                                treateStart(data.getJSONObject("extend").getInteger("punishTime"), data.getJSONObject("extend").getString("appLink"), pushMsgType);
                                // A frame first created here shows the overlay on its action only
                                // while the countdown has not finished.
                                if (mPunishFrameAnchor == null) {
                                    mPunishFrameAnchor = new PunishFrame(getContext(), new PunishFrame.PunishListener() {
                                        @Override
                                        public void onPunishAction() {
                                            if (!isFinish) {
                                                LiveFragment5.this.root.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                                                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2201, "blackscreen_page_EXP", args);

                                            }
                                        }
                                    }
                                    );
                                    mPunishFrameAnchor.onCreateView((ViewStub) getActivity().findViewById(R.id.vs_live_punish));
                                }
                                mPunishFrameAnchor.showPunish(data);
                                // The overlay appears immediately, with the punishment frame on
                                // top of it.
                                LiveFragment5.this.root.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                                mPunishFrameAnchor.show();
                                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2201, "blackscreen_popup_EXP", args);
                                TextView detailTv = (TextView) mPunishFrameAnchor.getView().findViewById(R.id.live_punish_jump_detail);
                                TextView confirmTv = (TextView) mPunishFrameAnchor.getView().findViewById(R.id.live_punish_confirm);
                                String appLink = data.getJSONObject("extend").getString("appLink");
                                // The details button opens appLink when present and records the
                                // click.
                                detailTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(appLink)) {
                                            ActionUtils.actionClick(appLink);
                                        }
                                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_popup_detail_CLK", args);

                                    }
                                });
                                // Confirm hides the frame but leaves the black overlay, which
                                // stays until the countdown finishes.
                                confirmTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPunishFrameAnchor.hide();
                                        LiveFragment5.this.root.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_popup_OK_CLK", args);
                                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2201, "blackscreen_page_EXP", args);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167705 || tLiveMsg.type == 880_000_282) {
                        //动态弹窗
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(new String(tLiveMsg.data));
                            if (!getActivity().isFinishing()) {
                                DynamicPopupManager.getInstance().showDynamicPopup(jsonObject, getContext(), "live");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 880_000_262) {
                        try {
                            final JSONObject jsonMsg = JSONObject.parseObject(new String(tLiveMsg.data));
                            String toastContent = jsonMsg.getString("toast");
                            String toastFrom = jsonMsg.getString("from");
                            String receiverType = jsonMsg.getString("receiverType");
                            if (TextUtils.isEmpty(toastContent) || TextUtils.isEmpty(receiverType)) {
                                return;
                            }
                            if ("anchor".equals(receiverType) || "all".equals(receiverType)) {
                                ToastUtils2.showCustomToast(getContext(), toastContent);
                                Map<String, String> args = new HashMap<>();
                                args.put("type", toastFrom);
                                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "taobaoLive_activityPlay_toast-EXP", mToken, LiveDataManager.getInstance().getLiveId(), args);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 51001) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 880_000_125) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 880_000_274) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 880_000_127) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 16666) {
                        // Type 16666 is also parsed to JSON and passed to autoHandleMessage.
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                        JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                        mExtendsCompat.autoHandleMessage(data);
                    } else if (tLiveMsg.type == 199999) {
                        // 最多提示3次，且两次之间至少间隔15分钟
                        if (System.currentTimeMillis() - noticeTime > 15 * 60 * 1000 && noticeCount < 3) {
                            // noticeTime starts at 0, so the first check passes; a second notice
                            // ten minutes later fails the 15-minute gap and is dropped.
                            noticeTime = System.currentTimeMillis();
                            noticeCount++;
                            JSONObject params = JSONObject.parseObject(new String(tLiveMsg.data));
                            // The text is replaced only when low_quality is "1" and infos is
                            // non-empty; otherwise the banner shows its previous text.
                            if (("1".equals(params.getString("low_quality"))) && !TextUtils.isEmpty(params.getString("infos"))) {
                                mNoticeTextView.setText(params.getString("infos"));
                            }
                            mNoticeLayout.setVisibility(View.VISIBLE);
                            // The banner hides itself 15 seconds later.
                            mNoticeHandler.postDelayed(() -> mNoticeLayout.setVisibility(View.GONE), 15 * 1000);
                        }
                    } else if (tLiveMsg.type == 880_000_237) {
                        String s = new String(tLiveMsg.data);
                        if (!TextUtils.isEmpty(s)) {
                            // Beauty debug payloads are passed on only when non-empty.
                            mExtendsCompat.handleBeautyDebug(mTBOpenCallBackcallback, s, mLiveID);
                        }
                    } else if (tLiveMsg.type == 880_000_275) {
                        String s = new String(tLiveMsg.data);
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject data = JSONObject.parseObject(s);
                            // The view shared with the native_notify_message action is created
                            // here on first use.
                            if (mRealTimePushFrameAnchor == null) {
                                mRealTimePushFrameAnchor = new RealTimeMsgView(getContext());
                                mRealTimePushFrameAnchor.onCreateView((ViewStub) root.findViewById(R.id.vs_real_time_push_msg));
                            }
                            mRealTimePushFrameAnchor.showMessage(data);
                        }
                    } else if (tLiveMsg.type == 880_000_286) {
                        String s = new String(tLiveMsg.data);
                        // Diagnose messages can also arrive as their own message type; see the
                        // top-level case below.
                        handleDiagnoseMessage(s);
                    } else if (tLiveMsg.type == 35100) {
                        String msg = "onMessageReceived: " + new String(tLiveMsg.data);
                        JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                        LiveUserBlacklist blacklist = LiveUserBlacklist.getInstance();
                        if (data.getInteger("opType") == 0) {
                            blacklist.recordForbiddenType(data.getString("userId"), data.getInteger("banType"));
                        } else {
                            blacklist.recordForbiddenType(data.getString("userId"), -1);
                        }

                    }
                    break;
                }
                case TBAnchorMessageProvider.MSG_TYPE_ITEM_RECOGNIZER:
                    // Item-recognizer payloads are used only when they are Strings.
                    if (object instanceof String) {
                        mExtendsCompat.handleMiraPowerMsg(String.valueOf(object), mTBOpenCallBackcallback);
                    }
                    break;
                case TBAnchorMessageProvider.MSG_TYPE_TAOLIVE_MEDIA_INTERACT_MESSAGE:
                    // Business data goes to the native engine only when mUseNewRace is set; an
                    // UnsatisfiedLinkError is caught and printed.
                    if (object instanceof String && LiveDataManager.getInstance().mUseNewRace) {
                        try {
                            MediaChainEngine.nUpdateBizData(0, String.valueOf(object));
                        } catch (UnsatisfiedLinkError ase) {
                            ase.printStackTrace();
                        }

                    }
                    break;
                // This value matches the 880000286 in the initMsg filter, and the message's data
                // is handled as a diagnose task.
                case 880_000_286:
                    if (object instanceof TLiveMsg) {
                        TLiveMsg tLiveMsg = ((TLiveMsg) object);
                        String msg = new String(tLiveMsg.data);
                        handleDiagnoseMessage(msg);
                    }
                    break;
            }
        }

    };
    /**
     * Same value as the 111 message used in intHandlerSei.
     */
    private final int SEND_SEI_TYPE = 111;
    /**
     * Moves from guide 1 to guide 2 when guide 1 is still visible.
     */
    private Runnable mShowGuide1Runnable = new Runnable() {
        @Override
        public void run() {
            if (mGuide1Layout != null && mGuide1Layout.getVisibility() == View.VISIBLE) {
                hideGuide1();
                showGuide2();
            }
        }
    };
    /**
     * Posted by showGuide2 5000 ms later; closes both guides if guide 2 is still visible, and
     * hideGuide2 then queues mTimeMoveRunnable.
     */
    private Runnable mShowGuide2Runnable = new Runnable() {
        @Override
        public void run() {
            if (mGuide2Layout != null && mGuide2Layout.getVisibility() == View.VISIBLE) {
                hideGuide1();
                hideGuide2();
            }
        }
    };
    /**
     * Posted 3000 ms after hideGuide2 and skipped when the fragment is not visible. Outside game
     * and voice-chat modes it sets up the time-move panel, then shows its content when an
     * explanation refresh was deferred.
     */
    private Runnable mTimeMoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isVisible()){
                return;
            }
            // The time-move panel is not set up in game or voice chat mode
            if (!mTBOpenCallBackcallback.isGameMode() && !mTBOpenCallBackcallback.isVoiceChatMode()){
                // The same instanceof check as in onActivityCreated; here it runs after the guide
                // has been shown.
                Object liveStreamFrame = mExtendsCompat.getTimeMoveCompatImpl();
                if (liveStreamFrame instanceof TimeMoveCompat) {
                    timeMoveCompat = (TimeMoveCompat) liveStreamFrame;
                }
                if (timeMoveCompat != null) {

                    timeMoveCompat.initViews(getContext(), root);
                    timeMoveCompat.setData(mGoodListFrame);


                }
            }


            // Consumes the refresh that onEvent deferred while the guide preference was still
            // true.
            if (needTimeMoveProcess) {
                if (timeMoveCompat != null){
                    timeMoveCompat.showTimeMoveContentFrame();
                }

                Map<String, String> param = new HashMap<>();
                param.put("liveId", mLiveID);

                UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2201, "show_jiangjie",param);
            }
        }
    };
    /**
     * Hides the data banner of guide 3 five seconds after it appears.
     */
    private Runnable mGuideDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGuide3Layout != null && mGuide3Layout.getVisibility() == View.VISIBLE) {
                mGuide3Layout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * No-arg constructor for recreation by the framework; all set-up happens in the lifecycle
     * methods.
     */
    public LiveFragment5() {

    }
    /**
     * Inflates the page layout, creates the TimeMoveUtils that processToolsRight reads, and sends
     * the APM "init" event.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_open_fragment_live_5, container, false);
        timeMoveUtils = new TimeMoveUtils();

        ApmLifecycleManager.getInstance().onLifecycleEvent("live",
                "init", getContext());
        return root;
    }

    /**
     * Sends the card gray query with no parameters and stores its boolean "result" in the static
     * inCardWhiteList; errors leave the previous value.
     */
    private void initCardWhiteList(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.pelrerix.portal.item.card.gray";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    inCardWhiteList = response.data.getBoolean("result");
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }
    /**
     * Asks for item-sync progress and schedules the next poll through mNoticToLiveHandler: 5000 ms
     * later while unfinished, 1000 ms after an error. UI changes go through runOnUiThread.
     */
    private void syncQuery() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.wait.sync.task.progress.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("liveId", mLiveID);
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Polling stops after onDestroy because the handler field is null by then.
                if (response == null || response.data == null || mNoticToLiveHandler == null || getActivity() == null) {
                    return;
                }

                // Missing isFinish counts as false and a missing successNum as 0.
                final boolean isFinish = response.data.getBoolean("isFinish") == null?false:response.data.getBoolean("isFinish");
                final int totalNum = response.data.getInteger("totalNum");
                final int successNum = response.data.getInteger("successNum")==null?0:response.data.getInteger("successNum");

                // For example, successNum 3 of totalNum 10 shows progress "3/10" and polls again
                // in 5 seconds.
                if (!isFinish) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNotiveToLiveHint.setText("正在同步预告商品" + successNum + "/" + totalNum + ", 请稍等...");
                            mNotiveToLiveHint.setVisibility(View.VISIBLE);
                        }
                    });
                    // query the sync progress again later
                    mNoticToLiveHandler.sendEmptyMessageDelayed(10086, 5000);
                } else {
                    // A finished sync in which every item succeeded shows the success hint for
                    // three seconds; otherwise the detail URL is saved and the error runnable
                    // fires after 1.5 seconds.
                    if (totalNum == successNum) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNotiveToLiveHint.setText("商品同步成功");
                                mNotiveToLiveHint.setVisibility(View.VISIBLE);
                                mNotiveToLiveHint.postDelayed(mNotiveToLiveRunnable, 3000);
                            }
                        });

                    } else {
                        taskItemDetailH5Url = response.data.getString("taskItemDetailH5Url");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNotiveToLiveHint.setText("商品同步完成，部分同步失败");
                                mNotiveToLiveHint.setVisibility(View.VISIBLE);
                                mNotiveToLiveHint.postDelayed(mNotiveToLiveErrorRunnable, 1500);
                            }
                        });


                    }
                }

            }

            @Override
            public void onError(TBResponse response) {
                if (mNoticToLiveHandler != null) {
                    mNoticToLiveHandler.sendEmptyMessageDelayed(10086, 1000);
                }
            }
        }, request);
    }
    /**
     * Message 199 calls dateUserListRequest and schedules itself again 5000 ms later; onDestroy
     * removes the messages and clears the field.
     */
    private void initDataUserList() {
        // refresh the online assistant list every 5 seconds
        mDataUserListHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 199) {
                    dateUserListRequest();
                    mDataUserListHandler.sendEmptyMessageDelayed(199, 5000L);
                }
                return false;
            }
        });
        mDataUserListHandler.sendEmptyMessage(199);
    }
    /**
     * Shows up to three assistant avatars with rising alpha (0.5, 0.75, 1), a "none" label when
     * the list is empty, and hides the strip on the HAS_HIT_BLOCK_ANCHOR error.
     */
    private void dateUserListRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.dynamic.simple.user.list.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("anchorId", Login.getUserId());
        postData.put("liveId", mLiveID);
        postData.put("topic", LiveDataManager.getInstance().getLiveData().getString("topic"));
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response.data != null && response.data.containsKey("baseOnlineUserDataList")) {
                    final JSONArray a = response.data.getJSONArray("baseOnlineUserDataList");
                    // A list of five users shows only the first three avatars.
                    if (a != null && a.size() > 0) {
                        mAssistantLayout.setVisibility(View.VISIBLE);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.GONE);
                                mAssistant2View.setVisibility(View.GONE);
                                mAssistant3View.setVisibility(View.GONE);
                                mAssistantNone.setVisibility(View.VISIBLE);
                            }
                        });
                        // The empty case returns after the "none" label, so the size branches
                        // below see at least one user.
                        return;
                    }

                    if (a.size() == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.VISIBLE);
                                mAssistant2View.setVisibility(View.GONE);
                                mAssistant3View.setVisibility(View.GONE);
                                mAssistantNone.setVisibility(View.GONE);
                                mAssistant1View.setAlpha(1f);
                                mAssistant1View.setImageUrl(a.getJSONObject(0).getString("userAvatar"));
                            }
                        });
                    } else if (a.size() == 2) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.VISIBLE);
                                mAssistant2View.setVisibility(View.VISIBLE);
                                mAssistant3View.setVisibility(View.GONE);
                                mAssistantNone.setVisibility(View.GONE);
                                mAssistant1View.setAlpha(0.5f);
                                mAssistant1View.setImageUrl(a.getJSONObject(0).getString("userAvatar"));
                                mAssistant2View.setAlpha(1f);
                                mAssistant2View.setImageUrl(a.getJSONObject(1).getString("userAvatar"));
                            }
                        });
                    } else if (a.size() >= 3) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.VISIBLE);
                                mAssistant2View.setVisibility(View.VISIBLE);
                                mAssistant3View.setVisibility(View.VISIBLE);
                                mAssistantNone.setVisibility(View.GONE);
                                mAssistant1View.setAlpha(0.5f);
                                mAssistant1View.setImageUrl(a.getJSONObject(0).getString("userAvatar"));
                                mAssistant2View.setAlpha(0.75f);
                                mAssistant2View.setImageUrl(a.getJSONObject(1).getString("userAvatar"));
                                mAssistant3View.setAlpha(1f);
                                mAssistant3View.setImageUrl(a.getJSONObject(2).getString("userAvatar"));
                            }
                        });
                    }

                    if (a.size() <= 0) {
                        mAssistantNone.setVisibility(View.VISIBLE);
                        mAssistant1View.setVisibility(View.GONE);
                        mAssistant2View.setVisibility(View.GONE);
                        mAssistant3View.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                System.out.println(response != null ? response.errorMsg : null);
                if (response != null && "HAS_HIT_BLOCK_ANCHOR".equals(response.errorCode)) {
                    mAssistantLayout.setVisibility(View.GONE);
                }

            }
        }, request);
    }
    /**
     * When easy publish is enabled it records exposure and click, then posts the add-easy-publish
     * action.
     */
    private void initAddPublishItem() {
        if (TaoLiveOrangeConfig.isEasyPublishEnabled()) {
            Map<String, String> tags = new HashMap();
            tags.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
            tags.put("user_id", Login.getUserId());
            UTTracker.sendExposureEvent("Page_TaobaoLive_Push", "smartPublish_EXP", tags);
            UTTracker.sendButtonClickEventWithMap("Page_TaobaoLive_Push", "smartPublish_CLK", tags);
            EventCenter.getInstance().postEvent("gardelix_anchor_add_easy_publish_live");
        }
    }
    private void initAddAuctionItem() {
        // Auction tools need video info with extraBizType 1; otherwise a toast is shown and
        // nothing is posted.
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        // only available for auction live streams
        if (videoInfo == null || videoInfo.extraBizType != 1) {
            Toast.makeText(getContext(), "对不起，仅供拍卖直播使用", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> tags = new HashMap();
        tags.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        tags.put("user_id", Login.getUserId());
        UTTracker.sendExposureEvent("Page_TaobaoLive_Push", "paimai_hudong", tags);
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLive_Push", "paimai_hudong", tags);
        // The auction action is posted with false as its data.
        EventCenter.getInstance().postEventWithData("gardelix_anchor_add_auction_live", false);
    }
    /**
     * The full-screen interactive component is added to mComponentManager, which then drives its
     * lifecycle.
     */
    private void initFullScreenFrame() {
        InteractiveComponent fullScreenFrame = new InteractiveComponent(getContext(), getActivity(), root);
        mComponentManager.addComponent(fullScreenFrame);
    }
    /**
     * Runs scaleY and scaleX from 1 to 0 over 1000 ms, repeated count times, so there are count+1
     * passes. The listener sits on the scaleX animator only. With count 3 the label shows 3, 2, 1,
     * 0 and disappears after about four seconds.
     */
    protected void startAnimation(int count) {
        mAnimationCount = count;
        mAnimationTv.setVisibility(View.VISIBLE);
        mAnimationTv.setText(mAnimationCount + "");
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAnimationTv, "scaleY", new float[]{1f, 0f});
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(count);
        objectAnimator.start();
        objectAnimator = ObjectAnimator.ofFloat(mAnimationTv, "scaleX", new float[]{1f, 0f});
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(count);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mAnimationCount = mAnimationCount - 1;
                mAnimationTv.setText(mAnimationCount + "");
            }
        });
    }
    /**
     * Hides the label and resets the counter to the default of 5.
     */
    protected void cancelAnimation() {
        mAnimationTv.clearAnimation();
        mAnimationTv.setVisibility(View.GONE);
        mAnimationCount = 5;
    }
    /**
     * The filter accepts exactly the types that mMessageListener handles, including the 880000286
     * diagnose type.
     */
    protected void initMsg() {
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_FAVOR
                        || msgType == MessageCenter.MSG_TYPE_LIVE_END
                        || msgType == MessageCenter.MSG_TYPE_USER_UPDATE_ITEM
                        || msgType == MessageCenter.MSG_TYPE_PRODUCT
                        || msgType == MessageCenter.MSG_TYPE_PRODUCT_LIST
                        || msgType == MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX
                        || msgType == MessageCenter.MSG_TYPE_DEFAULT
                        || msgType == TBAnchorMessageProvider.MSG_TYPE_ITEM_RECOGNIZER
                        || msgType == TBAnchorMessageProvider.MSG_TYPE_TAOLIVE_MEDIA_INTERACT_MESSAGE
                        || msgType == 880000286;
            }
        });
    }
    /**
     * Reads the arguments and the stored goods data, creates mTimerHandler, and takes the live id
     * and item counts. Missing live data shows a toast and finishes the activity.
     */
    protected void initData() {
        if (LiveDataManager.getInstance().getLiveData() == null) {
            Toast.makeText(getContext(), "参数不正确", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }

        Bundle params = getArguments();
        if (params != null) {
            mToken = params.getString("token");
            mEnableBobao = params.getBoolean("bobao");
            mAddIds = params.getString("add_goods_ids");
            // Goods cards come from KeyValueStore rather than the Bundle; onDestroy clears that
            // store.
            mGoodItems = KeyValueStore.getInstance().get("good_items");
            preItemToOnline = params.getString("preItemToOnline");
            mSyncItemExtString = KeyValueStore.getInstance().get("syncItemExtString");
            hasFavoritesPermission = params.getBoolean("hasFavoritesPermission");
            mLocationInfo = (LocationInfo) params.getSerializable("addressValue");
            mThemeInfo = params.getString("themeInfo");
            mShowLocationStr = params.getString("showLocation");
        }
        mTimerHandler = new Handler(this);
        mLiveID = LiveDataManager.getInstance().getLiveId();
        mItemNum = LiveDataManager.getInstance().getLiveData().getIntValue("curItemNum");
        int maxItemNum = LiveDataManager.getInstance().getLiveData().getIntValue("maxItemNum");
        // For example, maxItemNum 0 keeps 50 and maxItemNum 80 sets 80.
        mMaxItemNum = maxItemNum <= 0 ? mMaxItemNum : maxItemNum;
    }
    /**
     * When the local broadcast with this filter's action arrives, both web layers are destroyed
     * and cleared.
     */
    private void initBroadcast() {
        mBXBBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mWebLayerFrame != null) {
                    mWebLayerFrame.onDestroy();
                    mWebLayerFrame = null;
                }
                if (mWeblayerFrameV2 != null) {
                    mWeblayerFrameV2.onDestroy();
                    mWeblayerFrameV2 = null;
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBXBBroadcastReceiver, new IntentFilter("com.taobao.bxb.strart.task"));
    }
    /**
     * Closes any shared dialog and sends the live message request with the live id; a toast
     * reports success when response data exists, and failure otherwise.
     */
    public void sendFavorPushMsg() {
        if (mToastDialog != null) {
            mToastDialog.dismiss();
            mToastDialog = null;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.message.send";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("liveId", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    Toast.makeText(getContext(),"推送消息发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),"推送消息发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(TBResponse response) {
                Toast.makeText(getContext(),"推送消息发送失败", Toast.LENGTH_SHORT).show();
            }
        }, request);
    }

    /**
     * Dispatches EventCenter actions by name. Many material and decorate actions go straight to
     * mExtendsCompat, some with the active web layer's WebView, and the rest drive widgets, popups
     * and navigation in this fragment.
     */
    @Override
    public void onEvent(String action, Object obj) {
        // Link start, multi-link show and voice-chat show forward to the helper, hide the normal
        // overlays and close the secondary camera.
        if ("gardelix_anchor_link_start".equals(action) || "gardelix_anchor_link_multi_show".equals(action) || "gardelix_anchor_link_voice_chat_show".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            hideNormalModeLiveOverlays();
            hideSecondaryCamera();
        }  else if ("gardelix_anchor_bb_link_start".equals(action) || "gardelix_anchor_link_local_accept".equals(action)) {
            height = mChatFrame.getTextHeight();
            size = mChatFrame.getTextSize();
            mChatFrame.setTextStyle(3,size);
        } else if ("gardelix_anchor_link_remote_reject".equals(action) || "gardelix_anchor_link_local_cancel".equals(action)) {
            mChatFrame.setTextStyle(height,size);
        } else if ("gardelix_anchor_link_end".equals(action)) {
            mChatFrame.setTextStyle(height,size);
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            if (mCameraManualFocusCompat != null)
                mCameraManualFocusCompat.setTouchDisabled(!PreferenceUtils.getBooleanOrDefault(getContext(),"manual_focus_checked",true));
            if (mSeiDataManager != null) {
                mSeiDataManager.flushDelayed();
            }
            root.findViewById(R.id.camera_overlay).setVisibility(View.VISIBLE);
            if (mCameraZoomFrame != null)
                mCameraZoomFrame.showContainer();
            if (mDynamicWeblayerFrame != null)
                mDynamicWeblayerFrame.show();
        } else if ("gardelix_anchor_link_multi_hide".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            if (mCameraManualFocusCompat != null)
                mCameraManualFocusCompat.setTouchDisabled(!PreferenceUtils.getBooleanOrDefault(getContext(),"manual_focus_checked",true));
            root.findViewById(R.id.camera_overlay).setVisibility(View.VISIBLE);
            if (mCameraZoomFrame != null)
                mCameraZoomFrame.showContainer();
            if (mDynamicWeblayerFrame != null)
                mDynamicWeblayerFrame.show();
        } else if ("gardelix_anchor_link_multi_sei_resume".equals(action)) {
            if (mSeiDataManager != null) {
                mSeiDataManager.flushNow();
            }
        } else if ("gardelix_anchor_live_localmedia_release".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_tool_auction".equals(action)) {
            if (mGoodsToolFrame != null) mGoodsToolFrame.hide();
            if (mInteractiveToolFrame != null) mInteractiveToolFrame.hide();
            if (mShareToolFrame != null) mShareToolFrame.hide();
            if (mMoreToolFrame != null) mMoreToolFrame.hide();
            initAddAuctionItem();
        } else if ("gardelix_anchor_tool_publish_item".equals(action)) {
            if (mGoodsToolFrame != null) mGoodsToolFrame.hide();
            if (mInteractiveToolFrame != null) mInteractiveToolFrame.hide();
            if (mShareToolFrame != null) mShareToolFrame.hide();
            if (mMoreToolFrame != null) mMoreToolFrame.hide();
            initAddPublishItem();
        } else if ("gardelix_anchor_tool_publish_notice".equals(action)) {
            publishNotice();
        } else if ("gardelix_anchor_add_goods".equals(action)) {
            addItem();
        } else if ("gardelix_anchor_weblayer_for_newwindow".equals(action)) {
            if (obj instanceof Map) {
                openWebLayerForNewWindow((Map<String, String>) obj);
            } else {
                ToastUtils2.showToast(getContext(), "打开失败，请重试!");
            }
        } else if ("gardelix_anchor_tool_open_native".equals(action)) {//打开native
            onOpenNative((Intent) obj);
        } else if ("gardelix_anchor_alert_notification".equals(action)) {
            handleAlertNotification((SerializableMap) obj);
        } else if ("gardelix_anchor_tool_open_web_layer".equals(action)) {
            onOpenWebLayer((Intent) obj);
        } else if ("gardelix_anchor_tool_open_action".equals(action)) {
            Intent intent = (Intent) obj;
            String action1 = intent.getStringExtra("action");

            if (!TextUtils.isEmpty(action1)) {
                ActionUtils.actionClick(action1);
            }
        } else if ("gardelix_anchor_tool_livecap".equals(action)) {
            mExtendsCompat.handleLiveRecordMessage(action, getContext(), root, mTBOpenCallBackcallback);
        } else if("gardelix_anchor_tool_smartProductCard".equals(action)){
            mExtendsCompat.autoSceneCheck(getActivity());
        } else if ("gardelix_anchor_send_sei".equals(action)) {
            handleSeiData(obj);
        }  else if ("gardelix_anchor_liveing_allview_show".equals(action)) {
            mTotalView.setVisibility(View.VISIBLE);
        } else if ("gardelix_anchor_liveing_allview__hide".equals(action)) {
            mTotalView.setVisibility(View.GONE);
        } else if ("gardelix_anchor_tool_locallive".equals(action)) {
            mExtendsCompat.handleLiveRecordMessage(action, getContext(), root, mTBOpenCallBackcallback);
        } else if ("gardelix_anchor_tool_decorate".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_update_cover".equals(action)) {
            mCoverPopWindow = new CoverPopWindow(getContext(), mToken, LiveDataManager.getInstance().getLiveId(), mTBOpenCallBackcallback, this);
            mCoverPopWindow.show();
        } else if ("gardelix_anchor_tool_open_ai_guide_settings".equals(action)) {
            AIGuideSettingsWindow dialog = new AIGuideSettingsWindow(getContext());
            dialog.show();
        } else if ("vpm_check_state".equals(action)) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (System.currentTimeMillis() - noticeTime > 15 * 60 * 1000 && noticeCount < 3) {
                    noticeTime = System.currentTimeMillis();
                    ++noticeCount;
                    int s = (int)obj;
                    switch (s) {
                        case 0:
                            mNoticeTextView.setText("当前直播画面黑屏，请调整直播摄像头，避免遮挡");
                            break;
                        case 1:
                            mNoticeTextView.setText("当前直播画面曝光过强，建议降低环境或灯光亮度");
                            break;
                        case 2:
                            mNoticeTextView.setText("当前直播画面曝光过低，建议提高环境或灯光亮度");
                            break;
                        case 3:
                            mNoticeTextView.setText("当前直播声音过低，建议适当提高音量");
                            break;
                        case 4:
                            mNoticeTextView.setText("当前直播声音过高，建议适当降低音量");
                            break;
                    }
                    mNoticeLayout.setVisibility(View.VISIBLE);
                    mNoticeHandler.postDelayed(new NoticeHideRunnable(LiveFragment5.this), 15000);
                }
            });
        } else if ("gardelix_anchor_tool_imageadjustment".equals(action)) {
            if (mImageAdjustmentPopupWindow == null) {
                mImageAdjustmentPopupWindow = new ImageAdjustmentPopupWindow(getContext(), mTBOpenCallBackcallback);
            }
            mImageAdjustmentPopupWindow.show();
        } else if ("decorate_data_change".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_live_play_material".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("com.taolive.taolive.room.mediaplatform_show_goodspackage".equals(action)) {
            showItemList();
        } else if ("com.taolive.taolive.room.mediaplatform_close_goodspackage".equals(action)) {
            if (mGoodListFrame != null) {
                mGoodListFrame.hide();
            }
        } else if ("live_material_apply".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_material_setting".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_material_restore_rdy".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            }
        } else if ("live_material_luban_editor".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_paster_success".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_paster_image_upload".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("decorate_imagepicker_upload".equals(action)) {
            if (mWeblayerFrameV2 != null && mWeblayerFrameV2.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWeblayerFrameV2.getWebView());
            } else if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_material_green_similarity_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_smoothness_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_spill_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_brightness_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_contrast_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_opacity_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_gama_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_smoothmatting_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_auto_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_mode_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_open_goods_select".equals(action)) {
            // ignored here
        } else if ("live_material_degrade_old".equals(action)) {
            if (mWebLayerFrame != null) {
                mWebLayerFrame.onDestroy();
                mWebLayerFrame = null;
            }
            if (mWeblayerFrameV2 != null) {
                mWeblayerFrameV2.onDestroy();
                mWeblayerFrameV2 = null;
            }
            ActionUtils.actionClick("tblivehost://decorate");
        } else if ("live_paster_create".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_paster_cancel".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_beauty_frame".equals(action)) {
            onBeautyFrameShow((boolean) obj);
        } else if ("gardelix_anchor_live_manual_focus".equals(action)) {
            if (mCameraManualFocusCompat != null)
                mCameraManualFocusCompat.setTouchDisabled(!PreferenceUtils.getBooleanOrDefault(getContext(),"manual_focus_checked",true));
        } else if ("gardelix_anchor_link_share_local".equals(action)) {
            if (mShareToolFrame != null) {
                onShareClicked();
            }
        } else if ("gardelix_anchor_refresh_jiangjie_bottom_nav".equals(action)) {
            if (PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_guide_desc_", true)) {
                needTimeMoveProcess = true;
                return;
            }
            if (timeMoveCompat != null) {
                timeMoveCompat.showTimeMoveContentFrame();
            }
            Map<String, String> params = new HashMap<>();
            params.put("liveId", mLiveID);
            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2201, "show_jiangjie", params);
        } else if ("gardelix_anchor_shang_jia".equals(action)) {
            addItem();
        } else if ("gardelix_anchor_beauty_frame_reset".equals(action)) {
            if (mTBOpenCallBackcallback != null) {
                mTBOpenCallBackcallback.onBeautyReset();
            }
            NoBeautyReporter.reportNoBeauty(getContext(),false);
        } else if ("gardelix_anchor_live_link_pk_random_cancel_tip".equals(action)) {
            mInteractiveTvBadge.setText("");
            mInteractiveTvBadge.setVisibility(View.GONE);
        } else if ("gardelix_anchor_live_link_pk_random_show_tip".equals(action)) {
            mInteractiveTvBadge.setText("匹配中");
            mInteractiveTvBadge.setVisibility(View.VISIBLE);
        } else if ("gardelix_anchor_tool_show_goods".equals(action)) {
            showItemList();
        } else if ("gardelix_guide_data_dismiss".equals(action)) {
            if (mGuide3Layout != null && mGuide3Layout.getVisibility() == View.VISIBLE) {
                mGuide3Layout.setVisibility(View.GONE);
            }
        } else if ("TBAnchorLiveWVExtendPlugin_executeAction".equals(action)) {
            ActionUtils.actionClick((String)obj, getActivity());
        } else if ("gardelix_anchor_timemove_record_content_notify".equals(action)) {
            // ignored here
        } else if ("gardelix_anchor_live_clear".equals(action)) {
            // INVISIBLE hides the page but keeps its layout; the recover action makes it visible
            // again.
            root.setVisibility(View.INVISIBLE);
        } else if ("gardelix_anchor_live_clear_recover".equals(action)) {
            root.setVisibility(View.VISIBLE);
        } else if ("com.taobao.taolive.room.refresh_comments_section".equals(action)) {
            mChatFrame.applyCommentSizeConfig();
        } else if ("beauty_add_custom_filter_file".equals(action)) {
            if (imageUtils == null) imageUtils = new PhotoPicker(getContext(), this);
            imageUtils.pickFile();
        } else if ("native_notify_message".equals(action)) {
            if (obj instanceof JSONObject) {
                JSONObject object = (JSONObject) obj;
                if (mRealTimePushFrameAnchor == null) {
                    mRealTimePushFrameAnchor = new RealTimeMsgView(getContext());
                    mRealTimePushFrameAnchor.onCreateView((ViewStub) root.findViewById(R.id.vs_real_time_push_msg));
                }
                mRealTimePushFrameAnchor.showMessage(object);
            }
        } else if ("gardelix_anchor_ai_guide_show_entry".equals(action)) {
            if (mDynamicWeblayerFrame != null && TextUtils.equals(AiFunctionConfig.getLiveScene(), "normal")) {
                GuideEntryManager.getInstance().setContainer(mDynamicWeblayerFrame.getView());
                GuideEntryManager.getInstance().setData(obj);
                GuideEntryManager.getInstance().addEntry();
            }
        }
    }

    /**
     * Runs once the live is confirmed started. It sets the global game flag, builds the top
     * message widget, fits the V2 tools, sets up the assistant panel, starts task polling and chat
     * announcements, and, when activity, push instance and video info are present, starts pushing
     * and its helpers.
     */
    protected void onStartLive() {
        if (TaoLiveOrangeConfig.isMonitorEnabled()){
            mExtendsCompat.onStartHardwareMonitor(mToken, mLiveID);
        }
        // 全局记录当前是否为游戏直播
        if (mTBOpenCallBackcallback.isGameMode()) {
            // The flag is global and is overwritten on every start.
            com.valtebex.GameLiveGlobals.isGameMode = true;
        }else{
            com.valtebex.GameLiveGlobals.isGameMode = false;
        }
        ToastUtils2.showToast(getActivity(), "直播开始了");
        mLiveID = LiveDataManager.getInstance().getLiveId();
        //顶部消息
        if (mTopMessageFrame == null) {
            mTopMessageFrame = new TopChatMessageWidget(getContext());
            mTopMessageFrame.setInsertTopMessage(mEnableBobao);
            mTopMessageFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_top_chat_msg));
        }

        // The V2 tool panels are laid out only where the page made them (initToolsV2, in DianTao).
        if (ExtendsCompat.isDianTao()) {
            // The V2 panels are inflated and loaded only after the start, with the refreshed live
            // id.
            fitToolsV2();
        }
        if (TaoLiveOrangeConfig.isAssistantEnabled() && LiveDataManager.getInstance().getLiveData() != null
                && ConfigValueParser.toBoolean(LiveDataManager.getInstance().getLiveData().get("hasUserEventPanel"))) {
            // In the older header, the new online-user mode polls avatars through
            // initDataUserList, while the older mode shows only the label.
            if (ExtendsCompat.enableAssistantFragment() && !enableNewKMPView) {
                mAssistantLayout.setVisibility(View.VISIBLE);
                if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
                    mAssistantView.setVisibility(View.GONE);
                    initDataUserList();
                } else {
                    mAssistantView.setVisibility(View.VISIBLE);
                    mAssistantNone.setVisibility(View.GONE);
                    mAssistant1View.setVisibility(View.GONE);
                    mAssistant2View.setVisibility(View.GONE);
                    mAssistant3View.setVisibility(View.GONE);
                }
            }
            // The host is told whether this live has the assistant panel.
            if (mPageChangeCallback != null)
                mPageChangeCallback.onAssistantResult(true);
        } else {
            if (mPageChangeCallback != null)
                mPageChangeCallback.onAssistantResult(false);
        }
        // 任务
        if (mTaskFrame != null) {
            mTaskFrame.startPolling();
        }

        //评论
        if (mChatFrame != null) {
            mChatFrame.scheduleAnnouncements();
        }
        if (!enableNewKMPView) {
            if (TaoLiveOrangeConfig.isNewDeviceDetectEnabled()) {
                mNetStatusTextView.setVisibility(View.GONE);
                mNetStatusView.setVisibility(View.GONE);
            } else {
                mNetStatusTextView.setVisibility(View.VISIBLE);
                mNetStatusView.setVisibility(View.VISIBLE);
            }
        }
        if (getActivity() != null && !getActivity().isFinishing() && mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null
                && LiveDataHolder.getVideoInfo() != null) {
            // mStarted turns true only after these checks pass, so startLive can still send a new
            // request if they fail.
            mStarted = true;
            mTBOpenCallBackcallback.startById();
            intHandlerSei();
            // Status 0, 1 and 2 map to device quality 2, 1 and 0, and to the bad, normal and good
            // texts and dots. For example, status 2 gives updateNetworkQuality(0) and the good
            // drawable. The update runs only when mNetStatusTextView exists.
            mTBOpenCallBackcallback.getLivePushInstance().setNetWorkStatusListener(new LivePushInstance.INetWorkStatusListener() {
                @Override
                public void onNetStatusChange(int status) {
                    if (mNetStatusTextView != null && getActivity() != null) {
                        mNetStatusTextView.post(() -> {
                            updateNetStatusView(status);
                        });
                    }
                }

                private void updateNetStatusView(int status) {
                    switch (status) {
                        case 0:
                            DeviceStatCenter.getInstance().updateNetworkQuality(2);
                            break;
                        case 1:
                            DeviceStatCenter.getInstance().updateNetworkQuality(1);
                            break;
                        case 2:
                            DeviceStatCenter.getInstance().updateNetworkQuality(0);
                            break;
                    }
                    if (enableNewKMPView) {
                        return;
                    }
                    switch (status) {
                        case 0:
                            mNetStatusTextView.setText("网络卡顿");
                            mNetStatusView.setBackgroundResource(R.drawable.shape_netstate_bad);
                            break;
                        case 1:
                            mNetStatusTextView.setText("网络较差");
                            mNetStatusView.setBackgroundResource(R.drawable.shape_netstate_normal);
                            break;
                        case 2:
                            mNetStatusTextView.setText("网络良好");
                            mNetStatusView.setBackgroundResource(R.drawable.shape_netstate_good);
                            break;
                    }
                }
            });
            // The first sync-progress query is sent only when new goods is enabled; later ones are
            // scheduled by syncQuery.
            if (mNoticToLiveHandler != null) {
                if (TaoLiveOrangeConfig.isNewGoodsEnabled() && LiveDataManager.getInstance().useNewGoods()) {
                    mNoticToLiveHandler.sendEmptyMessage(10086);
                }
            }

            // With decorate enabled, the dispatch container is attached to the live before the
            // decorations start.
            if (TaoLiveOrangeConfig.isDecorateEnabled()) {
                TouchFrameLayout dispatchLayout = getActivity().findViewById(R.id.ly_dispatch_container);
                dispatchLayout.attachLive();
                mExtendsCompat.initLiveDecorate(getActivity(), root, mTBOpenCallBackcallback);
            }

            // The live id is stored under a per-user key.
            PreferenceUtils.putString(getContext(), "taolive_assistant_popshow" + Login.getUserId(), mLiveID);
            startBeautyTrack();
            NoBeautyReporter.reportNoBeauty(getContext(), true);
            try {
                List<String> keylist = new ArrayList<>();
                keylist.add("feed_id");
                List<String> valuelist = new ArrayList<>();
                valuelist.add(mLiveID);
                // The feed id is passed to the algorithm config; any Throwable is swallowed.
                AlgoInterface.setGlobalKVConfig(26, keylist, valuelist);
            } catch (Throwable e) {
            }

            TrialGuide.sendTrialCompleteRequest(getContext());
        }
    }
    /**
     * Shows the goods-list and nav bar and creates the five V2 panels with their key labels,
     * making this fragment their update listener. Their views are inflated later in fitToolsV2.
     */
    private void initToolsV2() {
        root.findViewById(R.id.tv_goods_list).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_live_nav_layout).setVisibility(View.VISIBLE);
        //商品
        if (mGoodsToolFrame == null) {
            mGoodsToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mGoodsToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.ITEM_KEY, ToolKeyLabel.ITEM_LABEL));
        }
        mGoodsToolFrame.setListener(this);
        //新增商品
        if (mAddItemToolFrame == null) {
            mAddItemToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mAddItemToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.ADD_ITEM_KEY, ToolKeyLabel.ADD_ITEM_LABEL));
        }
        mAddItemToolFrame.setListener(this);
        //互动
        if (mInteractiveToolFrame == null) {
            mInteractiveToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mInteractiveToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.INTERACT_KEY, ToolKeyLabel.INTERACT_LABEL));
        }
        mInteractiveToolFrame.setListener(this);
        //分享
        if (mShareToolFrame == null) {
            mShareToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mShareToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.PROMOTION_KEY, ToolKeyLabel.PROMOTION_LABEL));
        }
        mShareToolFrame.setListener(this);
        //更多
        if (mMoreToolFrame == null) {
            mMoreToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mMoreToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.MORE_KEY, ToolKeyLabel.MORE_LABEL));
        }
        mMoreToolFrame.setListener(this);
    }
    /**
     * Inflates each existing panel with trace info, then loads the tools of all five keys in one
     * comma-joined request. Each panel gets showError when loading starts and the full tool list
     * on success.
     */
    private void fitToolsV2() {

        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.setTraceInfo(mLiveID, mToken);
            mGoodsToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_goods_tool));
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.setTraceInfo(mLiveID, mToken);
            mInteractiveToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_interactive_tool));
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.setTraceInfo(mLiveID, mToken);
            mShareToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_share_tool));
        }

        if (mMoreToolFrame != null) {
            mMoreToolFrame.setTraceInfo(mLiveID, mToken);
            mMoreToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_more_tool));
        }
        if (mAddItemToolFrame != null) {
            mAddItemToolFrame.setTraceInfo(mLiveID, mToken);
            mAddItemToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_additem_tool));
        }
        //通过统一接口返回数据进入ToolGroupCallback 返回数据
        ActionUtils.onToolResult(new ToolGroupCallback() {
            @Override
            public void onLoadStart() {
                mGoodsToolFrame.showError();
                mInteractiveToolFrame.showError();
                mAddItemToolFrame.showError();
                mShareToolFrame.showError();
                mMoreToolFrame.showError();
            }

            @Override
            public void onLoadSuccess(List<ToolGroup> tools) {
                mGoodsToolFrame.showTools(tools);
                mInteractiveToolFrame.showTools(tools);
                mAddItemToolFrame.showTools(tools);
                mShareToolFrame.showTools(tools);
                mMoreToolFrame.showTools(tools);
            }
        }, mLiveID, ToolKeyLabel.ITEM_KEY + "," + ToolKeyLabel.ADD_ITEM_KEY + "," + ToolKeyLabel.INTERACT_KEY + "," + ToolKeyLabel.PROMOTION_KEY + "," + ToolKeyLabel.MORE_KEY, mToken, "Page_Trace_Anchor_Live");
    }
    /**
     * Shows the V3 tool bar and requests the tool groups with SDK version 25 and scene "game",
     * "chatroom" or null. Missing tools or an error fall back to ToolsV3Utils.mToolsV3Default.
     */
    private void initToolsV3() {
        mToolsLayoutV3 = (FrameLayout) root.findViewById(R.id.fl_tools_v3);
        mGoodsTipView = root.findViewById(R.id.tv_new_goods_hint);
        mToolsLayoutV3.setVisibility(View.VISIBLE);
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.tools.get";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("sdkVersion", "25");
        paramMap.put("os", "android");
        String scene = null;
        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isGameMode()) {
            scene = "game";
        } else if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isVoiceChatMode()) {
            scene = "chatroom";
        }
        paramMap.put("scene", scene);
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.get("tools") != null) {
                    List<ToolGroup> list = JSONArray.parseArray(response.data.get("tools").toString(), ToolGroup.class);
                    processToolsV3(list);
                } else {
                    List<ToolGroup> list = JSONArray.parseArray(ToolsV3Utils.mToolsV3Default, ToolGroup.class);
                    processToolsV3(list);
                }
            }

            @Override
            public void onError(TBResponse response) {
                List<ToolGroup> list = JSONArray.parseArray(ToolsV3Utils.mToolsV3Default, ToolGroup.class);
                processToolsV3(list);
            }
        }, request);
    }
    /**
     * keepLeft groups go to the left slot at their list index, and the others fill right slots
     * from the end. For example, with five groups, a right group at index 1 takes right slot 3 and
     * one at index 4 takes slot 0.
     */
    private void processToolsV3(List<ToolGroup> list) {
        System.out.println("--->");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).keepLeft) {
                processToolsLeft(i, list.get(i), list);
            } else {
                processToolsRight(list.size() - 1 - i, list.get(i), list);
            }
        }
    }
    /**
     * Fills the left slot's text and icon and tags the slot with the group id. The "goodsMain"
     * slot also shows the item count and may start the guide, and multi-item groups get a
     * ToolFrameNew3Anchor built from the whole group list.
     */
    private void processToolsLeft(int i, ToolGroup toolGroup, List<ToolGroup> list) {
        View holderRoot = root.findViewById(HolderIdMapper.getLeftHolderRootId(i));
        holderRoot.setVisibility(View.VISIBLE);
        holderRoot.setTag(R.id.tool_id, toolGroup.id);
        TextView holderText = (TextView) root.findViewById(HolderIdMapper.getLeftHolderTextId(i));
        holderText.setText(toolGroup.title);
        TUrlImageView holderImage = (TUrlImageView) root.findViewById(HolderIdMapper.getLeftHolderImageId(i));
        holderImage.setImageUrl(toolGroup.image);
        if (toolGroup.id.equals("goodsMain")) {
            mNewGoodsView = holderText;
            mNewGoodsView.setText("宝贝" + (mItemNum > 0 ? "(" + mItemNum + ")" : ""));
            // The guide starts when this preference is true (here its default is false);
            // showGuide1 writes false, so it runs once. The data banner follows three minutes
            // later.
            if (PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_guide_desc_", false)) {
                showGuide1();
                mDataHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGuide3Layout.setVisibility(View.VISIBLE);
                        mGuideDataView.setSkipAutoSize(true);
                        mGuideDataView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN019LlWfT1wOzmLpYTx9_!!6000000006299-54-tps-1125-240.apng");
                        mGuideDataView.postDelayed(mGuideDataRunnable, 5000);
                    }
                }, 3 * 60 * 1000);
            }
        }
        if (toolGroup.items != null && toolGroup.items.size() > 1) {
            ToolFrameNew3Anchor frame = new ToolFrameNew3Anchor(getContext(), mTBOpenCallBackcallback);
            frame.setToolType(new ToolKeyLabel(toolGroup.id, toolGroup.title));
            frame.setToolItemUpdateListener(this);
            frame.setData(LiveDataManager.getInstance().getLiveId(), "");
            frame.onCreateView((ViewStub) root.findViewById(HolderIdMapper.getLeftToolId(i)));
            frame.handleSuccessData(list);
            toolFrame3Map.put(toolGroup.id, frame);
        } else if (toolGroup.items != null && toolGroup.items.size() == 1) {
            actionsMap.put(toolGroup.id, toolGroup.items.get(0).action);
        }
        // The slot's tag, not the captured group, decides which frame or action a click opens.
        holderRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolFrame3Map.containsKey(view.getTag(R.id.tool_id))) {
                    toolFrame3Map.get(view.getTag(R.id.tool_id)).show();
                } else if (actionsMap.containsKey(view.getTag(R.id.tool_id))) {
                    ActionUtils.actionClick(actionsMap.get(view.getTag(R.id.tool_id)));
                }

                recordLevel1ButtonClick(String.valueOf(view.getTag(R.id.tool_id)));
            }
        });

    }

    /**
     * 渲染右侧工具
     */
    private void processToolsRight(int position, final ToolGroup toolGroup, final List<ToolGroup> toolGroupList) {
        // This local root shadows the fragment field, which is reached through this.root. Right
        // slots work like left ones, except that the "video" group drives the recording tool
        // instead of a frame or action.
        final View root = this.root.findViewById(HolderIdMapper.getRightHolderRootId(position));
        root.setVisibility(View.VISIBLE);
        root.setTag(R.id.tool_id, toolGroup.id);

        final TextView textView = (TextView) this.root.findViewById(HolderIdMapper.getRightHolderTextId(position));
        textView.setText(toolGroup.title);

        final TUrlImageView image = (TUrlImageView) this.root.findViewById(HolderIdMapper.getRightHolderImageId(position));
        image.setImageUrl(toolGroup.image);
        //渲染三种情况 1、工具数量大于1个 2、工具数量等于1个 3、工具数量等于0个

        //渲染1，2
        if (toolGroup.items != null && toolGroup.items.size() > 1) {

            ToolFrameNew3Anchor toolframe = new ToolFrameNew3Anchor(getContext(), mTBOpenCallBackcallback);
            toolframe.setToolType(new ToolKeyLabel(toolGroup.id, toolGroup.title));
            toolframe.setToolItemUpdateListener(LiveFragment5.this);
            toolframe.setData(LiveDataManager.getInstance().getLiveId(), "");
            toolframe.onCreateView((ViewStub) this.root.findViewById(HolderIdMapper.getRightToolId(position)));
            toolframe.handleSuccessData(toolGroupList);
            toolFrame3Map.put(toolGroup.id, toolframe);
        } else if (toolGroup.items != null && toolGroup.items.size() == 1) {
            actionsMap.put(toolGroup.id, toolGroup.items.get(0).action);
        }

        // The record tool views are hidden when TimeMoveUtils says the highlight recording is off;
        // otherwise an exposure is committed.
        final TUrlImageView recordivex = (TUrlImageView) this.root.findViewById(R.id.iv_right_holder_1);
        final TextView recordTextView = (TextView) this.root.findViewById(R.id.tv_right_holder_1);
        if (!timeMoveUtils.showJingCaiJiangJie()) {
            recordivex.setVisibility(View.GONE);
            recordTextView.setVisibility(View.GONE);
        } else {
            Map<String, String> userTrack = new HashMap<>();
            userTrack.put("spm-cnt", "a21171.8904213");
            userTrack.put("spm-url", "a21171.8904628");
            userTrack.put("account_id", Login.getUserId());
            UTTracker.commitEvent("Page_Trace_Anchor_Live", 2001, "Show-ToolRecord", userTrack);
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> userTrack = new HashMap<>();
                userTrack.put("spm-cnt", "a21171.8904213");
                userTrack.put("spm-url", "a21171.8904628");
                userTrack.put("account_id", Login.getUserId());
                // For "video", a record label coloured #80FFFFFF is treated as busy and a toast is
                // shown; otherwise the record action is posted.
                if ("video".equals(v.getTag(R.id.tool_id))) {
                    if (!timeMoveUtils.showJingCaiJiangJie()) {
                        recordivex.setVisibility(View.GONE);
                        recordTextView.setVisibility(View.GONE);
                    } else if (recordTextView.getTextColors().getDefaultColor() == Color.parseColor("#80FFFFFF")) {

                        ToastUtils2.showToast(getContext(), "商品讲解录制中，无法同时录制精彩片段");
                        UTTracker.commitEvent("Page_Trace_Anchor_Live", 2001, "Show-UnableRecord", userTrack);
                    } else {
                        EventCenter.getInstance().postEvent("gardelix_anchor_timemove_record_content_notify");
                        UTTracker.commitEvent("Page_Trace_Anchor_Live", 2001, "Button-ToolRecord", userTrack);
                    }
                } else {
                    if (toolFrame3Map.containsKey(v.getTag(R.id.tool_id))) {

                        toolFrame3Map.get(v.getTag(R.id.tool_id)).show();
                    } else {
                        if (actionsMap.containsKey(v.getTag(R.id.tool_id))) {
                            //加动作
                            ActionUtils.actionClick(actionsMap.get(v.getTag(R.id.tool_id)));
                        }
                    }
                }

                recordLevel1ButtonClick(String.valueOf(v.getTag(R.id.tool_id)));
            }


        });

    }
    /**
     * The event name embeds the tool id; for example, "goodsMain" becomes
     * "Button-more_goodsMain_CLK". Empty ids are not tracked.
     */
    private void recordLevel1ButtonClick(String toolId) {
        if (!TextUtils.isEmpty(toolId)) {
            Map<String, String> utparams = new HashMap<>();
            utparams.put("account_id", Login.getUserId());
            utparams.put("user_id", Login.getUserId());
            if (LiveDataManager.getInstance().getLiveData() != null) {
                utparams.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
            }
            CommonParamsHelper.putSpmSubParams(utparams);
            utparams.put("spm-cnt", "a21171.8904213");
            utparams.put("scene", mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isGameMode() ? "game" : "normal");
            UTTracker.trackEvent("Page_TaobaoLiveWatch_On", 2101, "Button-more_" + toolId + "_CLK", mToken, mLiveID, utparams);
        }
    }
    /**
     * Reports the stored beauty, filter, makeup and shape settings, then an overall switch.
     * hasBeautyParams becomes true when a beauty alpha is non-zero or a shape, filter or makeup id
     * is set. For example, whiteness alpha 30 alone makes it true.
     */
    private void startBeautyTrack() {
        boolean hasBeautyParams = false;
        for (int i = 0; i < beautyTid.length; i++) {
            int beautyId = PreferenceUtils.getInt2(getContext(), "kb_beauty_id__" + beautyTid[i] + "_" + Login.getUserId(), -1);
            String type = "";
            // Stored ids 1, 2 and 3 map to the types "normal", "skin" and "AI"; other values give
            // "".
            if (beautyId == 1) {
                type = "normal";
            } else if (beautyId == 2) {
                type = "skin";

            } else if (beautyId == 3) {
                type = "AI";
            }
            int beautyAlpha = PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__" + beautyTid[i] + "_" + Login.getUserId(), 0);
            hasBeautyParams = (hasBeautyParams || (beautyAlpha != 0));
            beautyTrack("mlBeautyLive", beautyTid[i], beautyAlpha, type, null, (beautyAlpha != 0));

        }

        String filterId = PreferenceUtils.getString(getContext(), "kb_filter_id_" + Login.getUserId());
        // The filter alpha defaults to 80 when unset.
        int filterAlpha = PreferenceUtils.getInt2(getContext(), "kb_filter_alpha_" + Login.getUserId(), 80);
        if (!TextUtils.isEmpty(filterId)) {
            beautyTrack("mlBeautyFilter", filterId, filterAlpha, "", null, (filterAlpha != 0));
            beautyTrack("mlBeautyFilterValidUsed", filterId, filterAlpha, "", null, (filterAlpha != 0));
            beautyTrack("mlBeautyFilterItem", filterId, filterAlpha, "", null, (filterAlpha != 0));
            beautyTrack("mlBeautyFilterItem_EXP", filterId, filterAlpha, "", null, (filterAlpha != 0));
        }
        String makeupId = PreferenceUtils.getString(getContext(), "kb_makeup_id_" + Login.getUserId());
        if (!TextUtils.isEmpty(makeupId)) {
            // Makeup is reported only when its asset folder exists on disk.
            String assetPath = FileHelper.resolvePath(FileHelper.getRootDir(getContext()) + File.separator + "make_up_" + makeupId);
            if (new File(assetPath).exists()) {
                float lutFactor = PreferenceUtils.getFloat2(getContext(), "kb_makeup_lut_value_id_" + Login.getUserId(), 80);
                float makeupFactor = PreferenceUtils.getFloat2(getContext(), "kb_makeup_value_" + Login.getUserId(), 80);
                Map<String, String> params = new HashMap<>();
                params.put("lutFactor", String.valueOf(lutFactor));
                params.put("makeupFactor", String.valueOf(makeupFactor));
                beautyTrack("mlBeautyMakeup", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
                beautyTrack("mlBeautyMakeupValidUsed", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
                beautyTrack("mlBeautyMakeupItem", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
                beautyTrack("mlBeautyMakeupItem_EXP", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
            }

        }
        String shapeId = PreferenceUtils.getStringOrDefault(getContext(), "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), null);

        hasBeautyParams = (hasBeautyParams || !TextUtils.isEmpty(shapeId) || !TextUtils.isEmpty(filterId) || !TextUtils.isEmpty(makeupId));
        // With a shape id, extra shape values and the thin-face type are reported; without one, a
        // single closed shape event is sent.
        if (!TextUtils.isEmpty(shapeId)) {
            Map<String, String> shapeMap = BeautyFaceConfig.getFaceValueStrings(getContext());
            shapeMap.put("104", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__pouch_" + Login.getUserId(), TaoLiveOrangeConfig.getBeautyPouchDefault()) + "");
            shapeMap.put("105", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(), TaoLiveOrangeConfig.getBeautyNasolabialFoldsDefault()) + "");
            shapeMap.put("107", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__brightEyes_" + Login.getUserId(), 0) + "");
            shapeMap.put("109", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(), 0) + "");
            beautyTrack("mlBeautyShape", shapeId, 0, "", shapeMap, true);

            Map<String, String> thinFaceMap = new HashMap<>();
            thinFaceMap.put("thinFaceType", PreferenceUtils.getInt2(getContext(), "kb_beauty_id__thinFace_" + Login.getUserId(), 1) + "");
            beautyTrack("mlThinFaceShape", "", 0, "", thinFaceMap, true);
        } else {
            //美型未开启埋点
            beautyTrack("mlBeautyShape", "", 0, "", null, false);
        }

        //美颜开关
        beautyTrack("mlBeautyAll", "", 0, "", null, hasBeautyParams);

    }
    /**
     * Builds the beauty tracking params. The optional map is serialized to JSON under "params",
     * and isOpen becomes the "switch" value.
     */
    public void beautyTrack(String key, String tid, int alpha, String type, Map<String, String> params, boolean isOpen) {
        Map<String, String> utparams = new HashMap<>();
        utparams.put("tid", tid);
        utparams.put("action", "init");
        utparams.put("account_id", Login.getUserId());
        utparams.put("user_id", Login.getUserId());
        utparams.put("live_id", mLiveID);
        utparams.put("type", type);
        utparams.put("degree", String.valueOf(alpha));
        if (params != null) {
            utparams.put("params", JSON.toJSONString(params));
        }
        utparams.put("switch", String.valueOf(isOpen));

        UTTracker.trackEvent("Page_Trace_Anchor_Live", 2101, key, "", LiveDataManager.getInstance().getLiveId(), utparams);
    }
    /**
     * 结束直播
     *
     * @param jumpType 2:开始直播页  3:结束页
     */
    public void onEndLive(final int jumpType) {

        // The host may stop the purity stream first. When stopPurityStreamProcess returns true it
        // calls back later, otherwise onEndLiveNow runs at once; the V2 web layer is hidden in
        // both cases.
        if (mTBOpenCallBackcallback != null) {
            if (!mTBOpenCallBackcallback.stopPurityStreamProcess(new Runnable() {
                @Override
                public void run() {
                    onEndLiveNow(jumpType);
                }
            })) {
                onEndLiveNow(jumpType);
            }
        } else {
            onEndLiveNow(jumpType);
        }

        if (mWeblayerFrameV2 != null) {
            mWeblayerFrameV2.hide();
        }
    }
    /**
     * Sends the end request for the video info's live id, parsed as a long. On success it stops
     * the push normally, opens the ending page for JumpType_EndPage and finishes; on failure a
     * dialog shows the server message and finishes when confirmed.
     */
    public void onEndLiveNow(final int jumpType) {
        MtopMediaplatformLiveEndliveRequest request = new MtopMediaplatformLiveEndliveRequest();
        if (LiveDataHolder.getVideoInfo() != null) {
            request.setLiveId(Long.parseLong(LiveDataHolder.getVideoInfo().liveId));
        }
        RequestHelper.sendEndLiveRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                final Activity activity = getActivity();
                // The success work runs only while the activity is alive and the push instance
                // still exists.
                if (activity != null && !activity.isFinishing() &&
                        mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("status", "succeed");
                    params.put("action", "endClick");
                    if (response.data != null) {
                        params.put("result", response.data.toJSONString());
                    }
                    UTTracker.trackEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);

                    mTBOpenCallBackcallback.stopPush(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);

                    // The ending page opens before finish, and the start page 500 ms after it,
                    // using the kept activity reference.
                    if (jumpType == JumpType_EndPage && LiveDataHolder.getVideoInfo() != null) {
                        String endLiveUrl = TaoLiveOrangeConfig.getLiveEndingUrl(LiveDataHolder.getVideoInfo().liveId);
                        Nav.a(activity).b(endLiveUrl);
                    }
                    activity.finish();
                    if (jumpType == JumpType_StartLivePage) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Nav.a(activity).b("http://h5.live-shop.example/live/unihost.html?spm=a21171.b36618358");
                            }
                        }, 500);
                    }

                }
            }


            @Override
            public void onError(TBResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "failed");
                params.put("action", "endClick");
                if (response != null) {
                    params.put("errorCode", response.errorCode);
                    params.put("errorMsg", response.errorMsg);
                }
                UTTracker.trackEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String tip = "关闭直播失败，未知错误";
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    tip = response.errorMsg;
                }
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mToastDialog != null) {
                            mToastDialog.dismiss();
                            mToastDialog = null;
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });


                builder.setMessage(tip);

                // The error dialog takes the shared mToastDialog slot, and its button clears that
                // slot.
                mToastDialog = builder.create();
                mToastDialog.setCanceledOnTouchOutside(false);
                mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mToastDialog.show();
            }
        });


        // The "start" event is tracked right after dispatch, and the stored local media path is
        // cleared.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "start");
        params.put("action", "endClick");
        JSONObject jsonObject = new JSONObject();
        if (LiveDataHolder.getVideoInfo() != null) {
            mLiveID = LiveDataHolder.getVideoInfo().liveId;
            jsonObject.put("liveId", Long.parseLong(LiveDataHolder.getVideoInfo().liveId));
        }

        params.put("params", jsonObject.toJSONString());

        UTTracker.trackEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
        PreferenceUtils.putString(getContext(), "localmedia_path", null);


    }
    /**
     * Passes resume to each widget that exists and records the page exposure, the APM appear event
     * and the current AI page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mComponentManager != null) {
            mComponentManager.onResume();
        }

        if (mChatFrame != null) {
            mChatFrame.onResume();
        }

        if (mTaskFrame != null) {
            mTaskFrame.onResume();
        }
        mExtendsCompat.onDecorateResume();
        if (mLiveNotifyFrame != null) {
            mLiveNotifyFrame.onResume();
        }
        if (mDeviceStatFrameAnchor != null) {
            mDeviceStatFrameAnchor.onResume();
        }
        if (mPunishFrameAnchor != null) {
            mPunishFrameAnchor.onResume();
        }
        if (mLiveGameFrame != null) {
            mLiveGameFrame.onResume();
        }
        if (ChatViewRegistry.chatView != null) {
            ChatViewRegistry.chatView.onResume();
        }

        UTTracker.trackEvent("Page_Trace_Anchor_Live", 2201, "Page_liveHome_EXP", "", "", null);
        ApmLifecycleManager.getInstance().onLifecycleEvent("live", "didAppear", getContext());
        AiFunctionConfig.setCurrentPage("page_live_room");
    }

    /**
     * Runs the first task named "CaptureVideo". Its args get taskName and the top-level taskId
     * before going to runDiagnoseTask, and later tasks in the array are ignored.
     */
    private void handleDiagnoseMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject object = JSONObject.parseObject(data);
        if (object.containsKey("tasks")) {
            JSONArray tasks = object.getJSONArray("tasks");
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    if (task != null && task.containsKey("name")
                            && TextUtils.equals("CaptureVideo", task.getString("name"))) {
                        JSONObject jo = task.getJSONObject("args");
                        jo.put("taskName", "CaptureVideo");
                        jo.put("taskId", object.getString("taskId"));
                        runDiagnoseTask(jo);
                        break;
                    }
                }
            }
        }
    }
    /**
     * The recorder singleton is initialised once per fragment, and a new task is ignored while a
     * recording is running.
     */
    private void runDiagnoseTask(JSONObject task) {
        if (mDiagnoseRecorder == null) {
            mDiagnoseRecorder = DiagnoseRecorder.getInstance();
            mDiagnoseRecorder.init(getContext(), mTBOpenCallBackcallback);
        }
        if (!mDiagnoseRecorder.isRecording()) {
            mDiagnoseRecorder.startRecord(task);
        }
    }
    /**
     * Builds a new push instance from the builder config, reuses or registers its touch paster
     * plugin, mutes audio when silent, starts the countdown, and overlays the privacy picture once
     * it loads.
     */
    private void treateStart(int delaySec, String liveId, final String title) {
        LivePushInstance liveInstance = new LivePushInstance(getActivity(), builder.build(), TaoLiveOrangeConfig.isMixRenderEnabled());
        // reuse the touch paster plugin if the instance already has one
        if (liveInstance.findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
            // The plugin registered under its class name is reused instead of a second one being
            // added.
            touchPasterCompat = (TouchPasterCompat) liveInstance.findLiveMediaPlugin(TouchPasterCompat.class.getName());
        } else {
            touchPasterCompat = new TouchPasterCompat();
            liveInstance.registerLiveMediaPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);
        }
        // Mute failures throw ArtcException, which is ignored; the mic mute runs either way.
        if (getSilent()) {
            try {
                liveInstance.muteLocalAudioStream(true);
            } catch (ArtcException e) {
            }
            liveInstance.muteMicAudioStream(true);
        }
        startTimer(delaySec, liveId, title, liveInstance);
        // overlay the privacy picture once it has been loaded
        com.taobao.phenix.g.b_2.h().a(getGamePrivacyPictureUrl()).b(event -> {
            // When the event's bitmap is present it is drawn full-screen under the "ScreenPrivacy"
            // key, which startTimer's onFinish clears.
            if (event != null && event.a() != null && event.a().getBitmap() != null) {
                touchPasterCompat.setTochBitmapWithFull(event.a().getBitmap(), "ScreenPrivacy");
            }
            return true;
        }).g();
    }
    /**
     * Passes pause to the same widgets as onResume, apart from the game frame.
     */
    @Override
    public void onPause() {
        super.onPause();
        ViewStubComponent container = mComponentManager;
        if (container != null) {
            container.onPause();
        }
        if (mChatFrame != null) {
            mChatFrame.onPause();
        }
        if (mTaskFrame != null) {
            mTaskFrame.onPause();
        }
        mExtendsCompat.onDecoratePause();
        if (mLiveNotifyFrame != null) {
            mLiveNotifyFrame.onPause();
        }
        if (mDeviceStatFrameAnchor != null) {
            mDeviceStatFrameAnchor.onPause();
        }
        if (mPunishFrameAnchor != null) {
            mPunishFrameAnchor.onPause();
        }
        if (ChatViewRegistry.chatView != null) {
            ChatViewRegistry.chatView.onPause();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        ApmLifecycleManager.getInstance().onLifecycleEvent("live", "didDisappear", getContext());
    }
    /**
     * Stops the game screen service in game or voice-record mode, removes the message and event
     * listeners before destroying widgets, cancels each handler and posted runnable, and releases
     * the frames, the helper pieces and the shared stores.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTBOpenCallBackcallback != null && (mTBOpenCallBackcallback.isGameMode() || mTBOpenCallBackcallback.isRecordVoiceInner())) {
            GameScreenLiveService.stopService(getContext());
        }

        // No message or event reaches the widgets destroyed below once these two calls are done.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        EventCenter.getInstance().unregister(this);
        ContainerManager.getInstance().destroy();
        if (mCameraManualFocusCompat != null) {
            mCameraManualFocusCompat.release();
        }
        if (mGoodsTipView != null) {
            mGoodsTipView.removeCallbacks(mHideGoodsHintRunnable);
        }
        if (mGuide1Layout != null) {
            mGuide1Layout.removeCallbacks(mShowGuide1Runnable);
        }
        if (mGuide2Layout != null) {
            mGuide2Layout.removeCallbacks(mShowGuide2Runnable);
        }
        if (mGuide2Layout != null) {
            mGuide2Layout.removeCallbacks(mTimeMoveRunnable);
        }
        if (mGuideDataView != null) {
            mGuideDataView.removeCallbacks(mGuideDataRunnable);
        }

        // Handlers are cleared and nulled so pending polls and prepare messages cannot run.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
        if (mSEIHandler != null) {
            mSEIHandler.removeCallbacksAndMessages(null);
            mSEIHandler = null;
        }
        if (mDataUserListHandler != null) {
            mDataUserListHandler.removeCallbacksAndMessages(null);
            mDataUserListHandler = null;
        }
        if (mSeiDataManager != null) {
            mSeiDataManager.release();
            mSeiDataManager = null;
        }

        if (mGoodListFrame != null) {
            mGoodListFrame.onDestroy();
            mGoodListFrame = null;
        }
        if (timeMoveCompat != null) {
            timeMoveCompat.onDestory();
        }
        // Each V3 tool frame is destroyed and the map emptied.
        if (toolFrame3Map != null && toolFrame3Map.size() > 0) {
            for (ToolFrameNew3Anchor anchor : toolFrame3Map.values()) {
                if (anchor != null) {
                    anchor.onDestroy();
                }
            }
            toolFrame3Map.clear();
        }
        mExtendsCompat.OnLiveRecordDestroy();
        mExtendsCompat.OnInteractiveCardDestroy();
        mExtendsCompat.onDestoryHardwareMonitor();
        mExtendsCompat.clearAudioAnchorFrame();
        mExtendsCompat.clearAmbientSoundLiveFrame();
        if (mSlideConfirmFrame != null) {
            mSlideConfirmFrame.onDestroy();
            mSlideConfirmFrame = null;
        }
        if (ExtendsCompat.isQianNiu()) {
            QNShareFrame.mActivity = null;
        }
        if (mChatFrame != null) {
            mChatFrame.onDestroy();
            mChatFrame = null;
        }

        if (mLeadBoard != null) {
            mLeadBoard.destroy();
            mLeadBoard = null;
        }

        if (mLiveNotifyFrame != null) {
            mLiveNotifyFrame.onDestroy();
            mLiveNotifyFrame = null;
        }
        if (mDeviceStatFrameAnchor != null) {
            mDeviceStatFrameAnchor.onDestroy();
            mDeviceStatFrameAnchor = null;
        }
        if (mCameraZoomFrame != null) {
            mCameraZoomFrame.onDestroy();
            mCameraZoomFrame = null;
        }
        if (mPunishFrameAnchor != null) {
            mPunishFrameAnchor.onDestroy();
            mPunishFrameAnchor = null;
        }

        if (mInteractiveFrame != null) {
            mInteractiveFrame.onDestroy();
            mInteractiveFrame = null;
        }
        if (mTaskFrame != null) {
            mTaskFrame.onDestroy();
            mTaskFrame = null;
        }
        if (mWebLayerFrame != null) {
            mWebLayerFrame.onDestroy();
            mWebLayerFrame = null;
        }
        if (mWeblayerFrameV2 != null) {
            mWeblayerFrameV2.onDestroy();
            mWeblayerFrameV2 = null;
        }

        if (mTopMessageFrame != null) {
            mTopMessageFrame.unregisterMessageListener();
            mTopMessageFrame = null;
        }
        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.onDestroy();
            mGoodsToolFrame = null;
        }
        if (mAddItemToolFrame != null) {
            mAddItemToolFrame.onDestroy();
            mAddItemToolFrame = null;
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.onDestroy();
            mInteractiveToolFrame = null;
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.onDestroy();
            mShareToolFrame = null;
        }
        if (mMoreToolFrame != null) {
            mMoreToolFrame.onDestroy();
            mMoreToolFrame = null;
        }
        if (toolFrame3Map != null && toolFrame3Map.size() > 0) {
            Iterator<Map.Entry<String, ToolFrameNew3Anchor>> iterator = toolFrame3Map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ToolFrameNew3Anchor> next = iterator.next();
                if (next.getValue() != null) {
                    next.getValue().onDestroy();
                }
                iterator.remove();
            }
        }
        if (ChatViewRegistry.chatView != null) {
            ChatViewRegistry.chatView.onDestory();
        }
        if (mComponentManager != null) {
            mComponentManager.onDestroy();
        }
        if (mLiveGameController != null) {
            mLiveGameController.release();
        }

        if (mDynamicWeblayerFrame != null) {
            mDynamicWeblayerFrame.onDestroy();
        }
        if (mRealTimePushFrameAnchor != null) {
            mRealTimePushFrameAnchor.onDestroy();
            mRealTimePushFrameAnchor = null;
        }
        // Pairs with the registration in initBroadcast.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBXBBroadcastReceiver);
        if (mNoticeHandler != null) {
            mNoticeHandler.removeCallbacksAndMessages(null);
            mNoticeHandler = null;
        }
        if (mDataHandler != null) {
            mDataHandler.removeCallbacksAndMessages(null);
            mDataHandler = null;
        }
        mExtendsCompat.autoDestroy();
        if (mNoticToLiveHandler != null) {
            mNoticToLiveHandler.removeCallbacksAndMessages(null);
            mNoticToLiveHandler = null;
        }
        if (mNotiveToLiveHint != null) {
            mNotiveToLiveHint.removeCallbacks(mNotiveToLiveRunnable);
            mNotiveToLiveHint.removeCallbacks(mNotiveToLiveErrorRunnable);
        }
        // Clears the stored goods data that initData reads, including "good_items" and
        // "syncItemExtString".
        KeyValueStore.getInstance().clear();

        DxManager.getInstance().destroy();
        DynamicPopupManager.getInstance().dismissByKey("Page_Trace_Anchor_Live");

        // The callback is dropped near the end of teardown, after the calls above that still need
        // it.
        if (mTBOpenCallBackcallback != null) {
            mTBOpenCallBackcallback = null;
        }
        if (enableNewKMPView) {
            if (topComponent != null) {
                topComponent.release();
            }
        }
        ApmLifecycleManager.getInstance().onLifecycleEvent("live", "dealloc", getContext());
    }

    /**
     * Static silence flag, also read by onClick for the treatment end button.
     */
    public static boolean getSilent() {
        return mSilent;
    }
    /**
     * Cancels any earlier countdown and counts down muteTime seconds with one-second ticks. It
     * wires the end and details buttons, and on finish hides the overlay, clears the privacy
     * paster, resets mEffect and unmutes.
     */
    private void startTimer(int muteTime, String actionUrl, String type,
                            LivePushInstance mLivePushInstance) {
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 设置初始时间为muteTime秒
        timeLeftInMilliseconds = 1000 * muteTime;

        // 初始化TextView
        timerText = root.findViewById(R.id.timer_text);
        // The timer and detail views belong to the black-screen overlay inside root.
        detailsText = root.findViewById(R.id.violation_details);
        // The treatment end button goes through onClick, which records the close and asks to end
        // the live.
        View endLiveTreatment = root.findViewById(R.id.tv_end_live_treatment);
        endLiveTreatment.setOnClickListener(this);
        // 初始化CountDownTimer
        countDownTimer = new CountDownTimer(timeLeftInMilliseconds, 1000) {
            // Each tick stores the remaining time and marks the countdown unfinished.
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMilliseconds = millisUntilFinished;
                isFinish = false;
                updateTimer();
            }

            @Override
            public void onFinish() {
                timerText.setText("00:00");
                // 倒计时结束，隐藏遮罩
                root.findViewById(R.id.overlay).setVisibility(View.GONE);
                // Once this is true, the PunishListener no longer reshows the overlay.
                isFinish = true;
                touchPasterCompat.setTochBitmapWithFull(null,"ScreenPrivacy");
                mEffect = false;
                try {
                    mLivePushInstance.muteLocalAudioStream(false);
                } catch (ArtcException e) {
                }
                mLivePushInstance.muteMicAudioStream(false);
            }
        }.start();

        // The details click records the type and opens actionUrl when it is non-empty.
        detailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> args = new HashMap<>();
                args.put("spm-cnt", "a21171.8904213");
                args.put("spm-url", "a21171.8904628");
                args.put("account_id", Login.getUserId());
                args.put("type", type);
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101,
                        "blackscreen_page_detail_CLK", args);
                if (!TextUtils.isEmpty(actionUrl)) {
                    ActionUtils.actionClick(actionUrl);
                }
            }
        });
    }
    /**
     * For example, 125400 ms gives 125 seconds, so minutes 2 and seconds 5, shown as "02:05".
     */
    private void updateTimer() {
        long millisUntilFinished = timeLeftInMilliseconds;
        int minutes = (int) (millisUntilFinished / 1000) / 60;
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        String timeLeftText = String.format("%02d:%02d", minutes, seconds);
        timerText.setText(timeLeftText);
    }
    /**
     * Gives up silently without an activity or push instance; otherwise checkLiveStatus decides
     * between resuming and starting.
     */
    private void onPrepared() {
        if (getActivity() == null || mTBOpenCallBackcallback == null || mTBOpenCallBackcallback.getLivePushInstance() == null) {
            return;
        }
        checkLiveStatus();
    }
    /**
     * Only message 0 from mTimerHandler is handled; returning false lets the Handler continue its
     * default dispatch.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                onPrepared();
                break;
            }
        }
        return false;
    }
    /**
     * Back is consumed by the first of: a penetrate frame, the V2 layer, the V1 layer, or a
     * showing V2 panel, in which case all four panels are hidden. Returning false leaves back
     * handling to the host.
     */
    @Override
    public boolean onBackPressed() {
        PenetrateFrameManager.getInstance();
        if (PenetrateFrameManager.detachPenetrateFrame()) {
            return true;
        }
        if (mWeblayerFrameV2 != null && mWeblayerFrameV2.onBackPressed()) {
            return true;
        }
        if (mWebLayerFrame != null && mWebLayerFrame.handleBackPressed()) {
            return true;
        }
        if ((mGoodsToolFrame != null && mGoodsToolFrame.isShowing())
                || (mInteractiveToolFrame != null && mInteractiveToolFrame.isShowing())
                || (mShareToolFrame != null && mShareToolFrame.isShowing())
                || (mMoreToolFrame != null && mMoreToolFrame.isShowing())) {
            if (mGoodsToolFrame != null) {
                mGoodsToolFrame.hide();
            }
            if (mInteractiveToolFrame != null) {
                mInteractiveToolFrame.hide();
            }
            if (mShareToolFrame != null) {
                mShareToolFrame.hide();
            }
            if(mMoreToolFrame != null){
                mMoreToolFrame.hide();
            }
            return true;
        }
        return false;
    }
    /**
     * Creates the V1 layer. Its dismiss listener destroys it, restores the page and hides the
     * keyboard only while mHideWhenClickModal is false.
     */
    private void createWeblayerFrame(Intent intent) {
        mWebLayerFrame = new WeblayerPopupController(getActivity(), intent);
        mWebLayerFrame.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View shadeBg) {
                if (!mHideWhenClickModal) {
                    if (mWebLayerFrame != null) {
                        EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_on", null);
                        mWebLayerFrame.onDestroy();
                        mWebLayerFrame = null;
                    }
                    root.setVisibility(View.VISIBLE);
                    KeyboardUtils2.hideSoftInput(getActivity(), null);
                }
            }
        });
    }
    /**
     * The mid page is told to go off before the V2 layer is built; its dismiss handling mirrors
     * the V1 layer.
     */
    private void createWeblayerFrameV2(Intent intent) {
        EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_off", null);
        mWeblayerFrameV2 = new WeblayerFrameV2(getActivity(), intent);
        mWeblayerFrameV2.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View shadeBg) {
                if (!mHideWhenClickModal) {
                    if (mWeblayerFrameV2 != null) {
                        EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_on", null);
                        mWeblayerFrameV2.onDestroy();
                        mWeblayerFrameV2 = null;
                    }
                    root.setVisibility(View.VISIBLE);
                    KeyboardUtils2.hideSoftInput(getActivity(), null);
                }
            }
        });
    }
    /**
     * With new SEI enabled, it creates the sender and puts the server time under "taolive_pictime"
     * immediately and then every 2000 ms on the main looper.
     */
    public void intHandlerSei() {
        if (!TaoLiveOrangeConfig.isNewSeiEnabled()) {
            return;
        }
        mSeiDataManager = new SeiSender(mTBOpenCallBackcallback);
        mSEIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 111) {
                    mSeiDataManager.put("taolive_pictime", String.valueOf(ServerTimeHelper.getInstance().getServerTime()));
                    sendEmptyMessageDelayed(111, 2 * 1000);
                }
            }
        };
        mSEIHandler.sendEmptyMessage(111);
    }
    /**
     * 新增SEI业务，传入seiSubCode和seiContent
     */
    private void handleSeiData(Object obj) {
        // Needs a Map with non-empty "seiSubCode" and "seiContent"; values of the wrong type
        // throw, and the exception is swallowed.
        try {
            if (mSeiDataManager != null && obj != null && obj instanceof Map) {
                Map map = (Map) obj;
                if (!TextUtils.isEmpty((CharSequence) (map.get("seiSubCode"))) && !TextUtils.isEmpty((CharSequence) (map.get("seiContent")))) {
                    mSeiDataManager.put((String) map.get("seiSubCode"), (String) map.get("seiContent"));
                }
            }
        } catch (Exception e) {
            String errorMessage = "send SEI error:" + e.getMessage();
        }

    }
    /**
     * Linking is allowed only after the live started and while no live game is active.
     */
    @Override
    public boolean canLinkLive() {
        return mStarted && !isLiveGaming();
    }
    /**
     * True while the game controller exists and reports an active game.
     */
    @Override
    public boolean isLiveGaming() {
        return null != mLiveGameController && mLiveGameController.isGameActive();
    }
    /**
     * Hides the V2 panels and asks to confirm the fan reminder; the confirm button sends it
     * through sendFavorPushMsg.
     */
    private void publishNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.hide();
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.hide();
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.hide();
        }
        if (mMoreToolFrame != null) {
            mMoreToolFrame.hide();
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendFavorPushMsg();
                if (mToastDialog != null) {
                    mToastDialog.dismiss();
                    mToastDialog = null;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mToastDialog != null) {
                    mToastDialog.dismiss();
                    mToastDialog = null;
                }

            }
        });
        builder.setMessage("可在每天8:00-23:00推送1条直播提醒给粉丝。每个用户一天能接收最多2条和ta最有关联的开播提醒哦~");
        mToastDialog = builder.create();//最后创建AlertDialog
        mToastDialog.setCanceledOnTouchOutside(false);
        mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mToastDialog.show();
    }
    /**
     * Opens a native tool by name. Decoration is refused during live gaming, link gaming, on
     * listed low-end models or without enough memory, with a toast each time; audio has no checks;
     * any other name shows a toast.
     */
    private void onOpenNative(Intent intent) {
        if (intent == null || ConfigValueParser.isEmpty(intent.getStringExtra("name"))) {
            return;
        }
        String name = intent.getStringExtra("name");
        switch (name) {
            case "live-stream-decoration":
                if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLiveGaming()) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "互动游戏过程中无法使用直播氛围功能");
                    return;
                }
                if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLinkGaming()) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "连线游戏过程中无法使用直播氛围功能");
                    return;
                }
                if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "当前设备性能较差，无法使用直播氛围功能");
                    return;
                }
                if (!ComputeAbilityDetector.checkMemoryAvailable(getActivity())) {
                    ToastUtils2.showToast(getContext(), (CharSequence) "当前设备性能较差，无法使用直播氛围功能");
                    return;
                }
                if (mGoodsToolFrame != null) {
                    mGoodsToolFrame.hide();
                }
                if (mInteractiveToolFrame != null) {
                    mInteractiveToolFrame.hide();
                }
                if (mShareToolFrame != null) {
                    mShareToolFrame.hide();
                }
                if (mMoreToolFrame != null) {
                    mMoreToolFrame.hide();
                }
                mExtendsCompat.initInteractiveCardAndShow(getContext());
                break;
            case "live-stream-audio":
                if (mGoodsToolFrame != null) {
                    mGoodsToolFrame.hide();
                }
                if (mInteractiveToolFrame != null) {
                    mInteractiveToolFrame.hide();
                }
                if (mShareToolFrame != null) {
                    mShareToolFrame.hide();
                }
                if (mMoreToolFrame != null) {
                    mMoreToolFrame.hide();
                }
                mExtendsCompat.initAudioAnchorFrame(getContext());
                break;
            default:
                ToastUtils2.showToast(getContext(), (CharSequence) "该版本此功能未开放，敬请期待");
                break;
        }
    }

    /**
     * Nothing happens when the left page is selected.
     */
    @Override
    public void onPageFromLeftSelected() {

    }
    /**
     * 打开web浮层
     */
    private void onOpenWebLayer(Intent intent) {
        //先收起各工具栏和商品列表
        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.hide();
        }
        if (mGoodListFrame != null) {
            mGoodListFrame.hide();
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.hide();
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.hide();
        }
        if (mMoreToolFrame != null) {
            mMoreToolFrame.hide();
        }

        // Rejects intents without a SerializableMap under "styleParams". Then it reads the
        // hideWhenClickModal and keepHold flags, attaches the tracking params, and opens a new V2
        // layer or a reused or rebuilt V1 layer.
        if (intent == null || intent.getExtras() == null
                || intent.getExtras().getSerializable("styleParams") == null
                || !(intent.getExtras().getSerializable("styleParams") instanceof SerializableMap)
                || ((SerializableMap) intent.getExtras().getSerializable("styleParams")).getMap() == null) {
            Toast.makeText(getContext(), "链接错误，请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> styleParams = ((SerializableMap) intent.getExtras().getSerializable("styleParams")).getMap();
        // Only "no", in any letter case, changes the flag, and it stays false for later layers.
        if ("no".equalsIgnoreCase(styleParams.get("hideWhenClickModal"))) {
            mHideWhenClickModal = false;
        }
        int keepHold = 0;
        String keepHolds = styleParams.get("keepHold");
        if (!TextUtils.isEmpty(keepHolds) && keepHolds.equals("true")) {
            keepHold = 1;
        }

        SerializableMap serializableMap = new SerializableMap();
        Map<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("account_id", Login.getUserId());
        utParamsMap.put("liveId", mLiveID);
        utParamsMap.put("user_id", Login.getUserId());
        utParamsMap.put("pageName", "Page_Trace_Anchor_Live");
        utParamsMap.put("token", mToken);

        serializableMap.setMap(utParamsMap);
        intent.putExtra("utParams", serializableMap);

        // The V2 path returns right away, so keepHold is not applied to it.
        if (styleParams.get("useMultipleWebView") != null && styleParams.get("useMultipleWebView").equals("true")) {
            createWeblayerFrameV2(intent);
            return;
        }

        if (mWebLayerFrame == null) {
            createWeblayerFrame(intent);
        } else {
            // Example: an open layer on URL A receiving URL B is destroyed and rebuilt; the same
            // URL A on an available layer is reused without applying the new intent, and so is a
            // layer whose getUrl() is null.
            if ((mWebLayerFrame.getUrl() != null && !mWebLayerFrame.getUrl().equals(styleParams.get("url")))
                    || !mWebLayerFrame.isAvailable()) {
                mWebLayerFrame.onDestroy();
                mWebLayerFrame = null;
                createWeblayerFrame(intent);
            }
        }
        mWebLayerFrame.show();

        // With keepHold the mid page is told to go off by posting "gardelix_anchor_mid_page_off"
        // after the layer is shown.
        if (keepHold != 0) {
            // keepHold posts the off action after the layer is visible.
            EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_off", null);
        }
    }
    /**
     * Refreshes a V2 toolbar badge from its panel's items, and only under
     * ExtendsCompat.isDianTao(). Keys without a badge mapping, such as add-item, return early.
     * Among items whose badge is enabled and shown, the highest priority wins, and text shows as a
     * label while an empty text shows as a dot.
     */
    @Override
    public void updateTool(ToolKeyLabel toolKey) {
        TextView tvBadge = null;
        View imgView = null;
        List<ToolGroup.ToolItem> items = null;
        if (ExtendsCompat.isDianTao()) {
            if (toolKey.getKey().equals(ToolKeyLabel.ITEM_KEY)) {
                tvBadge = mGoodsTvBadge;
                imgView = mGoodsImgBadge;
                items = mGoodsToolFrame.getItems();

            }

            if (toolKey.getKey().equals(ToolKeyLabel.INTERACT_KEY)) {
                tvBadge = mInteractiveTvBadge;
                imgView = mInteractiveImgBadge;
                items = mInteractiveToolFrame.getItems();

            }

            if (toolKey.getKey().equals(ToolKeyLabel.PROMOTION_KEY)) {
                tvBadge = mShareTvBadge;
                imgView = mShareImgBadge;
                items = mShareToolFrame.getItems();

            }

            if (toolKey.getKey().equals(ToolKeyLabel.MORE_KEY)) {
                tvBadge = mMoreTvBadge;
                imgView = mMoreImgBadge;
                items = mMoreToolFrame.getItems();
            }
        }

        if (items == null) {
            return;
        }

        // A badge reading the PK matching text set by onEvent is left in place.
        if (tvBadge.getText().toString().equals("匹配中")) {
            return;
        }

        ToolGroup.ToolItem itemTemp = null;
        for (int i = 0; i < items.size(); i++) {
            if (items != null && items.size() > 0) {
                // 找到自定义角标里 优先级最高的 角标
                for (ToolGroup.ToolItem item : items) {
                    // A strict greater-than keeps the first of equal priorities; for example,
                    // priorities 2, 5, 5 pick the first item with 5.
                    if (itemTemp == null && item.badge != null && item.badge.enable && item.badge.show) {
                        itemTemp = item;
                    } else if (itemTemp != null && itemTemp.badge != null && item != null && item.badge != null &&
                            itemTemp.badge.priority < item.badge.priority && item.badge.enable && item.badge.show) {
                        itemTemp = item;
                    }
                }
            }
        }

        if (itemTemp != null && itemTemp.badge != null && itemTemp.badge.enable && itemTemp.badge.show) {
            if (!TextUtils.isEmpty(itemTemp.badge.text)) {
                tvBadge.setText(itemTemp.badge.text);
                tvBadge.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            } else {
                tvBadge.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
            }
        } else {
            tvBadge.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
        }
    }
    /**
     * Finds the three guides and wires their buttons: next moves from guide 1 to 2, jump and
     * confirm close both, and a tap on guide 3 hides it. Each button click is tracked with the
     * user type and start type.
     */
    private void initGuide() {
        mGuide1Layout = root.findViewById(R.id.rl_live_support_1);
        mGuide2Layout = root.findViewById(R.id.rl_live_support_2);
        mGuide3Layout = root.findViewById(R.id.rl_live_support_3);
        mGuide1NextView = root.findViewById(R.id.tv_next_guide_live_step1);
        mGuide1JumpView = root.findViewById(R.id.tv_next_guide_live_jump);
        mGuide2ConfirmView = root.findViewById(R.id.tv_next_guide_live_confirm);
        mGuideDataView = root.findViewById(R.id.iv_live_support_3);

        mGuide3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuide3Layout.setVisibility(View.GONE);
            }
        });

        mGuide1NextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide1();
                showGuide2();

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().isNeedShowGuide()) {
                    params.put("userType", "settle");
                } else {
                    params.put("userType", "install");
                }
                params.put("toolType", "goodslist");
                params.put("buttonType", "next");
                CommonParamsHelper.putSpmSubParams(params);
                params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
                UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                        2101,
                        "Page_TaobaoLiveWatch_On_Button-Debut_toolGuide",
                        params);
            }
        });

        mGuide1JumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide1();
                hideGuide2();

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().isNeedShowGuide()) {
                    params.put("userType", "settle");
                } else {
                    params.put("userType", "install");
                }
                params.put("toolType", "goodslist");
                params.put("buttonType", "jump");
                CommonParamsHelper.putSpmSubParams(params);
                params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
                UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                        2101,
                        "Page_TaobaoLiveWatch_On_Button-Debut_toolGuide",
                        params);
            }
        });

        mGuide2ConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide1();
                hideGuide2();

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().isNeedShowGuide()) {
                    params.put("userType", "settle");
                } else {
                    params.put("userType", "install");
                }
                params.put("toolType", "market");
                params.put("buttonType", "finish");
                CommonParamsHelper.putSpmSubParams(params);
                params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
                UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                        2101,
                        "Page_TaobaoLiveWatch_On_Button-Debut_toolGuide",
                        params);
            }
        });
    }
    /**
     * Shows guide 1 and writes false to the guide preference. That stops it reappearing and lets
     * onActivityCreated set up the time-move panel on later visits.
     */
    private void showGuide1() {
        mGuide1Layout.setVisibility(View.VISIBLE);
        PreferenceUtils.putBoolean(getContext(), "show_new_guide_desc_", false);

        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().isNeedShowGuide()) {
            params.put("userType", "settle");
        } else {
            params.put("userType", "install");
        }
        params.put("toolType", "goodslist");
        CommonParamsHelper.putSpmSubParams(params);
        params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                2201,
                "Page_TaobaoLiveWatch_On_Show-Debut_toolGuide",
                params);
    }
    /**
     * Shows guide 2 and schedules its automatic close five seconds later.
     */
    private void showGuide2() {
        mGuide2Layout.setVisibility(View.VISIBLE);
        mGuide2Layout.postDelayed(mShowGuide2Runnable, 5000);

        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().isNeedShowGuide()) {
            params.put("userType", "settle");
        } else {
            params.put("userType", "install");
        }
        params.put("toolType", "market");
        CommonParamsHelper.putSpmSubParams(params);
        params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                2201,
                "Page_TaobaoLiveWatch_On_Show-Debut_toolGuide",
                params);
    }
    /**
     * Hides guide 1 without scheduling anything.
     */
    private void hideGuide1() {
        mGuide1Layout.setVisibility(View.GONE);
    }
    /**
     * Each call queues mTimeMoveRunnable 3000 ms later, whichever button or runnable closed the
     * guide.
     */
    private void hideGuide2() {
        mGuide2Layout.setVisibility(View.GONE);
        mGuide2Layout.postDelayed(mTimeMoveRunnable, 3000);
    }
    /**
     * Fixed image used both for the blurred overlay background and for the full-screen privacy
     * paster.
     */
    private String getGamePrivacyPictureUrl() {
        return "https://img.cdn.example/imgextra/i1/O1CN01t6zeTi1XkBmsu68Dk_!!6000000002961-2-tps-1500-3248.png";
    }
}
