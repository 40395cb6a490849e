/*
 * Drives a one-to-one co-stream between this anchor and a single peer, from an outgoing call or
 * incoming request through the live session to teardown. Start, accept, reject, cancel and hang-up
 * requests arrive as event-bus events in onEvent. The push engine reports call progress through
 * the link-mic listener callbacks. Both paths fill the shared connectingModel and linkType, then
 * call beginLinkUi or stopLink. While a link runs, a Handler tick re-runs refreshLinkState every
 * second to write SEI, advance PK timing and, once status leaves 0 and 1, restore the local
 * window. updateVideoLayout must run before applyLinkLayout, because the latter reads the preview
 * rectangles the former stores on the model.
 */
package com.taobao.tblive_opensdk.midpush.interactive.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.math.MathUtils;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.alihadeviceevaluator.AliHardware;
import com.valtebex.framework.event.center.EventCenter;
import com.valtebex.framework.event.center.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkRequestSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.MtopTaobaoIliadLiveLinkageStatusUpdateRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.BCLinkPopupWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.ConfirmLinkPopupWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.JianbaoLinklistPopupWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.LinkGameManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.LinkGamesPopupWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.LinkPkFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.LinkSearchPopup;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.StopLinkPopupWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.publish4.PushSwitch2;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.LiveFeatureSwitch;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.NoticeDialog;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The class is its own Handler callback, event observer and engine link listener, so all three
 * kinds of input change the same fields. Handler message 20000 drives the link timer, 20002 the
 * headset-tip countdown and 0 the state refresh tick.
 */
public class AnchorLinkController extends BaseComponent2 implements Handler.Callback, EventObserver, LivePushInstance.ILinkMicStatusListener {

    //连线的具体类型
    public static final int LINK_TYPE_BB = 1;
    /**
     * LINK_TYPE_BC and LINK_TYPE_BC_JD are set only by the BC and jianbao start events and share
     * most paths. Clicking the link card swaps windows, hang-up ends the call without a confirm
     * dialog, and the layout defaults to LAYOUT_TYPE_LOCAL_BIG.
     */
    public static final int LINK_TYPE_BC = 2;
    /**
     * toLinkType maps pkType 3 to LINK_TYPE_BB_PK_GIFT and pkTypes 1, 2 and 4 to LINK_TYPE_BB_PK.
     * Within LINK_TYPE_BB_PK, only pkType 4 shows the mute icon and adds the PK block to SEI.
     */
    public static final int LINK_TYPE_BB_PK = 3;
    public static final int LINK_TYPE_BC_JD = 4;
    public static final int LINK_TYPE_BB_PK_GIFT = 5;

    //不同的连线布局类型
    //主播画面占满屏幕，对方画面为小窗
    public static final int LAYOUT_TYPE_LOCAL_BIG = 1;
    //主播占屏幕左边一半，对方占屏幕右边一半
    public static final int LAYOUT_TYPE_LOCAL_LEFT = 2;
    /**
     * updateVideoLayout builds rectangles only for layout values 1 and 2, so any other value
     * yields an empty rectangle list.
     */
    public static final int LAYOUT_TYPE_LOCAL_SMALL = 3;
    /**
     * Every engine call goes through liveHost.getLivePushInstance(), and most entry points return
     * early when either is null.
     */
    private LivePushControl liveHost;
    private View parentView;
    private Handler handler;

    private View scaleView;

    /**
     * linkType is set by the start events and by onLinkMicRequested before any UI work. stopLink
     * does not reset it, so end reports after a link still see the last type.
     */
    private int linkType;//连线的具体类型,LINK_TYPE_BB,LINK_TYPE_BC,LINK_TYPE_BB_PK,LINK_TYPE_BC_JD
    /**
     * isCalling is true from a sent invitation until the peer answers, rejects, fails or times
     * out, or a local cancel arrives. Teardown paths use it to choose cancel over end while the
     * link is not yet live.
     */
    private boolean isCalling;

    /**
     * Holds the current peer and link state. Status 1 means live (see isLinking), stopLink sets 2,
     * and refreshLinkState keeps ticking only while status is 0 or 1. Each start event or incoming
     * request replaces it with a new model.
     */
    private ConnectingModel connectingModel;
    /**
     * Snapshot of the local preview's layout params, taken the first time a link layout is applied
     * and restored when status becomes 2. Nothing clears it, so every later link restores that
     * first snapshot.
     */
    private RelativeLayout.LayoutParams originalLayoutParams;

    /**
     * Created lazily in beginLinkUi, and only when link games are supported, so every use
     * null-checks it.
     */
    private LinkGameManager gameController;

    //连线中的时间
    private TextView linkTimeView;
    //连线状态文案
    private TextView linkStatusView;

    /**
     * Set true in onRemoteAccepted and false in onLocalAccept. Only the caller reports the
     * link-end event, and the PK panel is built with this role.
     */
    private boolean isCaller;//是否是发起方，true 发起方，false 被叫方

    /**
     * Wall-clock time of the peer's first video frame. A value of 0 means no frame arrived yet,
     * and stopLink then skips the end report.
     */
    private long linkStartTime;

    //等待连线界面相关
    private ConstraintLayout linkView;

    /**
     * These tip views are looked up in the Activity, not in the inflated container, so mContext
     * must be an Activity.
     */
    private View micTipLayout;
    private View micCloseView;
    private TextView micTipCountView;

    //-----------------------------------------------------
    //被叫方连线中界面控件
    private RelativeLayout peerLayout;
    private TUrlImageView headImage;
    private TextView nameView;
    private ImageView muteIcon;
    private ConfirmPopupWindow muteConfirmPopup;
    private boolean isMuted = false;
    private RelativeLayout remoteLayout;
    private LinkPkFrame pkPanel;

    //-------------------------------------------------------------
    //主播弹窗
    private JianbaoLinklistPopupWindow jianbaoLinkPopup;
    private BCLinkPopupWindow bcLinkPopup;
    LinkSearchPopup squareLinkPopup;

    /**
     * 0 while the local feed is in its own container, 1 after swapVideoWindows has exchanged the
     * two surfaces. It is also sent as the BC layout value in SEI and to setVideoLayout.
     */
    private int swapState = 0;

    private View stopLinkView;
    StopLinkPopupWindow stopLinkPopup;
    private NoticeDialog deviceSwitchDialog;
    /**
     * Seconds left on the headset tip. It is decremented by message 20002 and reset to 3 only in
     * stopLink.
     */
    private int countdown = 3;
    /**
     * Set to "matching" when the incoming request's source is matching, otherwise empty.
     * reportLinkEvent prefers it over connectingModel.from.
     */
    private String matchSource;

    /**
     * Chooses 540x960 over 360x640 for every start and respond call and for the sub size of the
     * 720x1280 push layout. Decided once in initView.
     */
    private boolean useHighResolution = true;
    /**
     * Layout values last requested by the layout-update event. 0 lets updateVideoLayout pick the
     * default for the link type, and beginLinkUi resets both to 0.
     */
    private int pushVideoLayout = 0;
    private int previewVideoLayout = 0;

    /**
     * The Handler is created here on the current thread's Looper, so construction needs a thread
     * that has one.
     */
    public AnchorLinkController(Context context, View parentView, LivePushControl liveHost) {
        super(context);
        this.liveHost = liveHost;
        this.parentView = parentView;
        handler = new Handler(this);

        // Java runs field initializers before the constructor body, so this remote-config value
        // overrides the true declared on the field further down.
        isSeiEnabled = TaoLiveOrangeConfig.isServerLinkOptEnabled();
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Without a stub no views are inflated and initView, which depends on mContainer, is
        // skipped.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_live_link_frame_5);
            mContainer = viewStub.inflate();
            initView();
        }
    }

    private void initView() {
        // Levels 0 and 1 qualify on any OS version, level 2 never does, and other levels qualify
        // only from Android Q. For example, level 3 on Android P takes the else branch and uses
        // 360x640.
        int deviceLevel = AliHardware.getDeviceLevel();
        //CPU机型分档，0、1档位或者非2档且系统在Q及以上时，检查黑名单后使用高清模式540*960，其他使用360*640模式
        if (deviceLevel == 0 || deviceLevel == 1 ||
                (deviceLevel != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            // A qualifying device still drops to 360x640 when its model appears in the
            // remote-config blacklist, which is empty by default.
            String blackList = OrangeConfig.getInstance().getConfig("taolive", "scale540PushBlackList", "");
            if (DeviceModelChecker.isInList(Build.MODEL, blackList)) {
                this.useHighResolution = false;
            }
        } else {
            this.useHighResolution = false;
        }


        bindLinkView();
        bindPeerViews();
        // Observers and the engine listener are attached only after the views are bound, since
        // several callbacks touch linkView, remoteLayout and muteIcon without null checks.
        EventCenter.getInstance().registerObserver(this);
        if (liveHost != null && liveHost.getLivePushInstance() != null) {
            liveHost.getLivePushInstance().setLinkMicStatusListeners(this);
        }

        micTipLayout = ((Activity) mContext).findViewById(R.id.audio_mic_tip_layout);
        micTipCountView = ((Activity) mContext).findViewById(R.id.audio_mic_tip_count_view);
        micCloseView = ((Activity) mContext).findViewById(R.id.audio_mic_close);
        // Closing the tip early also drops pending 20002 messages, so the countdown stops
        // rescheduling itself.
        micCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micTipLayout.setVisibility(View.GONE);
                handler.removeMessages(20002);
            }
        });
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    /**
     * Going to the background ends or cancels the link. For BC types the engine is told here and
     * stopLink gets false. Other types pass true so stopLink makes the engine call, and a pending
     * outgoing call is cancelled through the cancel event.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
            // The windows are swapped back first, so the local surface returns to the preview
            // container before teardown restores its layout.
            if (swapState == 1) {
                swapVideoWindows();//结束连线前，交换窗口到原始状态
            }

            if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {
                //由于退后台，结束连线
                if (isLinking()) {
                    liveHost.getLivePushInstance().endLinkLiveWithPeer(connectingModel.bUserId, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_BACK_GROUND_HANGUP);
                } else if (isCalling) {
                    // Posting the cancel event routes through onEvent's cancel branch, which calls
                    // the engine and resets isCalling.
                    EventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
                }
            }
            // For BC types this toast and stopLink run whether or not a link or call was active.
            Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
            stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_BACK_GROUND_HANGUP);

        } else {
            if (isLinking()) {
                stopLink(true, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_BACK_GROUND_HANGUP);//由于退后台，结束连线
            } else if (isCalling) {
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
            }
        }

    }

    /**
     * Unregisters first so no event arrives mid-teardown. It then clears every handler message,
     * which stops the refresh tick, the link timer and the tip countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregisterObserver(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pkPanel != null) {
            pkPanel.onDestroy();
        }

        if (deviceSwitchDialog != null) {
            deviceSwitchDialog.dismiss();
        }

        if (gameController != null) {
            gameController.release();
            gameController = null;
        }

        // The stop popup's listener is cleared before hiding and dismissing, removing its
        // reference back to this controller.
        if (stopLinkPopup != null) {
            stopLinkPopup.setIStopLinkInterface(null);
            stopLinkPopup.hide();
            stopLinkPopup.dismiss();
            stopLinkPopup = null;
        }

    }

    /**
     * Dispatches the names listed in observeEvents. Each start branch builds the JSON the peer
     * receives as bizContext, fixes linkType, and calls startLinkLiveWithPeer at the resolution
     * chosen in initView.
     */
    @Override
    public void onEvent(String event, Object data) {
        if ("gardelix_anchor_tool_link".equals(event)) {//点击连线
            Intent intent = (Intent) data;
            handleToolLink(intent);
        } else if ("gardelix_anchor_bc_link_start".equals(event)) {//BC业务主动发起连线
            // For BC, data must be the peer user id as a String.
            if (data == null) {
                return;
            }

            if (liveHost == null || liveHost.getLivePushInstance() == null) {
                return;
            }

            String sUId = (String) data;
            // The model and linkType are set before the PushSwitch2 check, so they stay in place
            // even when the start is refused.
            connectingModel = new ConnectingModel();
            connectingModel.bUserId = sUId;
            linkType = LINK_TYPE_BC;

            // While PushSwitch2.enabled is on, every link start is refused with a toast, and a
            // panel error is logged.
            if (PushSwitch2.enabled) {
                MultiLinkLogUtils.logCallLinkPanelError("1", "bc");
                ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                return;
            }

            if (!TextUtils.isEmpty(connectingModel.bUserId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("linkmicType", "BC");
                // getVideoInfo() and getLiveData() are read without null checks, so live data must
                // already be loaded when a start event arrives.
                jsonObject.put("room_id", LiveDataHolder.getVideoInfo().liveId);
                jsonObject.put("userId", Login.getUserId());
                jsonObject.put("avatarURL", Login.getHeadPicLink());

                JSONObject broadCasterInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (broadCasterInfo != null) {
                    jsonObject.put("nick", broadCasterInfo.getString("accountName"));
                    jsonObject.put("nickName", broadCasterInfo.getString("accountName"));
                }
                jsonObject.put("realUserId", Login.getUserId());//提供真实主播的id
                // Scene id 2 is passed for BC and jianbao calls, and 1 for anchor-to-anchor calls
                // in the bb branch.
                if (useHighResolution) {
                    liveHost.getLivePushInstance().startLinkLiveWithPeer(connectingModel.bUserId, 2, jsonObject.toJSONString(), 540, 960);
                } else {
                    liveHost.getLivePushInstance().startLinkLiveWithPeer(connectingModel.bUserId, 2, jsonObject.toJSONString(), 360, 640);
                }
                isCalling = true;
            }

            // BC starts its link UI now, at dial time. The jianbao branch instead waits for
            // onRemoteAccepted.
            beginLinkUi();
        } else if ("gardelix_anchor_jianbao_link_start".equals(event)) {//鉴宝业务主动发起连线
            if (data == null) {
                return;
            }

            if (liveHost == null || liveHost.getLivePushInstance() == null) {
                return;
            }

            String sUId = (String) data;
            connectingModel = new ConnectingModel();
            connectingModel.bUserId = sUId;
            // Same payload as BC but with linkmicType BC_JD and no realUserId, and no UI starts
            // here.
            linkType = LINK_TYPE_BC_JD;
            if (PushSwitch2.enabled) {
                MultiLinkLogUtils.logCallLinkPanelError("1", "bc_jb");
                ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                hideLinkViews();
                return;
            }

            if (!TextUtils.isEmpty(connectingModel.bUserId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("linkmicType", "BC_JD");
                jsonObject.put("room_id", LiveDataHolder.getVideoInfo().liveId);
                jsonObject.put("userId", Login.getUserId());
                jsonObject.put("avatarURL", Login.getHeadPicLink());
                JSONObject broadCasterInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (broadCasterInfo != null) {
                    jsonObject.put("nick", broadCasterInfo.getString("accountName"));
                    jsonObject.put("nickName", broadCasterInfo.getString("accountName"));
                }

                if (useHighResolution) {
                    liveHost.getLivePushInstance().startLinkLiveWithPeer(connectingModel.bUserId, 2, jsonObject.toJSONString(), 540, 960);
                } else {
                    liveHost.getLivePushInstance().startLinkLiveWithPeer(connectingModel.bUserId, 2, jsonObject.toJSONString(), 360, 640);
                }
                isCalling = true;
            }
        } else if ("gardelix_anchor_bb_link_start".equals(event)) {//主播间发起连麦
            // data is expected to be a ConnectingModel. A null model sends nothing, though it
            // still replaces the previous model.
            connectingModel = (ConnectingModel) data;

            if (liveHost == null || liveHost.getLivePushInstance() == null) {
                return;
            }

            if (connectingModel != null) {
                if (PushSwitch2.enabled) {
                    MultiLinkLogUtils.logCallLinkPanelError("1", "bb");
                    ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                    hideLinkViews();
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                JSONObject broadCasterInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (broadCasterInfo != null) {
                    jsonObject.put("nick", broadCasterInfo.getString("accountName"));
                    jsonObject.put("nickName", broadCasterInfo.getString("accountName"));
                }
                jsonObject.put("room_id", LiveDataHolder.getVideoInfo().liveId);
                jsonObject.put("userId", Login.getUserId());
                jsonObject.put("avatarURL", Login.getHeadPicLink());
                jsonObject.put("link_id", connectingModel.linkId);

                // Game capability fields are sent only when link games are supported. The peer
                // reads race_version and game_support back into bRaceVersion and bGameSupport.
                if (LiveFeatureSwitch.isLinkGameSupported()) {
                    jsonObject.put("race_version", String.valueOf(MediaChainEngine.getVersion(1, 0)));
                    jsonObject.put("game_support", "1");
                }

                if (connectingModel.extend != null) {//PK类型的连麦
                    jsonObject.put("pkId", connectingModel.extend.pkId);
                    jsonObject.put("pkType", connectingModel.extend.pkType);
                    jsonObject.put("pkTheme", connectingModel.extend.pkTheme);
                    // PK times go out in whole seconds; for example, a prepareTime of 10000 ms is
                    // sent as 10. onLinkMicRequested multiplies the same pkPreparigTime and
                    // pkTimeout keys back by 1000.
                    jsonObject.put("pkPreparigTime", connectingModel.extend.prepareTime / 1000);
                    jsonObject.put("pkTimeout", connectingModel.extend.timeOut / 1000);
                    jsonObject.put("linkmicType", toLinkMicType(connectingModel.extend.pkType));

                    linkType = toLinkType(connectingModel.extend.pkType);

                    // A matching source makes the callee accept without a popup; see
                    // onLinkMicRequested.
                    if (connectingModel.extend.matching) {
                        jsonObject.put("source", "matching");
                    }
                } else {
                    jsonObject.put("pkType", 0);
                    jsonObject.put("linkmicType", "BB");
                    linkType = LINK_TYPE_BB;
                }

                if (useHighResolution) {
                    liveHost.getLivePushInstance().startLinkLiveWithPeer(connectingModel.bUserId, 1, jsonObject.toJSONString(), 540, 960);
                } else {
                    liveHost.getLivePushInstance().startLinkLiveWithPeer(connectingModel.bUserId, 1, jsonObject.toJSONString(), 360, 640);
                }

                isCalling = true;
            }

        } else if ("gardelix_anchor_link_local_accept".equals(event)) {//表示本端接受连麦
            // Runs on the callee after the confirm popup, or at once for matched requests.
            // connectingModel must already hold the caller, as built in onLinkMicRequested.
            if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {

                // Without live data no answer is sent, since the payload reads the broadcaster
                // from it.
                if (LiveDataManager.getInstance().getLiveData() == null) {
                    return;
                }

                // Under PushSwitch2 the call is answered with an explicit refusal rather than left
                // ringing.
                if (PushSwitch2.enabled) {
                    ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                    hideLinkViews();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reason", "对方不支持连线");
                    jsonObject.put("reasonCode", "module_not_support");
                    if (useHighResolution) {
                        liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, false, jsonObject.toJSONString(), 540, 960);
                    } else {
                        liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, false, jsonObject.toJSONString(), 360, 640);
                    }
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                JSONObject broadCasterInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (broadCasterInfo != null) {
                    jsonObject.put("nick", broadCasterInfo.getString("accountName"));
                    jsonObject.put("nickName", broadCasterInfo.getString("accountName"));
                }
                jsonObject.put("room_id", LiveDataHolder.getVideoInfo().liveId);
                // The accept payload carries the push user id, while the start payloads carry the
                // login user id.
                jsonObject.put("userId", PushControllerManager.getPushUserId());
                jsonObject.put("avatarURL", Login.getHeadPicLink());

                if (connectingModel != null && connectingModel.extend != null) {//PK类型的连麦
                    jsonObject.put("pkId", connectingModel.extend.pkId);
                    jsonObject.put("pkType", connectingModel.extend.pkType);
                    jsonObject.put("pkTheme", connectingModel.extend.pkTheme);
                    jsonObject.put("pkPreparigTime", connectingModel.extend.prepareTime / 1000);
                    jsonObject.put("pkTimeout", connectingModel.extend.timeOut / 1000);
                    jsonObject.put("linkmicType", toLinkMicType(connectingModel.extend.pkType));
                }

                if (LiveFeatureSwitch.isLinkGameSupported()) {
                    jsonObject.put("race_version", String.valueOf(MediaChainEngine.getVersion(1, 0)));
                    jsonObject.put("game_support", "1");
                }

                // For PK links the server PK status is updated first, and the call is answered
                // only from the network callback. This lets the answer carry the server-issued PK
                // times.
                if (connectingModel.extend != null) {
                    //更新PK状态为连线中
                    PKLinkUpdateInfoBusiness sender = new PKLinkUpdateInfoBusiness(new INetworkListener() {
                        @Override
                        public void onSystemError(int code, NetResponse response, Object reserve) {
                            // System errors take the same path as business errors: the call is
                            // refused with reasonCode updatePKInfoFailed and a retry toast.
                            onError(code, response, reserve);
                        }

                        @Override
                        public void onSuccess(int code, NetResponse response, NetBaseOutDo baseOutDo, Object reserve) {
                            PKLinkUpdateInfoResponse pkLinkUpdateInfoResponse = (PKLinkUpdateInfoResponse) baseOutDo;
                            //PK状态更新成功，下发PK时间
                            LinkLiveCreatePKResponseData linkLiveCreatePKResponseData = pkLinkUpdateInfoResponse.getData();
                            // The times go into the answer as strings, for the caller's
                            // setNewPkStringStatus. They also go into this side's model for its
                            // own countdown.
                            if (linkLiveCreatePKResponseData != null && linkLiveCreatePKResponseData.model != null && linkLiveCreatePKResponseData.model.bbLinkPkGameDTO != null) {
                                jsonObject.put("pkPrepareStartTime", String.valueOf(linkLiveCreatePKResponseData.model.bbLinkPkGameDTO.pkPrepareStartTime));
                                jsonObject.put("pkStartTime", String.valueOf(linkLiveCreatePKResponseData.model.bbLinkPkGameDTO.pkStartTime));
                                jsonObject.put("pkEndTime", String.valueOf(linkLiveCreatePKResponseData.model.bbLinkPkGameDTO.pkEndTime));
                                connectingModel.extend.setNewPkStatus(linkLiveCreatePKResponseData.model.bbLinkPkGameDTO.pkPrepareStartTime,linkLiveCreatePKResponseData.model.bbLinkPkGameDTO.pkStartTime, linkLiveCreatePKResponseData.model.bbLinkPkGameDTO.pkEndTime);
                            }
                            if (useHighResolution) {
                                liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, true, jsonObject.toJSONString(), 540, 960);
                            } else {
                                liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, true, jsonObject.toJSONString(), 360, 640);
                            }
                        }

                        @Override
                        public void onError(int code, NetResponse response, Object reserve) {
                            // A fresh object shadows the accept payload, so the refusal carries
                            // only the reason fields.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("reason", "连线失败，请重试");
                            jsonObject.put("reasonCode", "updatePKInfoFailed");

                            if (useHighResolution) {
                                liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, false, jsonObject.toJSONString(), 540, 960);
                            } else {
                                liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, false, jsonObject.toJSONString(), 360, 640);
                            }
                            ToastUtils2.showToast(mContext, "连线失败，请重试");
                        }
                    });

                    PKLinkUpdateInfoRequest request = new PKLinkUpdateInfoRequest();
                    request.pkId = connectingModel.extend.pkId;
                    request.status = 2;
                    request.liveId = LiveDataHolder.getVideoInfo().liveId;
                    // pkTypes 3 and 4 send request version 2.0, and other types keep the request's
                    // default.
                    if (connectingModel.extend.pkType == 3) {
                        request.setVERSION("2.0");
                    }

                    if (connectingModel.extend.pkType == 4) {
                        request.setVERSION("2.0");
                    }

                    sender.updatePkLinkInfo(request);
                } else {
                    if (useHighResolution) {
                        liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, true, jsonObject.toJSONString(), 540, 960);
                    } else {
                        liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, true, jsonObject.toJSONString(), 360, 640);
                    }

                }

            }
        } else if ("gardelix_anchor_link_local_reject".equals(event)) {//表示本端拒绝连麦
            if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {

                // The refusal goes to the engine first, with no reason payload. The later PK
                // status update to -2 does not act on its result.
                if (useHighResolution) {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, false, null, 540, 960);
                } else {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(connectingModel.bUserId, false, null, 360, 640);
                }

                if (connectingModel.extend != null) {
                    //更新PK状态为已拒绝
                    PKLinkUpdateInfoBusiness sender = new PKLinkUpdateInfoBusiness(new INetworkListener() {
                        @Override
                        public void onSystemError(int code, NetResponse response, Object reserve) {
                        }

                        @Override
                        public void onSuccess(int code, NetResponse response, NetBaseOutDo baseOutDo, Object reserve) {

                        }

                        @Override
                        public void onError(int code, NetResponse response, Object reserve) {
                        }
                    });

                    PKLinkUpdateInfoRequest request = new PKLinkUpdateInfoRequest();
                    request.pkId = connectingModel.extend.pkId;
                    request.status = -2;
                    request.liveId = LiveDataHolder.getVideoInfo().liveId;
                    if (connectingModel.extend.pkType == 3) {
                        request.setVERSION("2.0");
                    }

                    if (connectingModel.extend.pkType == 4) {
                        request.setVERSION("2.0");
                    }

                    sender.updatePkLinkInfo(request);
                }
            }
        } else if ("gardelix_anchor_link_local_cancel".equals(event)) {//表示取消连麦
            // Only isCalling is reset here. The model and any visible UI are left as they are.
            if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {
                liveHost.getLivePushInstance().cancelLinkLiveWithPeer(connectingModel.bUserId);
                isCalling = false;
            }
        } else if ("gardelix_anchor_link_update_video_layout".equals(event)) {
            // data is a JSON string with push_video_layout and preview_video_layout, and a missing
            // key reads as 0, which selects the default layout. A parse or cast failure is
            // swallowed.
            try {
                JSONObject jsonObject = JSONObject.parseObject((String) data);
                this.pushVideoLayout = jsonObject.getIntValue("push_video_layout");
                this.previewVideoLayout = jsonObject.getIntValue("preview_video_layout");
                // Passing false forces setVideoLayout even when the SEI text is unchanged.
                // applyLinkLayout then moves the views to the new preview rectangles.
                updateVideoLayout(pushVideoLayout, previewVideoLayout, false);
                applyLinkLayout();
            } catch (Exception e) {

            }
        } else if ("gardelix_anchor_tool_link_interrupted".equals(event)) {//连线中断，结束连麦
            // These three events act only while status is 1, so they are ignored during dialing.
            if (isLinking()) {
                hangUpOnNetworkError();
            }
        } else if ("gardelix_anchor_tool_link_quit_tip".equals(event)) {//手动挂断
            if (isLinking()) {
                hangUpLink();
            }
        } else if ("gardelix_anchor_tool_link_hangup_notify".equals(event)) {//对方挂断
            if (isLinking()) {
                // The engine already knows the remote side left, so stopLink is not asked to call
                // endLinkLiveWithPeer.
                stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_REMOTE_LEFT);
            }
        }
    }

    public boolean isPlayingGame() {
        return gameController != null && gameController.isInGame();
    }

    /**
     * Maps linkType to a log type, with both PK types logged as bb_pk_gift. The match source is
     * matchSource first, else connectingModel.from with "random" renamed "matching"; for example,
     * from "random" with an empty matchSource logs "matching".
     */
    private void reportLinkEvent(String status, String role, String reason) {
        String type = "";
        switch (linkType) {
            case LINK_TYPE_BB:
                type = "bb";
                break;
            case LINK_TYPE_BB_PK:
            case LINK_TYPE_BB_PK_GIFT:
                type = "bb_pk_gift";
                break;
            case LINK_TYPE_BC:
                type = "bc";
                break;
            case LINK_TYPE_BC_JD:
                type = "bc_jd";
            default:
                break;
        }

        String match = "";
        if (!TextUtils.isEmpty(matchSource)) {
            match = matchSource;
        } else if (connectingModel != null && !TextUtils.isEmpty(connectingModel.from)) {
            if (connectingModel.from.equals("random")) {
                match = "matching";
            } else {
                match = connectingModel.from;
            }
        }

        Map<String, String> reservedMap = new HashMap<>();
        // link_id goes into the reserved map only when the model has a non-empty one.
        if (connectingModel != null && !TextUtils.isEmpty(connectingModel.linkId)) {
            reservedMap.put("link_id", connectingModel.linkId);
        }
        MultiLinkLogUtils.logLinkRequest(type, match, role, status, reason, reservedMap);
    }

    /**
     * Only LINK_TYPE_BB_PK with pkType 4 shows the icon, and every other link type hides it. A
     * LINK_TYPE_BB_PK model without extend leaves the visibility unchanged.
     */
    private void updateMuteIcon() {
        if (linkType != LINK_TYPE_BB_PK) {
            muteIcon.setVisibility(View.GONE);
        } else {
            if (connectingModel != null && connectingModel.extend != null) {
                if (connectingModel.extend.pkType == 4) {//礼物PK
                    muteIcon.setVisibility(View.VISIBLE);
                } else {
                    muteIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * These are the names onEvent branches on, so this list and those branches must change
     * together.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_jianbao_link_start", "gardelix_anchor_bc_link_start", "gardelix_anchor_bb_link_start",
                "gardelix_anchor_link_local_accept", "gardelix_anchor_link_local_reject", "gardelix_anchor_link_local_cancel", "gardelix_anchor_link_update_video_layout",
                "gardelix_anchor_tool_link", "gardelix_anchor_tool_link_interrupted", "gardelix_anchor_tool_link_quit_tip", "gardelix_anchor_tool_link_hangup_notify"};
    }

    /**
     * Caller side: the peer accepted the outgoing call. The accept event is posted before any
     * local UI work.
     */
    @Override
    public void onRemoteAccepted(String remoteUserId, int sceneId, String bizContext) {
        isCaller = true;

        EventCenter.getInstance().postEvent("gardelix_anchor_link_remote_accept");
        isCalling = false;
        // BC already started its UI at dial time, so here only jianbao starts it. Both hide the
        // waiting status text.
        if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
            if (linkType == LINK_TYPE_BC_JD) {//接受了鉴宝的连麦邀请
                beginLinkUi();
            }
            linkStatusView.setVisibility(View.GONE);
        } else {
            //已接受连线
            try {
                // The callee's game capability and server PK times come from its answer. A
                // malformed bizContext is swallowed, and the link still starts with the model's
                // existing values.
                JSONObject jsonObject = JSONObject.parseObject(bizContext);
                connectingModel.bRaceVersion = jsonObject.getIntValue("race_version");
                connectingModel.bGameSupport = jsonObject.getBooleanValue("game_support");

                //更新PK状态
                if (connectingModel.extend != null) {
                    connectingModel.extend.setNewPkStringStatus(jsonObject.getString("pkPrepareStartTime"),jsonObject.getString("pkStartTime"), jsonObject.getString("pkEndTime"));
                }

            } catch (Exception e) {

            }


            beginLinkUi();

            // After the UI starts, a server request records the caller and callee users and rooms.
            // Its result is not awaited, and failures are swallowed.
            try {
                TBRequest request = new TBRequest();
                request.apiName = "mtop.taobao.hector.anchor.link.event.msg";
                request.apiVersion = "1.0";
                request.needLogin = true;
                request.responseClass = TBResponse.class;
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("callUserId", Login.getUserId());
                requestMap.put("callLiveId", LiveDataHolder.getVideoInfo().liveId);
                requestMap.put("calledUserId", remoteUserId);
                requestMap.put("calledLiveId", connectingModel.bRoomId);
                request.paramMap = requestMap;
                new NetworkRequest().sendRequest(null, request);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Only LINK_TYPE_BC is torn down here. Other types, jianbao included, forward bizContext on an
     * event for the calling UI.
     */
    @Override
    public void onRemoteReject(String remoteUserId, String bizContext) {
        isCalling = false;
        if (linkType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连线失败，对方未应答", Toast.LENGTH_SHORT).show();

            linkView.setVisibility(View.GONE);
            remoteLayout.setVisibility(View.GONE);

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // The engine already rejected the call, so stopLink gets false.
            stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_REMOTE_REJECT);

            reportLinkEvent("failed", null, "remote_reject");
        } else {
            EventCenter.getInstance().postEventWithData("gardelix_anchor_link_remote_reject", bizContext);
        }
    }

    /**
     * BC types pass true, so stopLink also calls endLinkLiveWithPeer, and they act only when a
     * model exists. Anchor types pass false.
     */
    @Override
    public void onPeerEndLinkMic(String peerUserId) {
        if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
            if (connectingModel != null) {
                if (swapState == 1) {
                    swapVideoWindows();//结束连线前，交换窗口到原始状态
                }
                Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
                stopLink(true, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_REMOTE_LEFT);
            }
        } else {
            ToastUtils2.showToast(mContext, "连线已结束");
            stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_REMOTE_LEFT);
        }

    }

    /**
     * Screens an incoming invitation, refusing it with a reason code when this anchor is busy or
     * cannot link, then builds connectingModel from the caller's ext JSON. Matched requests are
     * accepted at once. Others show a confirm popup whose choice returns as accept or reject
     * events. Any exception is swallowed and leaves the call unanswered here, for example
     * unparsable ext.
     */
    @Override
    public void onLinkMicRequested(String userId, String ext) {
        try {
            // Invitations carrying this anchor's own push user id are ignored.
            if (userId.equals(PushControllerManager.getPushUserId())) {
                return;
            }

            if (liveHost == null || !liveHost.canLinkLive() || liveHost.isMultiLinking() || isLinking()) {//多人连线中或已在连线中时不允许再连线
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("reason", "对方正在连线中");
                jsonObject.put("reasonCode", "linked");
                // Each refusal answers at the same resolution an accept would use, plus a reason
                // and reasonCode.
                if (useHighResolution) {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(userId, false, jsonObject.toJSONString(), 540, 960);
                } else {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(userId, false, jsonObject.toJSONString(), 360, 640);
                }
                return;
            }

            // Refusals are checked in order: busy ("linked"), then experiment params present
            // ("module_not_support"), then the extension switch off ("versionNotSupport").
            if (FeatureManager.experimentParams != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("reason", "对方不支持连线");
                jsonObject.put("reasonCode", "module_not_support");
                if (useHighResolution) {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(userId, false, jsonObject.toJSONString(), 540, 960);
                } else {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(userId, false, jsonObject.toJSONString(), 360, 640);
                }
                return;
            } else if (!ExtendsCompat.enableLinkLive()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("reason", "对方不支持连线");
                jsonObject.put("reasonCode", "versionNotSupport");
                if (useHighResolution) {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(userId, false, jsonObject.toJSONString(), 540, 960);
                } else {
                    liveHost.getLivePushInstance().respondToLinkLiveCall(userId, false, jsonObject.toJSONString(), 360, 640);
                }
                return;
            }

            // The requested event is posted before ext is parsed, so listeners see it even if
            // parsing then fails.
            EventCenter.getInstance().postEvent("gardelix_anchor_link_mic_requested");
            JSONObject jsonObject = JSONObject.parseObject(ext);
            int pkType = jsonObject.getIntValue("pkType");
            // linkType is overwritten from the caller's pkType before anything reads it. For
            // example, pkType 0 gives LINK_TYPE_BB.
            linkType = toLinkType(pkType);

            LiveLinkageSpecificuserInfo userInfo = new LiveLinkageSpecificuserInfo();
            userInfo.userId = jsonObject.getString("userId");
            userInfo.liveId = jsonObject.getString("room_id");
            userInfo.avatar = jsonObject.getString("avatarURL");
            userInfo.userNick = jsonObject.getString("nickName");
            userInfo.linkId = jsonObject.getString("link_id");


            connectingModel = new ConnectingModel();
            connectingModel.bUserId = userInfo.userId;
            connectingModel.bRoomId = userInfo.liveId;
            connectingModel.bAvatar = userInfo.avatar;
            connectingModel.bNick = userInfo.userNick;
            connectingModel.bizCode = "link";
            connectingModel.linkId = userInfo.linkId;//给日志提供id
            connectingModel.bRaceVersion = jsonObject.getIntValue("race_version");
            connectingModel.bGameSupport = jsonObject.getBooleanValue("game_support");

            // An open search popup is hidden so the confirm popup or auto-accept is not covered.
            if (squareLinkPopup != null) {
                squareLinkPopup.hide();
            }

            if (linkType == LINK_TYPE_BB_PK || linkType == LINK_TYPE_BB_PK_GIFT) {
                //PK相关的信息
                connectingModel.extend = new PKGameStatusModel();
                connectingModel.extend.pkId = jsonObject.getString("pkId");
                connectingModel.extend.pkType = pkType;
                connectingModel.extend.pkTheme = jsonObject.getString("pkTheme");
                connectingModel.extend.pkStatus = "1";//连线中
                // The caller's seconds are turned back into milliseconds; for example,
                // pkPreparigTime 10 gives prepareTime 10000. The countdown starts from prepareTime
                // in status "1".
                connectingModel.extend.prepareTime = jsonObject.getIntValue("pkPreparigTime") * 1000;
                connectingModel.extend.timeOut = jsonObject.getIntValue("pkTimeout") * 1000;
                connectingModel.extend.pkRemainingTime = connectingModel.extend.prepareTime;
            }

            // containsKey guards the equals call, so a request without source takes the popup
            // path.
            if (jsonObject.containsKey("source") && jsonObject.getString("source").equals("matching")) {
                matchSource = "matching";
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_accept");
            } else {
                matchSource = "";
                // The popup gets the PK type through a minimal PKInfoModel holding only gameType.
                ConfirmLinkPopupWindow confirmLinkPopup = new ConfirmLinkPopupWindow(mContext, linkType, pkType, true, userInfo);
                if (linkType == LINK_TYPE_BB_PK || linkType == LINK_TYPE_BB_PK_GIFT) {
                    PKInfoModel pkInfoModel = new PKInfoModel();
                    pkInfoModel.bbLinkPkGameDTO = new PKGameModel();
                    pkInfoModel.bbLinkPkGameDTO.gameType = pkType;
                    confirmLinkPopup.setPKInfo(pkInfoModel);
                }
                confirmLinkPopup.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * pkType 3 gives LINK_TYPE_BB_PK_GIFT, 1, 2 or 4 give LINK_TYPE_BB_PK, and 0 or any other
     * value gives LINK_TYPE_BB.
     */
    private int toLinkType(int pkType) {
        if (pkType == 3) {
            return LINK_TYPE_BB_PK_GIFT;
        }
        if (pkType == 2 || pkType == 1 || pkType == 4) {
            return LINK_TYPE_BB_PK;
        } else {
            return LINK_TYPE_BB;
        }
    }

    /**
     * String counterpart of toLinkType, sent as linkmicType. Both must map the same pkTypes.
     */
    private String toLinkMicType(int pkType) {
        if (pkType == 3) {
            return "BB_PK_GIFT";
        } else if (pkType == 2 || pkType == 1 || pkType == 4) {
            return "BB_PK";
        } else {
            return "BB";
        }
    }

    /**
     * Only LINK_TYPE_BC ends locally, logging "crc_failed_" plus the code; for example, code 5
     * logs crc_failed_5. Other types forward the code on an event.
     */
    @Override
    public void onLinkCallFailed(String userId, int errorCode) {
        isCalling = false;
        if (linkType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连线失败，对方未应答", Toast.LENGTH_SHORT).show();
            stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_CALL_TIMEOUT);

            reportLinkEvent("failed", null, "crc_failed_" + errorCode);
        } else {
            EventCenter.getInstance().postEventWithData("gardelix_anchor_link_call_failed", errorCode);
        }
    }

    /**
     * For non-BC types the outgoing call is also cancelled with the engine before the timeout
     * event is posted.
     */
    @Override
    public void onLinkTimeOut() {
        isCalling = false;
        if (linkType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连线失败，对方未应答", Toast.LENGTH_SHORT).show();
            stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_CALL_TIMEOUT);
            reportLinkEvent("failed", null, "call_timeout");
        } else {
            if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {
                liveHost.getLivePushInstance().cancelLinkLiveWithPeer(connectingModel.bUserId);
            }
            EventCenter.getInstance().postEvent("gardelix_anchor_link_call_timeout");
        }
    }

    @Override
    public void onRemoteCancel() {
        EventCenter.getInstance().postEvent("gardelix_anchor_link_remote_cancel");
    }

    /**
     * Callee side: starts the link UI once the engine confirms the local answer, provided a model
     * and engine exist.
     */
    @Override
    public void onLocalAccept() {
        isCaller = false;
        if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {
            beginLinkUi();
        }
    }

    /**
     * The first peer frame marks the link as established. linkStartTime starts the duration used
     * by the BC timer and reportLinkEnd, and a "succeed" event is logged with this side's role.
     */
    @Override
    public void onRemoteFirstVideoFrame() {
        linkStartTime = System.currentTimeMillis();

        String role = "caller";
        if (!isCaller) {
            role = "callee";
        }
        //收到对方第一帧，连线建立，启动连线计时
        if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
            // Only BC types show the elapsed time. Message 20000 reschedules itself every second
            // in handleMessage until stopLink clears the queue.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(20000, 1000);
            }
        }
        reportLinkEvent("succeed", role, null);
    }

    /**
     * A capture freeze ends a live link with the network-error path. During dialing it is ignored.
     */
    @Override
    public void onCaptureFreezed(String reason) {
        //采集卡顿，需要挂断连麦
        if (!isLinking()) {
            return;
        } else {
            hangUpOnNetworkError();
            ToastUtils2.showCustomToast(mContext, "连线异常，请重试~");
        }
    }

    @Override
    public void onLinkMicMixMode(String mixMode) {
        // Only with the server link option on does the engine's mix mode decide isSeiEnabled. With
        // "serverMix", SEI is sent inside the video layout; any other mode writes custom SEI
        // directly.
        if (TaoLiveOrangeConfig.isServerLinkOptEnabled()) {
            isSeiEnabled = TextUtils.equals("serverMix", mixMode);
        }
    }

    @Override
    public void onLinkMicAnswerError() {
        hangUpOnNetworkError();
    }

    /**
     * Status 1 is set by the first refresh tick and left by stopLink, so isLinking stays false
     * while a call is only dialing.
     */
    public boolean isLinking() {
        return connectingModel != null && connectingModel.status == 1;
    }

    private void bindLinkView() {
        linkView = mContainer.findViewById(R.id.bc_link_view);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {//大二连麦点击左右切换窗口
                    swapVideoWindows();
                }
            }
        });
        linkStatusView = mContainer.findViewById(R.id.bc_link_status_tv);

        linkTimeView = (TextView) mContainer.findViewById(R.id.bc_link_time);
        scaleView = mContainer.findViewById(R.id.bc_link_scale);


        // The end button takes the same path as the quit-tip event.
        View endView = mContainer.findViewById(R.id.bc_link_end);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUpLink();
            }
        });
    }

    /**
     * Manual hang-up. BC types end or cancel with the engine, post host_cancel with the live topic
     * and stop at once. Anchor types open a confirm dialog instead. The link card is hidden in
     * every case.
     */
    private void hangUpLink() {
        if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {
            if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
                if (swapState == 1) {
                    swapVideoWindows();//结束连线前，交换窗口到原始状态
                }

                // A live link is ended and a pending call cancelled. stopLink then gets false,
                // because the engine was already told here.
                if (isLinking()) {
                    liveHost.getLivePushInstance().endLinkLiveWithPeer(connectingModel.bUserId, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_BY_SELF);
                } else if (isCalling) {
                    liveHost.getLivePushInstance().cancelLinkLiveWithPeer(connectingModel.bUserId);
                }

                MtopTaobaoIliadLiveLinkageStatusUpdateRequest request = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                request.setStatus("host_cancel");
                // getLiveData() is read without a null check, so live data must be loaded. The
                // topic ties the status update to this live.
                request.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
                LinkRequestSender.sendStatusUpdate(request, null);
                Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
                stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_BY_SELF);
            } else {
                showStopLinkDialog();
            }
        }
        linkView.setVisibility(View.GONE);
    }

    /**
     * The popup is built once and reused. Its confirm ends the link through the engine and then
     * dismisses the popup.
     */
    private void showStopLinkDialog() {
        if (stopLinkPopup == null) {
            stopLinkPopup = new StopLinkPopupWindow(mContext);
            stopLinkPopup.setIStopLinkInterface(new StopLinkPopupWindow.StopLinkListener() {

                @Override
                public void onConfirm() {
                    stopLink(true, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_BY_SELF);
                    stopLinkPopup.dismiss();
                }
            });
        }

        stopLinkPopup.show();
    }

    /**
     * Same flow as hangUpLink but with the network-error stop code. Anchor types stop immediately
     * instead of asking for confirmation.
     */
    private void hangUpOnNetworkError() {
        if (connectingModel != null && liveHost != null && liveHost.getLivePushInstance() != null) {
            if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
                if (swapState == 1) {
                    swapVideoWindows();//结束连线前，交换窗口到原始状态
                }

                if (isLinking()) {
                    liveHost.getLivePushInstance().endLinkLiveWithPeer(connectingModel.bUserId, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_NETWORK_ERROR_HANGUP);
                } else if (isCalling) {
                    liveHost.getLivePushInstance().cancelLinkLiveWithPeer(connectingModel.bUserId);
                }

                MtopTaobaoIliadLiveLinkageStatusUpdateRequest request = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                request.setStatus("host_cancel");
                request.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
                LinkRequestSender.sendStatusUpdate(request, null);
                Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
                stopLink(false, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_NETWORK_ERROR_HANGUP);
            } else {
                stopLink(true, TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_NETWORK_ERROR_HANGUP);
            }
        }
        linkView.setVisibility(View.GONE);
    }

    private void bindPeerViews() {
        headImage = (TUrlImageView) mContainer.findViewById(R.id.taolive_connection_head);
        nameView = (TextView) mContainer.findViewById(R.id.taolive_connection_name);
        stopLinkView = mContainer.findViewById(R.id.tb_anchor_stop_link);
        muteIcon = (ImageView) mContainer.findViewById(R.id.taolive_connection_mute);
        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmuting happens at once, while muting asks first. isMuted flips only when the
                // engine call is made, and buildBbPkSei reports it as the peer's tracksMask.
                if (isMuted) {
                    muteRemoteAudio2(connectingModel.bUserId, false);
                    isMuted = !isMuted;
                    muteIcon.setImageResource(R.drawable.tb_anchor_link_unmute);
                } else {
                    // The confirm popup is built once; its title, text and buttons are reset on
                    // every use with the current peer's nick.
                    if (muteConfirmPopup == null) {
                        muteConfirmPopup = new ConfirmPopupWindow(mContext);
                        muteConfirmPopup.hideCloseView();
                    }
                    muteConfirmPopup.setTitle("确认静音？");
                    muteConfirmPopup.setDesc("确认是否关闭" + connectingModel.bNick + "在你直播间的声音");
                    muteConfirmPopup.setPositiveBtn("确定", view -> {
                        muteConfirmPopup.dismiss();
                        muteRemoteAudio2(connectingModel.bUserId, true);
                        isMuted = !isMuted;
                        muteIcon.setImageResource(R.drawable.tb_anchor_link_muteed);
                    });
                    muteConfirmPopup.setNegativeBtn("取消", view -> {
                        muteConfirmPopup.dismiss();
                    });
                    muteConfirmPopup.show();
                }
            }
        });

        stopLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopLinkDialog();
            }
        });

        peerLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_connection_peer_layout);
        remoteLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_remote_layout);
    }

    /**
     * Wraps the single peer id in a list for the engine's multi-user mute call.
     */
    private void muteRemoteAudio2(String rUid, boolean isMute) {
        ArrayList<String> rUids = new ArrayList<>();
        rUids.add(rUid);
        liveHost.getLivePushInstance().muteRemoteAudio(rUids, isMute, false);
    }

    /**
     * Exchanges the first SurfaceView of the local preview container with that of the remote
     * container, toggling swapState between 0 and 1. It acts only while the link is live, the
     * remote-config switch (default true) allows it, and both containers have a child.
     */
    private void swapVideoWindows() {
        if (!isLinking()) return;
        if (liveHost == null || liveHost.getLivePushInstance() == null) return;

        if (!TaoLiveOrangeConfig.getBooleanConfig("enableSwitchWindow", true)) return;

        RelativeLayout localWin = liveHost.getLivePushInstance().getView();
        if (localWin == null || localWin.getChildCount() <= 0) return;
        if (remoteLayout == null || remoteLayout.getChildCount() <= 0) return;

        // The casts assume each container's first child is its video SurfaceView.
        SurfaceView v1 = (SurfaceView) localWin.getChildAt(0);
        SurfaceView v2 = (SurfaceView) remoteLayout.getChildAt(0);
        if (v1 == null || v2 == null) return;

        swapState = (1 - swapState);
        // Both views are detached before being re-added, because an Android View can have only one
        // parent.
        localWin.removeView(v1);
        remoteLayout.removeView(v2);
        // The local surface, which now sits in the small remote window, is marked as a media
        // overlay so it draws above the full-window surface.
        v1.setZOrderMediaOverlay(true);
        v2.setZOrderMediaOverlay(false);

        localWin.addView(v2, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        remoteLayout.addView(v1, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Viewers learn the new arrangement through SEI and the engine through setVideoLayout,
        // both keyed by swapState.
        sendBcSeiLayout();
        liveHost.getLivePushInstance().setVideoLayout(PushControllerManager.getPushUserId(), connectingModel.bUserId, false, swapState);
    }

    /**
     * Writes the BC SEI for the swapped state with both flag values of setCustomSei. Any failure,
     * such as a null model, is swallowed.
     */
    private void sendBcSeiLayout() {
        try {

            JSONObject otherObject = new JSONObject();

            otherObject.put("bizCode", "link");

            JSONArray params = new JSONArray();
            params.add(connectingModel.bUserId + "-" + 0 + "-" + 1);
            otherObject.put("params", params);

            JSONArray rects = new JSONArray();
            // Same numbers as the peer's small rectangle in the 720x1280 push layout for type 1.
            rects.add("504-870-180-320");
            otherObject.put("rect", rects);

            otherObject.put("baseSize", "720-1280");
            otherObject.put("linkmicType", "BC");

            JSONObject bc = new JSONObject();
            bc.put("layout", swapState);

            otherObject.put("linkmicBC", bc);


            liveHost.getLivePushInstance().setCustomSei(connectingModel.bUserId, otherObject.toJSONString(), false);
            liveHost.getLivePushInstance().setCustomSei(connectingModel.bUserId, otherObject.toJSONString(), true);
        } catch (Exception e) {

        }
    }


    //使用计算获取
    private void updateLinkTime() {
        // Elapsed whole seconds since the first peer frame. A negative span, as when the wall
        // clock moves back, shows nothing.
        long linkTime = (System.currentTimeMillis() - linkStartTime) / 1000;
        if (linkTime < 0) {
            return;
        }

        // For example, 3725 s gives hour 1, minute 2, second 5, shown as "01:02:05". 125 s gives
        // "02:05" without the hour field.
        int hour = (int) linkTime / 3600;
        int minute = (int) (linkTime - hour * 60 * 60) / 60;
        int second = (int) (linkTime - hour * 60 * 60 - minute * 60);
        linkTimeView.setVisibility(View.VISIBLE);
        if (hour > 0) {
            linkTimeView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        } else {
            linkTimeView.setText(String.format("%02d:%02d", minute, second));
        }
    }


    @Override
    public boolean handleMessage(Message message) {
        // Message 20000 refreshes the timer and schedules the next, so it runs once a second until
        // the queue is cleared.
        if (message.what == 20000) {
            updateLinkTime();
            handler.sendEmptyMessageDelayed(20000, 1000);
        } else if (message.what == 20002) {
            // With countdown 3 the label reads 2 after one second and 1 after two, and the tip
            // hides after three.
            countdown--;
            if (countdown == 0) {
                micTipLayout.setVisibility(View.GONE);
            } else {
                micTipCountView.setText("(" + countdown + "s后消失)");
                handler.sendEmptyMessageDelayed(20002, 1000);
            }
        } else if (message.what == 0) {//倒计时更新
            refreshLinkState();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * One tick of the live link. It writes SEI for the link type. If status is neither 0 nor 1, it
     * tears down the link views; otherwise it keeps them shown, advances PK timing and schedules
     * the next tick in one second. stopLink calls it once after setting status 2, so the final SEI
     * and restored window come from here.
     */
    private void refreshLinkState() {
        if (connectingModel == null || liveHost == null || liveHost.getLivePushInstance() == null) {
            return;
        }

        updateMuteIcon();

        if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
            writeBcSei(linkType);
        }
        if (linkType == LINK_TYPE_BB || linkType == LINK_TYPE_BB_PK_GIFT) {
            writeBbPkSei(false);
        }
        if (linkType == LINK_TYPE_BB_PK) {
            // extend must be non-null for LINK_TYPE_BB_PK, since pkType is read unguarded.
            if (connectingModel.extend.pkType == 4) {//礼物pk
                writeBbPkSei(true);
            } else {
                writeBbPkSei(false);
            }
        }

        if (connectingModel.status != 1 && connectingModel.status != 0) {//结束连线状态
            applyLinkLayout();
            hideLinkViews();
            if ((linkType == LINK_TYPE_BB || linkType == LINK_TYPE_BB_PK || linkType == LINK_TYPE_BB_PK_GIFT) && pkPanel != null && connectingModel.status == 2) {//结束连麦，非撤销
                // At status 2 the PK panel is reset, destroyed and removed, so the next PK link
                // builds a new one.
                pkPanel.resetLink();
                pkPanel.onDestroy();
                ((ViewGroup) mContainer).removeView(pkPanel.getView());
                pkPanel = null;
                // The PK status map is built here but not passed on.
                if (connectingModel.extend != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("pkStatus", connectingModel.extend.pkStatus);
                    map.put("pkType", String.valueOf(connectingModel.extend.pkType));
                }
            }
        } else {//连线状态
            // The link layout and remote views are applied only on the first tick, while
            // remoteLayout is not yet visible.
            if (remoteLayout.getVisibility() != View.VISIBLE) {
                applyLinkLayout();
                showRemoteViews();
            }

            if (linkType != LINK_TYPE_BC && linkType != LINK_TYPE_BC_JD) {
                headImage.asyncSetImageUrl(connectingModel.bAvatar);
                nameView.setText(connectingModel.bNick);
                // Any tick promotes status 0 to 1, and that is when isLinking starts returning
                // true.
                connectingModel.status = 1;
                if (connectingModel.extend != null) {              //更新PK状态与剩余时间
                    initPkCalcState();
                    // New mode derives the PK phase from server time and the absolute start and
                    // end times. Old mode counts pkRemainingTime down by 1000 per tick.
                    if (isNewCalcMode()) {
                        // -1 is set by initPkCalcState. The first new-mode tick replaces it with
                        // the time left until the PK starts.
                        if (connectingModel.extend.pkRemainingTime == -1) {
                            connectingModel.extend.pkRemainingTime = (connectingModel.extend.pkNewStartTime - ServerTimeHelper.getInstance().getCurrentTime());
                        }

                        // Once server time passes pkNewStartTime while status is "1", remaining
                        // becomes pkNewEndTime minus now and status becomes "2". After
                        // pkNewEndTime, status becomes "3".
                        if (ServerTimeHelper.getInstance().getCurrentTime() > connectingModel.extend.pkNewEndTime) {
                            connectingModel.extend.pkStatus = "3";
                        } else if (ServerTimeHelper.getInstance().getCurrentTime() > connectingModel.extend.pkNewStartTime) {
                            if ("1".equals(connectingModel.extend.pkStatus)) {
                                connectingModel.extend.pkRemainingTime = (connectingModel.extend.pkNewEndTime - ServerTimeHelper.getInstance().getCurrentTime());
                                connectingModel.extend.pkStatus = "2";
                            }
                        }


                    } else {
                        // For example, prepareTime 10000 reaches zero after ten ticks, then status
                        // "2" starts with remaining equal to timeOut. When that also runs out,
                        // status becomes "3".
                        connectingModel.extend.pkRemainingTime = connectingModel.extend.pkRemainingTime - 1000;//刷新连线中的时间
                        if (connectingModel.extend.pkRemainingTime <= 0) {
                            if ("1".equals(connectingModel.extend.pkStatus)) {
                                connectingModel.extend.pkRemainingTime = connectingModel.extend.timeOut;
                                connectingModel.extend.pkStatus = "2";
                            } else if ("2".equals(connectingModel.extend.pkStatus)) {
                                connectingModel.extend.pkStatus = "3";
                            }
                        }
                    }
                }
                if (pkPanel != null) {
                    // The PK panel gets the model on every tick, including its updated status and
                    // remaining time.
                    pkPanel.setLinkInfo(connectingModel);
                }
            } else {
                connectingModel.status = 1;
            }
            //一秒后再次刷新连线状态
            if (handler != null) {
                // The tick is rescheduled only from this branch, so status 2 ends the loop.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Layout types resolved by the last updateVideoLayout, with 0 already replaced by the default.
     * The SEI writers pass them back so periodic updates keep the chosen layout.
     */
    private int pushLayoutType;
    private int previewLayoutType;
    /**
     * Stays -1 until the first PK tick decides, then holds for the rest of the link. stopLink
     * resets it.
     */
    private int pkCalcState = -1; ///计算pk时间机制的状态

    /**
     * Decides the PK time mode once per link. New mode needs the model's useNewCal and
     * isNewCalcAllowed to agree.
     */
    private void initPkCalcState() {
        if (pkCalcState == -1) {//1:新的PK时间计算方案 2:旧的计算方案
            if (connectingModel.extend.useNewCal() && isNewCalcAllowed()) {
                pkCalcState = 1;
                connectingModel.extend.pkRemainingTime = -1;
            } else {
                pkCalcState = 2;
            }

        }
    }

    /**
     * A remote-config limit of 0 allows new mode unconditionally. Otherwise the gap between the
     * PK's prepare start and server time must be within the limit, in the units ServerTimeHelper
     * returns; for example, a limit of 30 with a gap of 45 falls back to old mode.
     */
    private boolean isNewCalcAllowed() {
        long oLimitSeconds = TaoLiveOrangeConfig.getCalNewPkTime();

        if (oLimitSeconds == 0) {
            return true;
        } else {
            long sdkNowSeconds = ServerTimeHelper.getInstance().getCurrentTime();
            if (Math.abs(connectingModel.extend.pkNewPrepareStartTime - sdkNowSeconds) <= oLimitSeconds) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isNewCalcMode() {
        if (pkCalcState == 1) {
            return true;
        } else {
            return false;
        }
    }

    //是否通过videolayout下发sei
    private boolean isSeiEnabled = true;

    /**
     * Builds the anchor-to-anchor SEI on a 720x1280 base with two items: this anchor's left half,
     * then the peer's right half, each tagged user-room-status. On any exception an empty object
     * is returned, so callers still get valid JSON.
     */
    private JSONObject buildBbPkSei(boolean isGiftPk) {
        JSONObject otherObject = new JSONObject();
        try {
            otherObject.put("status", connectingModel.status);
            otherObject.put("linkmicType", "BB_PK");
            otherObject.put("bizCode", "link_PK");
            otherObject.put("baseSize", "720-1280");
            otherObject.put("link_id", connectingModel.linkId);
            otherObject.put("version",2.0D);
            otherObject.put("bgColor","#000000");

            String bUserId = connectingModel.bUserId;
            // The peer id is cut after its last underscore, so "ab_123" becomes "123". An id whose
            // only underscore is at index 0 is kept whole, since the index must exceed 0.
            int index = bUserId.lastIndexOf("_");
            if (index > 0) {
                bUserId = connectingModel.bUserId.substring(index + 1);
            }

            JSONObject jsonObject;

            JSONArray optionsArray = new JSONArray();
            {
                //我的item
                jsonObject = new JSONObject();
                JSONArray params = new JSONArray();
                params.add(Login.getUserId() + "-" + LiveDataManager.getInstance().getLiveId() + "-" + connectingModel.status);
                jsonObject.put("params", params);

                JSONArray rects = new JSONArray();
                // These rectangles match the type-2 side-by-side rects of the 720x1280 push
                // layout.
                rects.add("0-192-360-640");
                jsonObject.put("rect", rects);
                jsonObject.put("tracksMask", 0);
                jsonObject.put("roleMask", 1);

                optionsArray.add(jsonObject);
            }


            //对方的widget
            {
                jsonObject = new JSONObject();
                JSONArray params = new JSONArray();
                params.add(bUserId + "-" + connectingModel.bRoomId + "-" + connectingModel.status);
                jsonObject.put("params", params);

                JSONArray rects = new JSONArray();
                rects.add("360-192-360-640");
                jsonObject.put("rect", rects);
                // tracksMask is 1 while the peer is muted locally, 0 otherwise.
                jsonObject.put("tracksMask", isMuted ? 1 : 0);
                jsonObject.put("roleMask", 0);
                optionsArray.add(jsonObject);

            }

            otherObject.put("items", optionsArray);

            // The PK block is added only for gift PK, and only while there is no panel or the
            // panel reports it is linking. The remaining time is divided by 1000 before sending.
            if (connectingModel.extend != null && isGiftPk && (pkPanel == null || pkPanel.isLinking())) {

                JSONObject pkObject = new JSONObject();
                pkObject.put("pkId", connectingModel.extend.pkId);
                pkObject.put("pkType", connectingModel.extend.pkType);
                pkObject.put("pkStatus", connectingModel.extend.pkStatus);
                pkObject.put("pkRemainingTime", connectingModel.extend.pkRemainingTime / 1000);
                otherObject.put("linkmicPK", pkObject);
            }

        } catch (Exception e) {
            otherObject = new JSONObject();
        }
        String sei = "";
        try {
            sei = otherObject.toJSONString();
        } catch (Exception ex) {

        }
        String seiContent = "buildSEIString: status=" + connectingModel.status + "  sei=" + sei;

        return otherObject;
    }

    /**
     * With isSeiEnabled, the SEI travels inside the video layout, resent only when its text
     * changed. Once status is 2, it is also written directly. Without isSeiEnabled it is written
     * directly on every tick, with both flag values of setCustomSei.
     */
    private void writeBbPkSei(boolean isGiftPk) {
        if (isSeiEnabled) {
            String msg = "writeBBPKSEIData in videolayout: status=" + connectingModel.status;

            // Passing the stored resolved types keeps the current layout and only refreshes the
            // SEI it carries.
            updateVideoLayout(pushLayoutType, previewLayoutType, true);

            if (connectingModel.status == 2) {
                JSONObject otherObject = buildBbPkSei(isGiftPk);
                String sei = otherObject.toJSONString();
                try {
                    liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), sei, false);
                    liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), sei, true);
                } catch (Exception e) {
                }

                String message = "writeBBPKSEIData: status=" + connectingModel.status + "  content=" + sei;

            }

            return;
        }

        try {
            JSONObject otherObject = buildBbPkSei(isGiftPk);
            String sei = otherObject.toJSONString();
            liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), sei, false);
            liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), sei, true);

            String msg = "writeBBPKSEIData: status=" + connectingModel.status + "  content=" + sei;
        } catch (Exception e) {

        }
    }

    /**
     * BC SEI: the peer id after its last underscore tagged with room and status, a fixed
     * small-window rect on a 720x1280 base, an empty linkmicPK object and a subtype. For example,
     * bUserId "u_42", room "7" and status 1 give the param "42-7-1".
     */
    private JSONObject buildBcSei(int subType) {
        JSONObject otherObject = new JSONObject();
        String sei = "";
        try {
            JSONArray params = new JSONArray();
            String bUserId = connectingModel.bUserId;
            int index = bUserId.lastIndexOf("_");
            if (index > 0) {
                bUserId = connectingModel.bUserId.substring(index + 1);
            }
            params.add(bUserId + "-" + connectingModel.bRoomId + "-" + connectingModel.status);
            otherObject.put("params", params);

            JSONArray rects = new JSONArray();
            rects.add("504-870-180-320");
            otherObject.put("rect", rects);

            otherObject.put("baseSize", "720-1280");
            otherObject.put("bizCode", "link_BC");
            otherObject.put("linkmicType", "BC");

            JSONObject pkObject = new JSONObject();
            otherObject.put("linkmicPK", pkObject);

            otherObject.put("link_id", connectingModel.linkId);
            // LINK_TYPE_BC maps to bc_normal, and any other subtype to bc_jd.
            otherObject.put("linkSubtype", subType == LINK_TYPE_BC ? "bc_normal" : "bc_jd");

            sei = otherObject.toJSONString();
        } catch (Exception e) {

        }
        String seiContent = "buildBCSEIString: status=" + connectingModel.status + "  sei=" + sei;

        return otherObject;
    }

    /**
     * Same delivery rules as writeBbPkSei, using the BC payload.
     */
    private void writeBcSei(int subType) {
        if (isSeiEnabled) {
            String msg = "writeBCSEIData in videolayout: status=" + connectingModel.status;
            updateVideoLayout(pushLayoutType, previewLayoutType, true);

            if (connectingModel.status == 2) {
                JSONObject otherObject = buildBcSei(subType);
                try {
                    liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), otherObject.toJSONString(), false);
                    liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), otherObject.toJSONString(), true);
                } catch (Exception e) {
                }

                String message = "writeBCSEIData: status=" + connectingModel.status + "  content=" + otherObject.toJSONString();
            }

            return;
        }

        try {
            JSONObject otherObject = buildBcSei(subType);
            liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), otherObject.toJSONString(), false);
            liveHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), otherObject.toJSONString(), true);

            String message = "writeBCSEIData: status=" + connectingModel.status + "  content=" + otherObject.toJSONString();
        } catch (Exception e) {

        }
    }

    /**
     * SEI text last attached to a pushed layout. Periodic updates skip setVideoLayout while it is
     * unchanged.
     */
    private String lastSei = "";

    /**
     * Builds the push layout sent to the engine and the preview layout kept on the model. The
     * canvas is 1080x1920 when 1080p SEI is on, 720x1280 otherwise. Type 1 puts this anchor on the
     * full canvas with the peer small, and type 2 splits it into halves. Once status is 2 with SEI
     * enabled, only this anchor fills the canvas.
     */
    private void updateVideoLayout(int pushLayout, int previewLayout, boolean isUpdateSei) {
        if (connectingModel == null || liveHost == null || liveHost.getLivePushInstance() == null) {
            return;
        }

        // The fields are stored before defaults are resolved and then overwritten, so they end up
        // holding the resolved type.
        this.pushLayoutType = pushLayout;
        this.previewLayoutType = previewLayout;

        connectingModel.pushLayout = new ArtcVideoLayout();
        ArrayList<ArtcVideoLayout.ArtcVideoRect> pushRects = new ArrayList<>();
        // 0 means no choice was made: anchor links default to LAYOUT_TYPE_LOCAL_LEFT and BC links
        // to LAYOUT_TYPE_LOCAL_BIG.
        if (pushLayoutType == 0) {
            if (linkType != LINK_TYPE_BC && linkType != LINK_TYPE_BC_JD) {//除了大二，其他业务不基于需求进行布局切换
                pushLayoutType = LAYOUT_TYPE_LOCAL_LEFT;
            } else {
                pushLayoutType = LAYOUT_TYPE_LOCAL_BIG;
            }
        }

        // The 1080p canvas needs a 1080p live and the per-user preference, which defaults to true.
        boolean isSei1080Enabled = LiveDataManager.getInstance().is1080p() && PreferenceUtils.getBooleanOrDefault(mContext, "1080p" + Login.getUserId(), true);

        String sei = "";
        if (isSei1080Enabled) {

            if (connectingModel.status == 2 && isSeiEnabled) {
                if (pushLayoutType == 1) {
                    pushRects.add(connectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 1080, 1920, PushControllerManager.getPushUserId()));
                } else if (pushLayoutType == 2) {
                    pushRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(0, 0, 0, 1080, 1920, PushControllerManager.getPushUserId()));
                }

            } else {
                if (pushLayoutType == 1) {
                    pushRects.add(connectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 1080, 1920, PushControllerManager.getPushUserId()));
                    // The peer's small rectangle is the 720x1280 one scaled by 1.5: 504 and 870
                    // become 756 and 1305, and 180 and 320 become 270 and 480.
                    pushRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(756, 1305, 1, 270, 480, connectingModel.bUserId));
                } else if (pushLayoutType == 2) {
                    // Side by side on 1080x1920: the 720-canvas values 0, 192, 360 and 640 scaled
                    // by 1.5 give 0, 288, 540 and 960.
                    pushRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(0, 288, 0, 540, 960, PushControllerManager.getPushUserId()));
                    pushRects.add(connectingModel.pushLayout.new ArtcVideoRect(540, 288, 1, 540, 960, connectingModel.bUserId));
                }
            }

            // The 1080p path always uses a 540x960 sub size, regardless of useHighResolution.
            connectingModel.pushLayout.sub_width = 540;
            connectingModel.pushLayout.sub_height = 960;
            connectingModel.pushLayout.desc = pushRects;
            connectingModel.pushLayout.bg_color = 0;
            connectingModel.pushLayout.bg_width = 1080;
            connectingModel.pushLayout.bg_height = 1920;
            if (isSeiEnabled) {
                JSONObject otherObject;
                if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {//大小二的sei
                    otherObject = buildBcSei(linkType);
                } else {
                    // extend must be non-null when linkType is LINK_TYPE_BB_PK, since pkType is
                    // read unguarded.
                    otherObject = buildBbPkSei(linkType == LINK_TYPE_BB_PK && connectingModel.extend.pkType == 4);
                }
                sei = otherObject.toJSONString();
                // The SEI text is wrapped under a "sei" key in the layout's extension string.
                if (!TextUtils.isEmpty(sei)) {
                    JSONObject seiData = new JSONObject();
                    seiData.put("sei", sei);
                    connectingModel.pushLayout.extension = seiData.toJSONString();
                }

                String msg = "setVideoLayoutWithSei, status=" + connectingModel.status + "sei:" + sei;
            }

            // While SEI is disabled the text stays empty, so with isUpdateSei true the engine is
            // called only when lastSei was still non-empty.
            if (isUpdateSei) {
                if (!TextUtils.equals(sei, lastSei)) {
                    liveHost.getLivePushInstance().setVideoLayout(connectingModel.pushLayout);
                }
            } else {
                liveHost.getLivePushInstance().setVideoLayout(connectingModel.pushLayout);
            }
            lastSei = sei;

            connectingModel.previewLayout = new ArtcVideoLayout();
            ArrayList<ArtcVideoLayout.ArtcVideoRect> previewRects = new ArrayList<>();
            if (previewLayoutType == 0) {
                if (linkType != LINK_TYPE_BC && linkType != LINK_TYPE_BC_JD) {//除了大二，其他业务不基于需求进行布局切换
                    previewLayoutType = LAYOUT_TYPE_LOCAL_LEFT;
                } else {
                    previewLayoutType = LAYOUT_TYPE_LOCAL_BIG;
                }
            }

            // With status 2 and SEI on, the preview's single full-canvas rect is chosen by the
            // push layout type and built on pushLayout.
            if (connectingModel.status == 2 && isSeiEnabled) {
                if (pushLayoutType == 1) {
                    previewRects.add(connectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 1080, 1920, PushControllerManager.getPushUserId()));
                } else if (pushLayoutType == 2) {
                    previewRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(0, 0, 0, 1080, 1920, PushControllerManager.getPushUserId()));
                }

            } else {
                if (previewLayoutType == 1) {
                    previewRects.add(connectingModel.previewLayout.new ArtcVideoRect(0, 0, 0, 1080, 1920, PushControllerManager.getPushUserId()));
                    // Preview rectangles on 1080x1920 are the 720-canvas preview values times 1.5:
                    // for example, 480, 700, 240 and 340 become 720, 1050, 360 and 510.
                    previewRects.add(Objects.requireNonNull(connectingModel.previewLayout).new ArtcVideoRect(720, 1050, 1, 360, 510, connectingModel.bUserId));

                } else if (previewLayoutType == 2) {
                    previewRects.add(connectingModel.previewLayout.new ArtcVideoRect(0, 288, 0, 540, 768, PushControllerManager.getPushUserId()));
                    previewRects.add(Objects.requireNonNull(connectingModel.previewLayout).new ArtcVideoRect(540, 288, 1, 540, 768, connectingModel.bUserId));
                }
            }

            connectingModel.previewLayout.desc = previewRects;
            connectingModel.previewLayout.bg_color = 0;
            connectingModel.previewLayout.bg_width = 1080;
            connectingModel.previewLayout.bg_height = 1920;

            // The game manager receives the model with both fresh layouts.
            if (gameController != null) {
                gameController.setConnectingModel(connectingModel);
            }

            // Returning here skips the 720x1280 path below.
            return;
        }

        if (connectingModel.status == 2 && isSeiEnabled) {
            if (pushLayoutType == 1) {
                pushRects.add(connectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getPushUserId()));
            } else if (pushLayoutType == 2) {
                pushRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getPushUserId()));
            }

        } else {
            if (pushLayoutType == 1) {
                pushRects.add(connectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getPushUserId()));
                pushRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(504, 870, 1, 180, 320, connectingModel.bUserId));
            } else if (pushLayoutType == 2) {
                pushRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(0, 192, 0, 360, 640, PushControllerManager.getPushUserId()));
                pushRects.add(connectingModel.pushLayout.new ArtcVideoRect(360, 192, 1, 360, 640, connectingModel.bUserId));
            }
        }
        // On the 720x1280 path the sub size follows useHighResolution: 540x960 or 360x640.
        if (useHighResolution) {
            connectingModel.pushLayout.sub_width = 540;
            connectingModel.pushLayout.sub_height = 960;
        } else {
            connectingModel.pushLayout.sub_width = 360;
            connectingModel.pushLayout.sub_height = 640;
        }
        connectingModel.pushLayout.desc = pushRects;

        connectingModel.pushLayout.bg_color = 0;
        connectingModel.pushLayout.bg_width = 720;
        connectingModel.pushLayout.bg_height = 1280;
        if (isSeiEnabled) {
            JSONObject otherObject;
            if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {//大小二的sei
                otherObject = buildBcSei(linkType);
            } else {
                otherObject = buildBbPkSei(linkType == LINK_TYPE_BB_PK && connectingModel.extend.pkType == 4);
            }
            sei = otherObject.toJSONString();
            if (!TextUtils.isEmpty(sei)) {
                JSONObject seiData = new JSONObject();
                seiData.put("sei", sei);
                connectingModel.pushLayout.extension = seiData.toJSONString();
            }

            String msg = "setVideoLayoutWithSei, status=" + connectingModel.status + "sei:" + sei;
        }

        if (isUpdateSei) {
            if (!TextUtils.equals(sei, lastSei)) {
                liveHost.getLivePushInstance().setVideoLayout(connectingModel.pushLayout);
            }
        } else {
            liveHost.getLivePushInstance().setVideoLayout(connectingModel.pushLayout);
        }

        // lastSei is updated even when the engine call was skipped, so the comparison always uses
        // the newest text.
        lastSei = sei;

        connectingModel.previewLayout = new ArtcVideoLayout();
        ArrayList<ArtcVideoLayout.ArtcVideoRect> previewRects = new ArrayList<>();
        if (previewLayoutType == 0) {
            if (linkType != LINK_TYPE_BC && linkType != LINK_TYPE_BC_JD) {//除了大二，其他业务不基于需求进行布局切换
                previewLayoutType = LAYOUT_TYPE_LOCAL_LEFT;
            } else {
                previewLayoutType = LAYOUT_TYPE_LOCAL_BIG;
            }
        }

        if (connectingModel.status == 2 && isSeiEnabled) {
            if (pushLayoutType == 1) {
                previewRects.add(connectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getPushUserId()));
            } else if (pushLayoutType == 2) {
                previewRects.add(Objects.requireNonNull(connectingModel.pushLayout).new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getPushUserId()));
            }

        } else {
            if (previewLayoutType == 1) {
                previewRects.add(connectingModel.previewLayout.new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getPushUserId()));
                // The preview keeps a larger peer window than the push layout's 180x320, here
                // 240x340 on the same 720x1280 canvas.
                previewRects.add(Objects.requireNonNull(connectingModel.previewLayout).new ArtcVideoRect(480, 700, 1, 240, 340, connectingModel.bUserId));

            } else if (previewLayoutType == 2) {
                previewRects.add(connectingModel.previewLayout.new ArtcVideoRect(0, 192, 0, 360, 512, PushControllerManager.getPushUserId()));
                previewRects.add(Objects.requireNonNull(connectingModel.previewLayout).new ArtcVideoRect(360, 192, 1, 360, 512, connectingModel.bUserId));
            }
        }

        connectingModel.previewLayout.desc = previewRects;
        connectingModel.previewLayout.bg_color = 0;
        connectingModel.previewLayout.bg_width = 720;
        connectingModel.previewLayout.bg_height = 1280;

        if (gameController != null) {
            gameController.setConnectingModel(connectingModel);
        }
    }

    //根据预览布局调整本地窗口与远端窗口的位置和大小
    private void applyLinkLayout() {
        // Nothing happens until updateVideoLayout has produced a preview layout.
        if (connectingModel.previewLayout == null) {
            return;
        }

        if (connectingModel.status == 2) {//连麦结束
            // With no saved snapshot, the start branch never ran and there is nothing to restore.
            if (originalLayoutParams == null) {
                return;
            }

            // The remote render view is detached first, before the local window is resized back.
            liveHost.getLivePushInstance().setRemoteRenderView(null, connectingModel.bUserId);

            RelativeLayout localWin = liveHost.getLivePushInstance().getView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localWin.getLayoutParams();
            layoutParams.width = originalLayoutParams.width;
            layoutParams.height = originalLayoutParams.height;
            layoutParams.leftMargin = originalLayoutParams.leftMargin;
            layoutParams.topMargin = originalLayoutParams.topMargin;
            layoutParams.rightMargin = originalLayoutParams.rightMargin;
            layoutParams.bottomMargin = originalLayoutParams.bottomMargin;

            localWin.setLayoutParams(layoutParams);
            try {
                SurfaceView surfaceView = (SurfaceView) localWin.getChildAt(0);
                // The surface buffer is pinned to the canvas size. A cast or null failure is
                // swallowed.
                surfaceView.getHolder().setFixedSize(connectingModel.previewLayout.bg_width, connectingModel.previewLayout.bg_height);
            } catch (Exception e) {
            }
        } else {//连麦开始
            // Both rectangles must exist in the preview layout, otherwise the views are left as
            // they are.
            ArtcVideoLayout.ArtcVideoRect localRect = findVideoRect("preview", PushControllerManager.getPushUserId());
            ArtcVideoLayout.ArtcVideoRect peerRect = findVideoRect("preview", connectingModel.bUserId);
            if (localRect == null || peerRect == null) {
                return;
            }
            //计算等比例值
            int swWinWidth = DisplayUtils.getScreenWidth();
            // Aspect-fill scale: when the area below the status bar is taller than the canvas,
            // height decides and the canvas overflows sideways. For example, 1080x2160 against
            // 720x1280 compares 2.0 with 1.78, so scale is 2160/1280 = 1.6875.
            int swWinHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(mContext);
            float scale = 1;
            if ((swWinHeight * 1f) / swWinWidth > (connectingModel.previewLayout.bg_height * 1.0f) / (connectingModel.previewLayout.bg_width)) {
                scale = (swWinHeight * 1.0f) / (connectingModel.previewLayout.bg_height);
            } else {
                scale = (swWinWidth * 1.0f) / (connectingModel.previewLayout.bg_width);
            }

            //计算本地小窗口的位置
            int localWinLeft = (int) ((swWinWidth / 2) - scale * ((connectingModel.previewLayout.bg_width) * 1.0f / 2 - localRect.x));
            // A canvas x maps to the screen as the screen center plus scale times its offset from
            // the canvas center, clamped to the screen. With scale 1.6875 on a 1080-wide screen, x
            // 0 gives 540 - 607.5, clamped to 0, and x 360 gives 540.
            localWinLeft = MathUtils.clamp(localWinLeft, 0, swWinWidth);
            int localWinRight = (int) (scale * (localRect.x + localRect.width - ((connectingModel.previewLayout.bg_width) * 1.0f) / 2) + (swWinWidth / 2));
            localWinRight = MathUtils.clamp(localWinRight, 0, swWinWidth);

            int localWinWidth = localWinRight - localWinLeft;

            // Vertical edges use the same mapping against the screen height below the status bar.
            int localWinTop = (int) ((swWinHeight / 2) - scale * ((connectingModel.previewLayout.bg_height) * 1.0f / 2 - localRect.y));
            localWinTop = MathUtils.clamp(localWinTop, 0, swWinHeight);
            int localWinBottom = (int) (scale * (localRect.y + localRect.height - ((connectingModel.previewLayout.bg_height) * 1f) / 2) + (swWinHeight / 2));
            localWinBottom = MathUtils.clamp(localWinBottom, 0, swWinHeight);


            int localWinHeight = localWinBottom - localWinTop;

            // The peer window uses the same center-based mapping, so both windows stay aligned
            // with the pushed composition.
            int remoteWinLeft = (int) ((swWinWidth / 2) - scale * ((connectingModel.previewLayout.bg_width) * 1.0f / 2 - peerRect.x));
            remoteWinLeft = MathUtils.clamp(remoteWinLeft, 0, swWinWidth);
            int remoteTotalLeft = (int) ((swWinWidth / 2) + scale * (peerRect.x + peerRect.width - ((connectingModel.previewLayout.bg_width) * 1.0f) / 2));
            remoteTotalLeft = MathUtils.clamp(remoteTotalLeft, 0, swWinWidth);
            int remoteWinWidth = remoteTotalLeft - remoteWinLeft;

            int remoteWinTop = (int) ((swWinHeight / 2) - scale * ((connectingModel.previewLayout.bg_height) * 1.0f / 2 - peerRect.y));
            remoteWinTop = MathUtils.clamp(remoteWinTop, 0, swWinHeight);
            int remoteTotalTop = (int) ((swWinHeight / 2) + scale * (peerRect.y + peerRect.height - ((connectingModel.previewLayout.bg_height) * 1f) / 2));
            remoteTotalTop = MathUtils.clamp(remoteTotalTop, 0, swWinHeight);
            int remoteWinHeight = remoteTotalTop - remoteWinTop;

            RelativeLayout localWin = liveHost.getLivePushInstance().getView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localWin.getLayoutParams();

            // The original params are saved only once, before the first resize, so the restore
            // branch returns to the pre-link layout.
            if (originalLayoutParams == null) {
                originalLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                originalLayoutParams.leftMargin = layoutParams.leftMargin;
                originalLayoutParams.topMargin = layoutParams.topMargin;
                originalLayoutParams.rightMargin = layoutParams.rightMargin;
                originalLayoutParams.bottomMargin = layoutParams.bottomMargin;
            }

            layoutParams.width = localWinWidth;
            layoutParams.height = localWinHeight;
            layoutParams.topMargin = localWinTop;
            layoutParams.leftMargin = localWinLeft;
            // The right and bottom margins are zeroed so only the left and top margins position
            // the window.
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            localWin.setLayoutParams(layoutParams);

            try {
                SurfaceView surfaceView = (SurfaceView) localWin.getChildAt(0);
                // setSizeFromLayout lets the surface buffer follow the new view size, undoing the
                // fixed size set at link end.
                surfaceView.getHolder().setSizeFromLayout();
            } catch (Exception e) {
            }

            RelativeLayout.LayoutParams remoteWidnowLp = (RelativeLayout.LayoutParams) remoteLayout.getLayoutParams();
            remoteWidnowLp.leftMargin = remoteWinLeft;
            remoteWidnowLp.topMargin = remoteWinTop;
            remoteWidnowLp.width = remoteWinWidth;
            remoteWidnowLp.height = remoteWinHeight;

            remoteLayout.setLayoutParams(remoteWidnowLp);
            // The engine renders the peer into remoteLayout only after it has been positioned.
            liveHost.getLivePushInstance().setRemoteRenderView(remoteLayout, connectingModel.bUserId);

            // The local-big layout puts the link card over the peer window. The left-right layout
            // uses the peer name card instead.
            if (previewLayoutType == LAYOUT_TYPE_LOCAL_BIG) {//更新大二连麦卡片坐标
                RelativeLayout.LayoutParams waitLP = (RelativeLayout.LayoutParams) linkView.getLayoutParams();
                waitLP.leftMargin = remoteWinLeft;
                waitLP.topMargin = remoteWinTop;
                waitLP.width = remoteWinWidth;
                waitLP.height = remoteWinHeight;
                linkView.setLayoutParams(waitLP);
                linkView.setVisibility(View.VISIBLE);
                peerLayout.setVisibility(View.GONE);
                if (linkType == LINK_TYPE_BC || linkType == LINK_TYPE_BC_JD) {
                    linkStatusView.setVisibility(View.VISIBLE);
                    linkTimeView.setVisibility(View.GONE);
                    scaleView.setVisibility(View.VISIBLE);
                } else {
                    linkStatusView.setVisibility(View.GONE);
                    linkTimeView.setVisibility(View.GONE);
                    scaleView.setVisibility(View.GONE);
                }

            } else if (previewLayoutType == LAYOUT_TYPE_LOCAL_LEFT) {//更新小二被叫窗口坐标
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) peerLayout.getLayoutParams();
                lp2.leftMargin = remoteWinLeft;
                lp2.topMargin = remoteWinTop;
                lp2.width = remoteWinWidth;
                lp2.height = remoteWinHeight;

                peerLayout.setLayoutParams(lp2);
                peerLayout.setVisibility(View.VISIBLE);
                linkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first rectangle whose userId matches in the named layout, "preview" or "push".
     * It returns null for a null uid, no model, any other type name, or no match.
     */
    public ArtcVideoLayout.ArtcVideoRect findVideoRect(String type, String uid) {
        ArtcVideoLayout.ArtcVideoRect rect = null;

        if (uid == null || connectingModel == null) {
            return rect;
        }

        if ("preview".equals(type) && connectingModel.previewLayout != null && connectingModel.previewLayout.desc != null) {
            List<ArtcVideoLayout.ArtcVideoRect> rects = connectingModel.previewLayout.desc;
            for (ArtcVideoLayout.ArtcVideoRect tempRect : rects) {
                if (uid.equals(tempRect.userId)) {
                    return tempRect;
                }
            }

        }

        if ("push".equals(type) && connectingModel.pushLayout != null && connectingModel.pushLayout.desc != null) {
            List<ArtcVideoLayout.ArtcVideoRect> rects = connectingModel.pushLayout.desc;
            for (ArtcVideoLayout.ArtcVideoRect tempRect : rects) {
                if (uid.equals(tempRect.userId)) {
                    return tempRect;
                }
            }

        }
        return rect;
    }

    /**
     * Starts the link UI on either side. It resets both requested layouts to 0 so defaults apply,
     * builds the layout, and runs the first refresh tick that starts the one-second loop. It then
     * announces the start, shows the headset tip and records a per-user isLinking preference that
     * stopLink clears.
     */
    private void beginLinkUi() {
        if (PushSwitch2.enabled) {
            ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
            hideLinkViews();
            return;
        }

        // The game manager is built on the first link and kept across links until onDestroy
        // releases it.
        if (gameController == null) {
            if (LiveFeatureSwitch.isLinkGameSupported()) {
                gameController = new LinkGameManager(mContext, liveHost);
            }
        }

        pushVideoLayout = 0;
        previewVideoLayout = 0;
        // The preview argument is pushVideoLayout, and both values are 0 at this point.
        updateVideoLayout(pushVideoLayout, pushVideoLayout, false);
        refreshLinkState();
        EventCenter.getInstance().postEvent("gardelix_anchor_link_start");
        checkHeadsetAndShowTip();
        PreferenceUtils.putBoolean(mContext, "isLinking" + Login.getUserId(), true);
    }

    /**
     * With neither a wired headset nor Bluetooth audio on, the mic tip is shown and the 20002
     * countdown starts one second later.
     */
    private void checkHeadsetAndShowTip() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = am.isWiredHeadsetOn();
        boolean isBluetoothHeadsetOn = am.isBluetoothA2dpOn() || am.isBluetoothScoOn();
        if (!isWiredHeadsetOn && !isBluetoothHeadsetOn) {
            micTipLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(20002, 1000);//开始倒计时
        }
    }

    /**
     * Ends the link locally, and needNotifyEmp also tells the engine with stopCode. Status becomes
     * 2 only once, so a second call skips the final refresh and end report but still resets the
     * flags and posts the end event.
     */
    private void stopLink(boolean needNotifyEmp, TBConstants.HangupCallStopCode stopCode) {
        // The game state is captured before resetGameState so the end report records whether a
        // game was running at hang-up.
        boolean isInGame = false;
        if (gameController != null) {
            isInGame = gameController.isInGame();
            gameController.resetGameState();
        }

        // The server is told the PK ended whenever the model carries a pkId.
        if (connectingModel != null && connectingModel.extend != null && !TextUtils.isEmpty(connectingModel.extend.pkId)) {
            notifyPkEnd();
        }

        if (connectingModel != null && needNotifyEmp && liveHost != null && liveHost.getLivePushInstance() != null) {
            liveHost.getLivePushInstance().endLinkLiveWithPeer(connectingModel.bUserId, stopCode);
        }

        // All messages are cleared before the final refresh, so no tick, timer or tip countdown
        // survives the link.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (connectingModel != null && connectingModel.status != 2) {//状态设置为断开连线
            connectingModel.status = 2;
            // This refresh runs with status 2, so it restores the local window, hides the link
            // views and does not reschedule.
            refreshLinkState();

            // Only the caller reports, and only if a first peer frame set linkStartTime. Zeroing
            // it prevents a second report.
            if (linkStartTime != 0) {
                if (isCaller) {//发起方上报连线结束埋点
                    reportLinkEnd(isInGame);
                }
                linkStartTime = 0;
            }
        }
        // Per-link UI state resets here for the next link. linkType and connectingModel are kept.
        isMuted = false;
        muteIcon.setImageResource(R.drawable.tb_anchor_link_unmute);
        countdown = 3;
        pkCalcState = -1;
        EventCenter.getInstance().postEvent("gardelix_anchor_link_end");
        PreferenceUtils.putBoolean(mContext, "isLinking" + Login.getUserId(), false);
    }


    /**
     * Sends the link-end event with the type, link id, duration in ms since the first frame, and
     * game flag. LINK_TYPE_BB_PK with pkType 2 gives bb_pk_dz and any other pkType gives bb_pk_jg.
     * LINK_TYPE_BB from "square" gives bb_square, otherwise bb_search.
     */
    private void reportLinkEnd(boolean isInGame) {
        String type = "";
        Map<String, String> reservedMap = new HashMap<>();
        switch (linkType) {
            case LINK_TYPE_BC:
                type = "bc";
                break;
            case LINK_TYPE_BC_JD:
                type = "bc_jd";
                break;
            case LINK_TYPE_BB:
                if (connectingModel != null && "square".equals(connectingModel.from)) {
                    type = "bb_square";
                } else {
                    type = "bb_search";
                }
                break;
            case LINK_TYPE_BB_PK:
                if (connectingModel != null && connectingModel.extend != null) {
                    if (connectingModel.extend.pkType == 2) {
                        type = "bb_pk_dz";
                    } else {
                        type = "bb_pk_jg";
                    }
                }
                break;
            case LINK_TYPE_BB_PK_GIFT:
                type = "bb_pk_lw";
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(type)) {
            reservedMap.put("link_type", type);
        }

        if (connectingModel != null && !TextUtils.isEmpty(connectingModel.linkId)) {
            reservedMap.put("link_id", connectingModel.linkId);
        }

        reservedMap.put("link_time", String.valueOf(System.currentTimeMillis() - linkStartTime));
        reservedMap.put("isLinkGame", isInGame ? "true" : "false");
        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "mlLinkEnd", reservedMap);
    }

    /**
     * 通知服务端结束当前PK游戏
     */
    private void notifyPkEnd() {
        // Requires connectingModel.extend with a pkId, as stopLink checks before calling. The
        // callback does not act on the result.
        MultiLinkLogUtils.logCheckRejoinStart();
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.linklive.endGame";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pkId", connectingModel.extend.pkId);
        request.paramMap = hashMap;

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data == null) {
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        };

        new NetworkRequest().sendRequest(callback, request);
    }

    /**
     * Shows the peer container and, for PK links, the PK panel. The panel is created once and
     * added to the container, aligned to the bottom of the remote window with a -55dp bottom
     * margin.
     */
    private void showRemoteViews() {
        if (remoteLayout != null) {
            remoteLayout.setVisibility(View.VISIBLE);
        }
        if (connectingModel.extend != null) {
            if (pkPanel == null) {
                pkPanel = new LinkPkFrame(mContext, isCaller);
                pkPanel.createPkFrameView();
                // The panel is registered as a child component as well as added to the view tree.
                addComponent(pkPanel);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.taolive_remote_layout);
                layoutParams.bottomMargin = DensityUtils.dip2px(mContext, -55.0F);
                ((ViewGroup) mContainer).addView(pkPanel.getView(), layoutParams);
            }
            pkPanel.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        if (connectingModel.extend != null) {
            map.put("VideoCallPK", "1");
            map.put("pkid", connectingModel.extend.pkId);
        } else {
            map.put("VideoCallPK", "0");
        }
    }

    /**
     * Hides every link view but keeps the PK panel attached. refreshLinkState removes it when
     * status reaches 2.
     */
    private void hideLinkViews() {
        if (remoteLayout != null) {
            remoteLayout.setVisibility(View.GONE);
        }

        if (pkPanel != null) {
            pkPanel.hide();
        }

        if (peerLayout != null) {
            peerLayout.setVisibility(View.GONE);
        }

        if (linkView != null) {
            linkView.setVisibility(View.GONE);
        }
    }


    /**
     * 处理工具栏连线入口的通知
     *
     * @param intent
     */
    private void handleToolLink(Intent intent) {
        // Handles the toolbar entry by its linkType extra. "linkGame" opens the game picker only
        // during a live plain anchor link. Other types must first pass the PushSwitch2, busy and
        // experiment checks, then open the BC, jianbao or search popup.
        String type = intent.getStringExtra("linkType");
        if ("linkGame".equals(type)) {//连线游戏
            if (isPlayingGame()) {
                ToastUtils2.showToast(mContext, "您已在游戏中");
                MultiLinkLogUtils.logCallLinkPanelError("3", "bb_pk");
            } else {
                // Games are offered only on a live LINK_TYPE_BB link, not on PK or BC links.
                if (isLinking() && linkType == LINK_TYPE_BB) {
                    LinkGamesPopupWindow linkGamesPopup = new LinkGamesPopupWindow(mContext);
                    linkGamesPopup.setLinkInfo(connectingModel);
                    linkGamesPopup.show();
                } else {
                    MultiLinkLogUtils.logCallLinkPanelError("5", "bb_pk");
                    ToastUtils2.showToast(mContext, "先发起主播连线再进行游戏哦");
                }
            }

            return;
        }

        if (PushSwitch2.enabled) {
            ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
            hideLinkViews();
            return;
        }

        // Busy covers a host that cannot link, a live one-to-one link or a multi-person link.
        if (liveHost == null || !liveHost.canLinkLive() || isLinking() || liveHost.isMultiLinking()) {//多人连线中或已在连线中时不允许发起连线
            Toast.makeText(mContext, "当前状态下不能发起连线", Toast.LENGTH_SHORT).show();
            return;
        }

        if (FeatureManager.experimentParams != null) {
            Toast.makeText(mContext, "当前状态下不能发起连线", Toast.LENGTH_SHORT).show();
            return;
        }

        // With hot-stream BC off, the BC entry shows a single-device notice when extra live info
        // exists. The BC popup still opens after it.
        if (!TaoLiveOrangeConfig.isHotStreamBcEnabled()) {
            if ("BC".equals(type)) {
                if (LiveDataManager.getInstance().getMoreInfo() != null) {
                    if (deviceSwitchDialog == null) {
                        deviceSwitchDialog = new NoticeDialog(mContext);
                        deviceSwitchDialog.setContent("淘宝直播重保", "切换推流设备后会导致粉丝/鉴宝连线功能不可用，请保证您本场直播只用一台设备推流。");
                    }
                    deviceSwitchDialog.show();
                }
            }
        }

        if ("BC".equals(type)) {//大二连麦
            if (bcLinkPopup == null) {
                bcLinkPopup = new BCLinkPopupWindow(mContext);
            }
            bcLinkPopup.show();
            MultiLinkLogUtils.logLinkPanelExposure("bc");
        } else if ("BC_JD".equals(type)) {//鉴宝连麦
            if (jianbaoLinkPopup == null) {
                jianbaoLinkPopup = new JianbaoLinklistPopupWindow(mContext);
            }
            jianbaoLinkPopup.show();
            MultiLinkLogUtils.logLinkPanelExposure("bc_jd");
        } else if ("BB".equals(type)) {
            initSquarePopup();
            // BB and BB_PK share one search popup and differ only in the mode arguments.
            squareLinkPopup.setLinkMode(1, 0);
            squareLinkPopup.show();

            MultiLinkLogUtils.logLinkPanelExposure("bb");
        } else if ("BB_PK".equals(type)) {
            initSquarePopup();
            squareLinkPopup.setLinkMode(3, 4);
            squareLinkPopup.show();
            MultiLinkLogUtils.logLinkPanelExposure("bb_pk");
        }

    }

    /**
     * Builds the search popup once, inflating it into the vs_square stub found in parentView.
     */
    private void initSquarePopup() {
        if (squareLinkPopup == null) {
            squareLinkPopup = new LinkSearchPopup(mContext);
            squareLinkPopup.onCreateView((ViewStub) parentView.findViewById(R.id.vs_square));
        }
    }
}
