/*
 * Runs the anchor side of a multi-seat voice and video chat room: it builds one seat slot per rect
 * in a JSON grid template and keeps each slot's local user data in step with server seat
 * snapshots. Snapshots arrive from a timed query, from pushed messages or from
 * setChatRoomInfoFromOutside, and all go through handleNewChatRoomInfo into
 * updateChatRoomMicPosition. That method mirrors the merged state into the grid adapter, into a
 * media plugin that places video surfaces, and into the layout and SEI sent through the push
 * instance. User actions from seat taps, popups and dialogs go through the *Biz and kick methods,
 * which change local flags, report to the server through VoiceLinkApis and send JSON custom
 * messages to peers. Event-bus events and screen on/off broadcasts drive reconnection, hangup and
 * speaking indicators. onCreateView must run first, because it inflates the views, builds the
 * channel listener and starts the timers that onDestroy later stops.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.defaultAdapter.OpenInit;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.biz.VoiceLinkApis;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.biz.VoiceLinkDataManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.config.VoiceLinkLayoutConfig;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkAnchorPositionInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkConstants;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkPeerItemData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkPeerRectData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkInviteFrameAnchor;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkMicControlWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkMicNameWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkMicPositionWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkReceiverConfirmWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils.VoiceLinkUTUtils;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_plugin.compat.VoiceLinkCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoiceLinkFrameAnchor extends AnchorBaseFrame implements Handler.Callback, IEventObserver, MessageCenter.MessageListener {
    private static final String TAG = VoiceLinkFrameAnchor.class.getSimpleName();
    /**
     * Drives four self-rescheduling loops (SEI, link timer, mic-tip countdown, room query) through
     * handleMessage; set to null in onDestroy.
     */
    private Handler mHandler;
    private VoiceLinkSubAdapter mVoiceLinkSubAdapter;
    private FrameLayout mLinkContainer;
    private ProgressBar mConnectionLoading;
    /**
     * True between an "interrupted" and a "connected" event; while true, updateChatRoomMicPosition
     * removes peer video from the plugin instead of adding it. Both events set it inside a posted
     * runnable, so it changes one UI-loop turn later.
     */
    private boolean mConnectionIsLoading = false;
    private RelativeLayout mGridLayout;
    private RecyclerView mSubGridView;
    private RelativeLayout mSurfaceLayout;
    private View mAudioMicTipLayout;
    private TextView mAudioMicTipCountView;
    private VoiceLinkInviteFrameAnchor mVoiceLinkInviteFrame;
    /**
     * Keyed "0", "1", ... in template order; the insertion order matters because
     * initVoiceLinkLayout takes the vertical offset from key "0" before placing the other rects.
     */
    public final Map<String, VoiceLinkPeerRectData> mPeerRectMap = new LinkedHashMap<>();
    /**
     * One slot per template rect, with the same string keys as mPeerRectMap; the grid adapter is
     * given this map, so changes show after notifyDataSetChanged.
     */
    private final Map<String, VoiceLinkPeerItemData> mPeerItemDataMap = new HashMap<>();
    /**
     * Server seat info keyed by the seat index as a string; filled and updated only by
     * updateAnchorPositionInfoFromChatRoomModel and emptied in initMicPositionData.
     */
    private final Map<String, VoiceLinkAnchorPositionInfo> mPeerAnchorPositionInfo = new HashMap<>();
    /**
     * Two indexes over the same user objects, one by device id and one by user id; add, remove and
     * hangup handling always change both together.
     */
    private final Map<String, VoiceLinkSpecificuserInfo> mPeerSpecificUserInfoMap = new HashMap<>();//<deviceId, data>
    private final Map<String, VoiceLinkSpecificuserInfo> mPeerSpecificUserInfoMapUserId = new HashMap<>();//<userId, data>
    public String mTemplateStr = "";
    /**
     * Template cell size, passed to the call/answer/join APIs and to the layout; overwritten from
     * the template's sub_width and sub_height.
     */
    public int mTemplateSubWidth = 240;
    public int mTemplateSubHeight = 240;
    public int mMaxUserCount = 9;
    /**
     * In dp; converted to pixels when the grid is laid out.
     */
    private int mPanelTopMargin = 100;
    /**
     * Reset to true by initMicPositionData and when this side invites or approves someone, set to
     * false after accepting an incoming call; it picks the user state in addLinkPeerUserData and
     * the roleMask in buildBaseExt.
     */
    private boolean mIsHost = true;
    /**
     * Incremented once per second by the link-time loop; kickedMultiLinkAll reports it times 1000
     * as the link duration in ms.
     */
    private int mTimingCount = 0;
    /**
     * Set when the chat room connects while this side is not linking; the next server snapshot
     * then runs reconnectIfNeed once and clears it.
     */
    private boolean needCheckReconnet = false;
    /**
     * Decremented each second by the mic-tip countdown; the tip hides when it reaches zero.
     */
    private int mHeadphoneTipTimerCountDown = 3;
    private String mChatChannelId;
    /**
     * Rebuilt in initMicPositionData and passed to tracking calls for the current link session.
     */
    private String link_token;//本次连麦的本地唯一标识
    /**
     * Local mic and camera choices are kept across initMicPositionData so the regenerated self
     * info starts with the same state.
     */
    private boolean mLocalPeerMute = false;
    private boolean mLocalCameraOpen = false;
    /**
     * handleNewChatRoomInfo drops every snapshot while this is false.
     */
    private boolean mHasInitData = false;
    private String mSource;
    private VoiceLinkMicNameWindow mVoiceLinkMicNameWindow;
    private VoiceLinkMicPositionWindow mVoiceLinkMicPositionWindow;

    private VoiceLinkReceiverConfirmWindow mVoiceLinkReceiveConformLinkPopupWindow;
    private VoiceLinkMicControlWindow mVoiceLinkMicControlWindow;
    private LivePushInstance.ILinkMultiStatusListener mLinkStatusListener;
    private final ITBOpenCallBack mTBOpenCallBack;
    private boolean hasAutoPauseLiveWhenLock = false;//锁屏时自动停止推流，亮屏后据此恢复
    private BroadcastReceiver mScreenStateBroadcastReceiver;
    /**
     * The template's "rects" array, from which mPeerRectMap is rebuilt on every reset.
     */
    private JSONArray mTemplateJSONRects;
    /**
     * Connected count seen by the last updateChatRoomMicPosition; the camera cover is refreshed
     * only when the count changes.
     */
    private int mCurrentLinkUserCount = 0;
    /**
     * Milliseconds between room queries; the 4000 default is replaced by
     * OrangeUtils.chatRoomQueryInterval() on each reset.
     */
    private int mQueryChatRoomInfoInterval = 4000;
    private Dialog mHandupConfirmDialog;
    private Dialog mMicOpenConfirmDialog;
    private Dialog mCameraOpenConfirmDialog;
    private String lastVideoLayoutStr = "";



    /**
     * Counts slots that are self or hold a user; two or more means this side plus at least one
     * other user. Example: self seat plus one seated peer gives 2 and returns true, self alone
     * gives 1 and returns false.
     */
    public boolean isLinking() {
        int count = 0;
        for (VoiceLinkPeerItemData peerItemData : mPeerItemDataMap.values()) {
            if (peerItemData.isSelf() || peerItemData.getSpecificuserInfo() != null) {
                count++;
            }
        }
        return count >= 2;
    }

    private boolean isShowLinkingConfirmDialog() {
        return mVoiceLinkReceiveConformLinkPopupWindow != null && mVoiceLinkReceiveConformLinkPopupWindow.isShowing();
    }

    /**
     * A callee (not host) counts as linking even before any peer is seated.
     */
    public boolean isLinkingOrCalleeState() {
        return isLinking() || !mIsHost;
    }


    public void clickAble(boolean enable) {
        if (mGridLayout != null) {
            mGridLayout.setClickable(enable);
        }
    }

    /**
     * Last layout SEI string sent; sendVideoLayout compares against it in diff mode to skip
     * unchanged layouts.
     */
    private String mLastSEIString = "";
    private static final int MSG_INTERVAL_SEND_SEI = 20000;
    private static final int MSG_INTERVAL_SEND_LINK_TIME = 20001;
    private static final int MSG_COUNTDOWN_MIC_ALERT_DISMISS = 20002;
    private static final int MSG_INTERVAL_QUERY_CHAT_ROOM_INFO = 30001;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_INTERVAL_SEND_SEI) {
            sendSEI();
            mHandler.sendEmptyMessageDelayed(MSG_INTERVAL_SEND_SEI, 1000);
        } else if (msg.what == MSG_INTERVAL_SEND_LINK_TIME) {
            mTimingCount++;
            mHandler.sendEmptyMessageDelayed(MSG_INTERVAL_SEND_LINK_TIME, 1000);
        } else if (msg.what == MSG_COUNTDOWN_MIC_ALERT_DISMISS) {
            mHeadphoneTipTimerCountDown--;
            if (mHeadphoneTipTimerCountDown <= 0) {
                mAudioMicTipLayout.setVisibility(View.GONE);
            } else {
                mAudioMicTipCountView.setText("(" + mHeadphoneTipTimerCountDown + "s后消失)");
                mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_MIC_ALERT_DISMISS, 1000);
            }
        } else if (msg.what == MSG_INTERVAL_QUERY_CHAT_ROOM_INFO) {
            queryChatRoomInfo();
            mHandler.sendEmptyMessageDelayed(MSG_INTERVAL_QUERY_CHAT_ROOM_INFO, mQueryChatRoomInfoInterval);
        }
        return false;
    }

    public VoiceLinkFrameAnchor(Context context, ITBOpenCallBack tbOpenCallBack) {
        this(context, tbOpenCallBack, 100);
    }

    /**
     * mSurfaceLayout is looked up only when the context is a FragmentActivity; initPeerPlugin
     * later reads its layout params.
     */
    public VoiceLinkFrameAnchor(Context context, ITBOpenCallBack tbOpenCallBack, int panelTopMargin) {
        super(context);
        mTBOpenCallBack = tbOpenCallBack;
        mHandler = new Handler(this);
        mPanelTopMargin = panelTopMargin;
        if (context instanceof FragmentActivity) {
            mSurfaceLayout = ((FragmentActivity) context).findViewById(R.id.live_4_publish_surface_layout);
        }
    }

    /**
     * Builds the adapter that lets VoiceLinkChannelListener read and change this frame; every
     * callback reads the current field values or calls straight into the frame, so the listener
     * never holds copies of the state.
     */
    private void initLinkStatusListener() {
        mLinkStatusListener = new VoiceLinkChannelListener(mTBOpenCallBack, mContext, new VoiceLinkChannelListener.LinkAdapter() {
            @Override
            public int getTimingCount() {
                return mTimingCount;
            }

            @Override
            public String getSource() {
                return mSource;
            }

            @Override
            public String getLinkToken() {
                return link_token;
            }

            @Override
            public void setChatChannelId(String channelId) {
                mChatChannelId = channelId;
            }

            @Override
            public String getChatChannelId() {
                return mChatChannelId;
            }

            @Override
            public boolean isHost() {
                return mIsHost;
            }

            @Override
            public VoiceLinkSpecificuserInfo findSelfData() {
                return findSelfItemData();
            }

            @Override
            public VoiceLinkSpecificuserInfo findHostData() {
                return VoiceLinkFrameAnchor.this.findHostData();
            }

            @Override
            public VoiceLinkSpecificuserInfo findPeerUserData(String userId) {
                return VoiceLinkFrameAnchor.this.findPeerUserData(userId);
            }

            @Override
            public void addPeerUser(String userId) {
                VoiceLinkFrameAnchor.this.addPeerUser(userId);
            }

            @Override
            public void addLinkPeerUserData(VoiceLinkSpecificuserInfo specificuserInfo) {
                VoiceLinkFrameAnchor.this.addLinkPeerUserData(specificuserInfo);
            }

            @Override
            public void removeLinkPeerUserData(VoiceLinkSpecificuserInfo specificuserInfo) {
                VoiceLinkFrameAnchor.this.removeLinkPeerUserData(specificuserInfo);
            }

            @Override
            public boolean isLinking() {
                return VoiceLinkFrameAnchor.this.isLinking();
            }

            @Override
            public boolean isShowLinkingConfirmDialog() {
                return VoiceLinkFrameAnchor.this.isShowLinkingConfirmDialog();
            }

            @Override
            public int getConnectUserCount() {
                return VoiceLinkFrameAnchor.this.getConnectUserCount();
            }

            @Override
            public void sendVideoLayout() {
                // Always forces a send (no diff compare).
                VoiceLinkFrameAnchor.this.sendVideoLayout(false);
            }

            @Override
            public void showReceiveLinkConfirmDialog(VoiceLinkSpecificuserInfo specificuserInfo, boolean tracksMask) {
                // The confirm window is created on first use, then filled and shown.
                VoiceLinkFrameAnchor.this.initVoiceLinkCalleeConformPopupWindow();
                mVoiceLinkReceiveConformLinkPopupWindow.setData(specificuserInfo, tracksMask);
                mVoiceLinkReceiveConformLinkPopupWindow.show();
            }

            @Override
            public void answerMultiLinkReject(VoiceLinkSpecificuserInfo specificuserInfo, VoiceLinkConstants.RejectType type) {
                VoiceLinkFrameAnchor.this.answerMultiLinkReject(specificuserInfo, type);
            }

            @Override
            public void kickedMultiLink(VoiceLinkSpecificuserInfo specificuserInfo, VoiceLinkConstants.HandUpType type) {
                VoiceLinkFrameAnchor.this.kickedMultiLink(specificuserInfo, type);
            }

            @Override
            public void interruptMultiLinkSelf(VoiceLinkSpecificuserInfo specificuserInfo, VoiceLinkConstants.HandUpType type) {
                VoiceLinkFrameAnchor.this.interruptMultiLinkSelf(specificuserInfo, type);
            }

            @Override
            public void reInitMultiSubData() {
                VoiceLinkFrameAnchor.this.reInitMicData();
            }

            @Override
            public void notifyDataSetChanged() {
                VoiceLinkFrameAnchor.this.notifyDataSetChanged();
            }

            @Override
            public void reportCameraMuteState(boolean mMicMute, boolean mIsCameraOpen) {
                VoiceLinkFrameAnchor.this.reportCameraAndMuteState2(mMicMute, mIsCameraOpen);
            }
        });
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_live_voice_link_frame);
            mContainer = viewStub.inflate();
            initView();
            initLinkStatusListener();
            if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null){
                mTBOpenCallBack.getLivePushInstance().setLinkMultiStatusListener(mLinkStatusListener);
            }
            PelreRixEventCenter.getInstance().registerObserver(this);

            initVoiceLinkDefault();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocalCameraOpen) {
            closeCameraBiz(findSelfItemData2(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The mic-tip views live in the hosting activity, not in the inflated container, so mContext
     * must be an Activity. Closing the tip also cancels the countdown so it cannot reopen or keep
     * ticking.
     */
    private void initView() {
        mLinkContainer = (FrameLayout) mContainer.findViewById(R.id.voice_link_container_layout);
        mConnectionLoading = (ProgressBar) mContainer.findViewById(R.id.voice_link_connection_loading);
        mGridLayout = (RelativeLayout) mContainer.findViewById(R.id.grid_layout);
        mGridLayout.setVisibility(View.VISIBLE);
        mSubGridView = (RecyclerView) mContainer.findViewById(R.id.voice_link_sub_grid_view);
        mAudioMicTipLayout = ((Activity) mContext).findViewById(R.id.audio_mic_tip_layout);
        mAudioMicTipCountView = ((Activity) mContext).findViewById(R.id.audio_mic_tip_count_view);
        ((Activity) mContext).findViewById(R.id.audio_mic_close).setOnClickListener((v) -> {
            mAudioMicTipLayout.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_COUNTDOWN_MIC_ALERT_DISMISS);
        });
    }

    /**
     * The template must be parsed before the seat data (which iterates its rects), and the data
     * before the layout (which reads mPeerRectMap); the timers, the message listener and the
     * screen receiver start last.
     */
    private void initVoiceLinkDefault() {
        initMicPositionTemplate();
        initMicPositionData();
        initVoiceLinkLayout();
        initMessage();
        initMessageListener();
        registerScreenReceiver();
    }

    private void initMicPositionTemplate() {
        String templateStr = VoiceLinkLayoutConfig.grid9;
        mTemplateStr = templateStr;

        // The template gives the cell size and the list of rects; getInteger results are unboxed
        // into int fields.
        JSONObject templateJSON = JSON.parseObject(mTemplateStr);
        mTemplateSubWidth = templateJSON.getInteger("sub_width");
        mTemplateSubHeight = templateJSON.getInteger("sub_height");
        mTemplateJSONRects = templateJSON.getJSONArray("rects");
    }

    private void initMicPositionData() {
        // Full reset: every map is emptied, including server seat info, so until a new snapshot
        // arrives updateChatRoomMicPosition places no one, not even self.
        mQueryChatRoomInfoInterval = OrangeUtils.chatRoomQueryInterval();
        mCurrentLinkUserCount = 0;
        mPeerRectMap.clear();
        mPeerSpecificUserInfoMap.clear();
        mPeerSpecificUserInfoMapUserId.clear();
        mPeerAnchorPositionInfo.clear();

        for (int i = 0; i < mTemplateJSONRects.size(); i++) {
            JSONObject rect = mTemplateJSONRects.getJSONObject(i);
            // Each rect JSON is re-serialized and parsed into VoiceLinkPeerRectData under its
            // index as a string key.
            mPeerRectMap.put("" + i, JSON.parseObject(rect.toJSONString(), VoiceLinkPeerRectData.class));
        }
        // String concatenation of device id, current millis and a random double, e.g. device id
        // "d" with millis 1000 and random 0.5 gives "d1000500.0".
        link_token = UTDevice.getUtdid(mContext) + System.currentTimeMillis() + Math.random() * 1000;
        // Set before self is added so addLinkPeerUserData gives self the host user state.
        mIsHost = true;
        if (mVoiceLinkSubAdapter != null) {
            mVoiceLinkSubAdapter.setIsHost(mIsHost);
        }

        mChatChannelId = "";
        mSource = "";
        mPeerItemDataMap.clear();

        // One empty, non-self slot per rect, keyed like mPeerRectMap.
        for (int i = 0; i < mPeerRectMap.size(); i++) {
            VoiceLinkPeerItemData itemData = new VoiceLinkPeerItemData(i);
            itemData.setSelf(false);
            mPeerItemDataMap.put("" + i, itemData);
        }

        //init self
        VoiceLinkSpecificuserInfo self = generateLocalUserInfo(mLocalPeerMute, mLocalCameraOpen);
        // Goes through addLinkPeerUserData, so self is indexed in both user maps and positions are
        // recomputed; the maps were just cleared, so the duplicate check passes.
        addLinkPeerUserData(self);

        // Set last, so snapshots are applied only once the slots and self exist again.
        mHasInitData = true;
    }

    private void initVoiceLinkLayout() {
        // Posted so the container has been measured. The ratio scales the 720-wide template to the
        // view, e.g. a 1080 px container gives 1.5.
        mLinkContainer.post(() -> {
            float surfaceWidth = 720;
            float viewWidth = mLinkContainer.getWidth();
            float ratio = viewWidth / surfaceWidth;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGridLayout.getLayoutParams();
            layoutParams.topMargin = AndroidUtils.dip2px(mContext, mPanelTopMargin);
            mGridLayout.setLayoutParams(layoutParams);

            // This is the same params object just updated, so its topMargin is the pixel margin
            // handed to the plugin.
            FrameLayout.LayoutParams pluginLayoutParams = (FrameLayout.LayoutParams) mGridLayout.getLayoutParams();
            Map<String, RectF> rects = new LinkedHashMap<>();
            List<RectF> rectFS = new ArrayList<>();
            final float[] offsetY = {0};
            for (Map.Entry<String, VoiceLinkPeerRectData> entry : mPeerRectMap.entrySet()) {
                VoiceLinkPeerRectData rect = entry.getValue();
                // Key "0" is iterated first, so its y becomes the offset for all rects; e.g. rect
                // 0 at y 200 and rect 3 at y 440 end at 0 and 240, moving the grid to the top.
                if (TextUtils.equals(entry.getKey(), "0")) {
                    offsetY[0] = -rect.y;
                }
                String position = entry.getKey();
                RectF rectF = new RectF(rect.x, rect.y + offsetY[0], (rect.x + rect.width), (rect.y + rect.height + offsetY[0]));
                rects.put(position, rectF);
                rectFS.add(rectF);
            }

            // Plugin setup waits 1000 ms for fans and 100 ms otherwise; the grid adapter is built
            // right away.
            mLinkContainer.postDelayed(() -> initPeerPlugin(pluginLayoutParams.topMargin, rects), VoiceLinkDataManager.getInstance().isFans() ? 1000 : 100);
            initPeerGirdView(rectFS, ratio);
            //event
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_show", null);
            // Estimated frame height is the margin in px plus three first-rect heights scaled by
            // ratio. Example: margin 300 px, ratio 1.5, height 240 gives 300 + 1080 = 1380; on a
            // 2340 px screen 960 px remain, and the overheight event fires only if that is under
            // 200 dp.
            if (rectFS.size() > 0) {
                RectF rect = rectFS.get(0);
                int screenHeight = AndroidUtils.getScreenHeight(mContext);
                int voiceLinkFrameHeight = (int) (AndroidUtils.dip2px(mContext, mPanelTopMargin) + ratio * (rect.height() * 3));
                int blankHeight = screenHeight - voiceLinkFrameHeight;
                if (blankHeight < AndroidUtils.dip2px(mContext, 200)) {
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.chat_room_overheight", null);
                }
            }
        });
        //延迟打开相机预览
        mLinkContainer.postDelayed(() -> {
            if (mTBOpenCallBack != null) {
                mTBOpenCallBack.showCameraPreview();
            }
        }, 1000);
        // Runs after the 1000 ms camera preview, applying the cover and race state that match the
        // self slot and the local camera flag.
        mLinkContainer.postDelayed(() -> {
            setLocalCameraCover();
            closeRaceWhenCameraClose();
        }, 1500);
    }

    /**
     * Registers a new VoiceLinkCompat under its class name with the camera marked off, or updates
     * the layout of the one already registered, so repeated layout passes never register twice.
     */
    private void initPeerPlugin(float topMargin, Map<String, RectF> rects) {

        if (getPlugin() == null) {
            VoiceLinkCompat voiceLinkCompat = new VoiceLinkCompat();
            voiceLinkCompat.setLocalCameraOpen(false);
            String Key = VoiceLinkCompat.class.getName();
            int result = mTBOpenCallBack.getLivePushInstance().registerLiveMediaPlugin(Key, voiceLinkCompat);
            voiceLinkCompat.setLayoutParams(mSurfaceLayout.getLayoutParams(), topMargin, rects);
            AdapterForTLog.logi(TAG, "plugin register plugin:" + Key + " result:" + result);
        } else {
            getPlugin().setLayoutParams(mSurfaceLayout.getLayoutParams(), topMargin, rects);
        }
    }

    /**
     * Looked up by class name on each call; null when there is no push instance or nothing is
     * registered under that key.
     */
    private VoiceLinkCompat getPlugin() {
        VoiceLinkCompat plugin = null;
        if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            String key = VoiceLinkCompat.class.getName();
            plugin = (VoiceLinkCompat) mTBOpenCallBack.getLivePushInstance().findLiveMediaPlugin(key);
            return plugin;
        } else {
            return plugin;
        }
    }

    private void initPeerGirdView(List<RectF> rectFS, float ratio) {
        // The adapter shares mPeerItemDataMap itself rather than a copy.
        mVoiceLinkSubAdapter = new VoiceLinkSubAdapter(mContext, mPeerItemDataMap, rectFS, ratio, new VoiceLinkSubAdapter.IVoiceLinkSubInterface() {
            @Override
            public void onItemClick(int position) {
                VoiceLinkFrameAnchor.this.handleMicSubClick(position);
            }

            @Override
            public void onItemMuteClick(int position) {
                // Only the own slot, or any slot when this side is host, can be toggled; the
                // current mute flag decides between open and close.
                VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + position);
                if (itemData.isSelf() || mIsHost) {
                    if (itemData.isMicMute()) {
                        VoiceLinkFrameAnchor.this.openMicBiz(itemData);
                    } else {
                        VoiceLinkFrameAnchor.this.closeMicBiz(itemData);
                    }
                }
            }
        });

        if (mSubGridView == null) {
            return;
        }
        mSubGridView.setHasFixedSize(true);
        // Three fixed columns with scrolling disabled in both directions, so all template cells
        // show at once.
        mSubGridView.setLayoutManager(new GridLayoutManager(mContainer.getContext(), 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        mVoiceLinkSubAdapter.setHasStableIds(true);
        mSubGridView.setAdapter(mVoiceLinkSubAdapter);
        // Cache size matches the nine-cell template so cells are not rebound while the grid stays
        // static.
        mSubGridView.setItemViewCacheSize(9);
        notifyDataSetChanged();
    }

    private void initMessageListener() {
        // Only messages of this one type reach onMessageReceived.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return 880000258 == type;
            }
        });
    }


    private void registerScreenReceiver() {
        // Screen off hangs up this side with the lock reason and stops the push one second later;
        // screen on restarts the push only if this receiver stopped it and video info still
        // exists.
        mScreenStateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {// 锁屏
                    //暂停直播
                    hasAutoPauseLiveWhenLock = true;

                    // 锁屏时，发通知 告知对方自己挂断连麦
                    interruptMultiLinkSelf(findSelfItemData(), VoiceLinkConstants.HandUpType.TYPE_LOCK);
                    mLinkContainer.postDelayed(() -> {
                        if (mTBOpenCallBack!=null){
                            mTBOpenCallBack.stopPush();
                        }
                    }, 1000);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {// 解锁
                    if (hasAutoPauseLiveWhenLock) {
                        hasAutoPauseLiveWhenLock = false;
                        //恢复直播
                        mLinkContainer.postDelayed(() -> {
                            if (mTBOpenCallBack !=null && PelreRixGlobals.getVideoInfo() != null) {
                                mTBOpenCallBack.startById();
                            }
                        }, 1000);
                    }
                }
            }
        };
        IntentFilter mScreenStateFilter = new IntentFilter();
        mScreenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenStateBroadcastReceiver, mScreenStateFilter);
    }

    private void unRegisterScreenReceiver() {
        // Cleared after unregistering so a second call does nothing.
        if (mScreenStateBroadcastReceiver != null) {
            mContext.unregisterReceiver(mScreenStateBroadcastReceiver);
            mScreenStateBroadcastReceiver = null;
        }
    }

    /**
     * Drops peer video from the plugin and every peer user entry, keeping only self (looked up by
     * login user id) in both maps; the grid is not refreshed here, so the change shows on the next
     * updateChatRoomMicPosition.
     */
    private void handleHangupNotifyMessage() {
        Log.d(TAG, "hangup right not when accs receive");
        if (getPlugin() != null) {
            getPlugin().clearOthers();
        }
        VoiceLinkSpecificuserInfo selfInfo = mPeerSpecificUserInfoMapUserId.get(Login.getUserId());
        mPeerSpecificUserInfoMapUserId.clear();
        mPeerSpecificUserInfoMap.clear();
        if (selfInfo != null) {
            mPeerSpecificUserInfoMapUserId.put(selfInfo.userId, selfInfo);
            mPeerSpecificUserInfoMap.put(selfInfo.deviceId, selfInfo);
        }
    }

    private void initMessage() {
        // Removing first keeps repeated calls from starting duplicate loops; each send then starts
        // one self-rescheduling loop.
        mHandler.removeMessages(MSG_INTERVAL_SEND_LINK_TIME);
        mHandler.removeMessages(MSG_INTERVAL_SEND_SEI);
        mHandler.removeMessages(MSG_INTERVAL_QUERY_CHAT_ROOM_INFO);
        mHandler.sendEmptyMessage(MSG_INTERVAL_SEND_LINK_TIME);
        mHandler.sendEmptyMessage(MSG_INTERVAL_QUERY_CHAT_ROOM_INFO);
        mHandler.sendEmptyMessage(MSG_INTERVAL_SEND_SEI);
    }

    private void destroyMessage() {
        // The mic-tip countdown is not part of these loops; onDestroy clears it with all remaining
        // handler messages.
        mHandler.removeMessages(MSG_INTERVAL_SEND_LINK_TIME);
        mHandler.removeMessages(MSG_INTERVAL_SEND_SEI);
        mHandler.removeMessages(MSG_INTERVAL_QUERY_CHAT_ROOM_INFO);
    }

    private void notifyDataSetChanged() {
        if (mVoiceLinkSubAdapter != null && mLinkContainer != null) {
            // Posted to run on the UI thread; the adapter is checked again because onDestroy may
            // null it before the runnable runs.
            mLinkContainer.post(() -> {
                if (mVoiceLinkSubAdapter != null) {
                    mVoiceLinkSubAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void addLinkPeerUserData(VoiceLinkSpecificuserInfo specificuserInfo) {

        // Rejects null and users already indexed by user id, then users with no device id, since
        // the device-id map is the one peers are matched against.
        if (!checkValid(specificuserInfo)) return;

        if (TextUtils.isEmpty(specificuserInfo.deviceId)) return;

        // The state depends on mIsHost at call time, so callers switching role set mIsHost before
        // adding a user.
        if (mIsHost) {
            specificuserInfo.mUserState = 18;
        } else {
            specificuserInfo.mUserState = 21;
        }
        mPeerSpecificUserInfoMap.put(specificuserInfo.deviceId, specificuserInfo);
        mPeerSpecificUserInfoMapUserId.put(specificuserInfo.userId, specificuserInfo);
        updateChatRoomMicPosition();
    }

    private void removeLinkPeerUserData(VoiceLinkSpecificuserInfo specificuserInfo) {
        // The plugin video is removed and positions recomputed so the freed seat and layout update
        // together.
        mPeerSpecificUserInfoMap.remove(specificuserInfo.deviceId);
        mPeerSpecificUserInfoMapUserId.remove(specificuserInfo.userId);

        removePeerStream(specificuserInfo.userId);
        updateChatRoomMicPosition();
    }

    /**
     * The user id is not used; the call only re-applies current seat info to the slots.
     */
    private void addPeerUser(String userId) {
        updateChatRoomMicPosition();
    }

    private void removePeerStream(String userId) {
        // Removes only when the plugin reports a position of zero or more for that user.
        if (getPlugin() != null && getPlugin().findPosition(userId) >= 0) {
            getPlugin().remove(userId);
        }
    }

    /**
     * Identity fields come from the login and live data; only mute and camera come from the
     * caller.
     */
    private VoiceLinkSpecificuserInfo generateLocalUserInfo(boolean mute, boolean isCameraOpen) {
        VoiceLinkSpecificuserInfo selfInfo = new VoiceLinkSpecificuserInfo();
        selfInfo.userId = Login.getUserId();
        selfInfo.liveId = (LiveDataManager.getInstance().getLiveId());
        selfInfo.deviceId = VoiceLinkDataManager.getInstance().getDeviceId(mContext);
        selfInfo.avatar = LiveDataManager.getInstance().getAnchorAvatarUrl();
        selfInfo.userNick = Login.getDisplayNick();
        selfInfo.mMicMute = mute;
        selfInfo.mIsCameraOpen = isCameraOpen;
        return selfInfo;
    }

    /**
     * Re-applies every known server seat to its slot. A seat is this side's own when its device id
     * equals this device's utdid or reg id, or its liveId equals the current live id; it is marked
     * self only if self info exists, and the local surface is placed at the seat index or moved
     * when the index changed. Other seats with a device id get the matching peer info; their video
     * is added to the plugin only when the seat's camera is open, the connection is not loading
     * and the first frame has arrived, and is removed otherwise. Seats missing from the server
     * data keep their previous contents.
     */
    private void updateChatRoomMicPosition() {
        for (VoiceLinkAnchorPositionInfo anchorPositionInfo : mPeerAnchorPositionInfo.values()) {
            VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + anchorPositionInfo.index);
            // Cleared first so a seat whose occupant left does not keep the old user.
            itemData.clearSpecificuserInfo();

            // Seat info is attached even when the seat is empty, so empty slots still carry index,
            // name and closed state.
            itemData.setVoiceLinkAnchorPositionInfo(anchorPositionInfo);//为空也要放进data

            if (TextUtils.equals(anchorPositionInfo.deviceId, UTDevice.getUtdid(mContext)) || TextUtils.equals(anchorPositionInfo.deviceId, OrangeAdapter.getRegId(mContext)) || TextUtils.equals(anchorPositionInfo.liveId + "", LiveDataManager.getInstance().getLiveId())) {
                //local
                if (mPeerSpecificUserInfoMapUserId.containsKey(Login.getUserId())) {
                    itemData.setSelf(true);
                    itemData.setSpecificuserInfo(mPeerSpecificUserInfoMapUserId.get(Login.getUserId()));
                    itemData.setLinked();
                    if (getPlugin() != null) {
                        if (!itemData.isHasAddToPlugin()) {
                            getPlugin().setLocalMicPosition(anchorPositionInfo.index);
                            itemData.setHasAddToPlugin(true);
                            AdapterForTLog.logi(TAG, "plugin add local surface to lego");
                        } else {
                            if (getPlugin().getLocalMicPosition() != anchorPositionInfo.index) {
                                getPlugin().setLocalMicPosition(anchorPositionInfo.index);
                                AdapterForTLog.logi(TAG, "plugin update local position");
                            }
                        }
                    } else {
                        AdapterForTLog.logi(TAG, "plugin is null");
                    }
                    // Runs after the self slot is filled so the server gets the local mute and
                    // camera state if it differs.
                    correctMicMuteState(itemData);
                }
                continue;
            }

            //find peer
            if (!TextUtils.isEmpty(anchorPositionInfo.deviceId)) {
                itemData.setSelf(false);
                if (mPeerSpecificUserInfoMap.containsKey(anchorPositionInfo.deviceId)) {
                    VoiceLinkSpecificuserInfo info = mPeerSpecificUserInfoMap.get(anchorPositionInfo.deviceId);
                    itemData.setSpecificuserInfo((info));
                    //add
                    if (anchorPositionInfo.isCameraOpen() && !mConnectionIsLoading) {
                        if (info.mVideoFirstFrame) {
                            if (getPlugin() != null) {
                                if (!itemData.isHasAddToPlugin()) {
                                    getPlugin().add(info.userId, anchorPositionInfo.index);
                                    itemData.setHasAddToPlugin(true);
                                    AdapterForTLog.logi(TAG, "plugin add userdata: " + info.userId + ", index:" + anchorPositionInfo.index);
                                } else {
                                    int pos = getPlugin().findPosition(info.userId);
                                    if (pos >= 0 && pos != anchorPositionInfo.index) {
                                        getPlugin().updatePositionById(info.userId, anchorPositionInfo.index);
                                        AdapterForTLog.logi(TAG, "plugin update postion: " + info.userId + ", index:" + anchorPositionInfo.index);
                                    }
                                }
                            }
                        }
                    } else {
                        if (itemData.isHasAddToPlugin() && getPlugin() != null) {
                            getPlugin().remove(info.userId);
                            itemData.setHasAddToPlugin(false);
                        }
                    }
                }
            }
        }
        // Camera cover is refreshed only when the connected count changes; e.g. going from 1 to 2
        // connected triggers it once.
        int connectUserCount = getConnectUserCount();
        if (connectUserCount != mCurrentLinkUserCount) {
            AdapterForTLog.logi(TAG, "setLocalCameraCover, mCurrentLinkUserCount:" + mCurrentLinkUserCount + ", selfData is null:" + (findSelfItemData2() == null));
            setLocalCameraCover();
            mCurrentLinkUserCount = connectUserCount;
        }
        // Diff mode: the layout and freeze info go out only if the SEI string changed.
        sendVideoLayout(true);
        notifyDataSetChanged();
    }

    /**
     * Used when the connection is interrupted: removes from the plugin every indexed user flagged
     * as posted to screen and clears the flag, whatever the seat's camera state.
     */
    private void removeOtherCameraViewForce() {
        if (mPeerSpecificUserInfoMapUserId.size() <= 0) return;
        VoiceLinkCompat plugin = getPlugin();
        if (plugin == null) return;
        for (VoiceLinkSpecificuserInfo specificuserInfo : mPeerSpecificUserInfoMapUserId.values()) {
            if (specificuserInfo.mHasFramePostToScreen) {
                plugin.remove(specificuserInfo.userId);
                specificuserInfo.mHasFramePostToScreen = false;
            }
        }
    }

    /**
     * Only the own slot is synced: when the local mute or camera flag differs from the
     * server-reported one, the local values are reported. Example: local muted, server unmuted, so
     * report(true, current camera).
     */
    private void correctMicMuteState(VoiceLinkPeerItemData itemData) {
        if (!itemData.isSelf()) return;
        //同步
        if (itemData.isServerMicMute() != itemData.isMicMute() || itemData.isCameraOpen() != itemData.isServerCameraOpen()) {
            reportCameraAndMuteState2(itemData.isMicMute(), itemData.isCameraOpen());
        }
    }

    /**
     * Counts slots in state 22, the count updateChatRoomMicPosition watches for cover changes.
     */
    private int getConnectUserCount() {
        int count = 0;
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.getState() == 22) count++;
        }
        return count;
    }

    /**
     * Calls one user with the template cell size and the nine-user cap; the ext carries the
     * caller's identity, maxNumber and tracksMask from buildCallExt.
     */
    private void callMultiLink(VoiceLinkSpecificuserInfo data) {
        if (mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(data.userId);
        mTBOpenCallBack.getLivePushInstance().callMutli(userIds, buildCallExt(data).toJSONString(), mTemplateSubWidth, mTemplateSubHeight, mMaxUserCount, "chatroom");
        VoiceLinkUTUtils.multiLinkStart(data.userId);
    }

    /**
     * Same as callMultiLink but also passes the callee's device id and app key to callMutliFans.
     */
    private void callMultiLinkFans(VoiceLinkSpecificuserInfo data) {
        if (mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(data.userId);
        String deviceId = data.deviceId;
        String appKey = data.appKey;
        mTBOpenCallBack.getLivePushInstance().callMutliFans(userIds, buildCallExt(data).toJSONString(), mTemplateSubWidth, mTemplateSubHeight, mMaxUserCount, "chatroom", deviceId, appKey);
        VoiceLinkUTUtils.multiLinkStart(data.userId);
    }

    /**
     * Answer code 1 is accept; the ext is built once for the answer and again for tracking.
     */
    private void answerMultiLinkAccept(VoiceLinkSpecificuserInfo data) {
        if (mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        mTBOpenCallBack.getLivePushInstance().answerMutli(data.userId, 1, buildAcceptExt(data).toJSONString(),
                mTemplateSubWidth, mTemplateSubHeight, "chatroom");
        VoiceLinkUTUtils.multiLinkRespond(data.userId, 1, buildAcceptExt(data).toJSONString());
    }

    /**
     * Answer code 2 is reject, with a reason from buildRejectExt.
     */
    private void answerMultiLinkReject(VoiceLinkSpecificuserInfo data, VoiceLinkConstants.RejectType type) {
        mTBOpenCallBack.getLivePushInstance().answerMutli(data.userId, 2, buildRejectExt(data, type).toJSONString(),
                mTemplateSubWidth, mTemplateSubHeight, "chatroom");
        VoiceLinkUTUtils.multiLinkRespond(data.userId, 2, buildRejectExt(data, type).toJSONString());
    }

    /**
     * Logs the end of this user's link, sends the kick for that one user, removes them locally and
     * then force-sends the layout even when the diff in removeLinkPeerUserData saw no change.
     */
    private void kickedMultiLink(VoiceLinkSpecificuserInfo data, VoiceLinkConstants.HandUpType type) {
        if (data == null) return;
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(data.userId);
        VoiceLinkUTUtils.multiLinkConnectEnd(data, mChatChannelId, link_token, data.mLinkStartTime, "kick");
        VoiceLinkUTUtils.multiLinkHangup(data.userId, buildHandUpExt(data, type).toJSONString());
        mTBOpenCallBack.getLivePushInstance().kickMutli(userIds, buildHandUpExt(data, type).toJSONString(), "chatroom");
        removeLinkPeerUserData(data);
        sendVideoLayout(false);
    }

    private void kickedMultiLinkAll(VoiceLinkSpecificuserInfo data) {
        // Collects every seated user except self (matched by login user id) and kicks them all in
        // one call with the dismiss reason. The reported duration is mTimingCount times 1000 ms,
        // e.g. 125 ticks gives 125000.
        ArrayList<String> userIds = new ArrayList<>();
        List<VoiceLinkSpecificuserInfo> infos = new ArrayList<>();
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.getSpecificuserInfo() != null) {
                String peerId = itemData.getSpecificuserInfo().userId;
                if (TextUtils.equals(peerId, Login.getUserId())) continue;
                userIds.add(peerId);
                infos.add(itemData.getSpecificuserInfo());
            }
        }
        VoiceLinkUTUtils.multiLinkLinkEnd(data, mChatChannelId, link_token, mTimingCount * 1000);

        VoiceLinkUTUtils.multiLinkHangup(Login.getUserId(), buildHandUpExt(data, VoiceLinkConstants.HandUpType.TYPE_DISMISS).toJSONString());
        mTBOpenCallBack.getLivePushInstance().kickMutli(userIds, buildHandUpExt(data, VoiceLinkConstants.HandUpType.TYPE_DISMISS).toJSONString(), "chatroom");
        removeAllLinkPeerUserData(infos);
        sendVideoLayout(false);
    }

    private void removeAllLinkPeerUserData(List<VoiceLinkSpecificuserInfo> infos) {
        // Removes each user from both maps and the plugin, then recomputes positions once rather
        // than once per user.
        for (VoiceLinkSpecificuserInfo info : infos) {
            mPeerSpecificUserInfoMap.remove(info.deviceId);
            mPeerSpecificUserInfoMapUserId.remove(info.userId);
            removePeerStream(info.userId);
        }
        updateChatRoomMicPosition();
    }

    /**
     * Logs a quit end for every seated user including self, kicks only the own user id, then
     * rebuilds all data through reInitMicData, which makes this side host again with a new link
     * token.
     */
    private void kickedMultiLinkSelf(VoiceLinkSpecificuserInfo data) {
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.getSpecificuserInfo() != null) {
                VoiceLinkUTUtils.multiLinkConnectEnd(itemData.getSpecificuserInfo(), mChatChannelId, link_token, itemData.getSpecificuserInfo().mLinkStartTime, "quit");
            }
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(Login.getUserId());
        mTBOpenCallBack.getLivePushInstance().kickMutli(userIds, buildHandUpExt(data, VoiceLinkConstants.HandUpType.TYPE_QUIT).toJSONString(), "chatroom");
        VoiceLinkUTUtils.multiLinkHangup(Login.getUserId(), buildHandUpExt(data, VoiceLinkConstants.HandUpType.TYPE_QUIT).toJSONString());
        reInitMicData();
        sendVideoLayout(false);
    }

    /**
     * Same flow as kickedMultiLinkSelf with the given hangup reason; the tracking code is "lock",
     * "network" or "captureError" for those types and "background" for any other type.
     */
    private void interruptMultiLinkSelf(VoiceLinkSpecificuserInfo data, VoiceLinkConstants.HandUpType type) {
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.getSpecificuserInfo() != null) {
                String typeCode = "background";
                switch (type) {
                    case TYPE_LOCK:
                        typeCode = "lock";
                        break;
                    case TYPE_NETWORK:
                        typeCode = "network";
                        break;
                    case TYPE_CAPTURE_ERROR:
                        typeCode = "captureError";
                        break;
                }
                VoiceLinkUTUtils.multiLinkConnectEnd(itemData.getSpecificuserInfo(), mChatChannelId, link_token, itemData.getLinkStartTime(), typeCode);
            }
        }
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(Login.getUserId());
        mTBOpenCallBack.getLivePushInstance().kickMutli(userIds, buildHandUpExt(data, type).toJSONString(), "chatroom");
        VoiceLinkUTUtils.multiLinkHangup(Login.getUserId(), buildHandUpExt(data, type).toJSONString());
        reInitMicData();
        sendVideoLayout(false);
    }

    /**
     * Rejoins the channel stored in mChatChannelId; the ext has no callee, so it carries no
     * link_id.
     */
    private void joinMultiLink() {
        mTBOpenCallBack.getLivePushInstance().joinMultiCall(mChatChannelId, buildBaseExt(null).toJSONString(), mTemplateSubWidth, mTemplateSubHeight, "chatroom");
        VoiceLinkUTUtils.multiLinkRejoin(mChatChannelId, buildBaseExt(null).toJSONString());
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_show", null);
    }

    /**
     * Mutes or unmutes one remote user's audio and logs the click as made on another user's seat.
     */
    private void muteMultiLink(String userId, boolean mute) {
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);
        mTBOpenCallBack.getLivePushInstance().muteRemoteAudio(userIds, mute, false);
        VoiceLinkUTUtils.multiLinkMute(userId, mute);
        if (mute) {
            VoiceLinkUTUtils.multiLinkControlPanel_MicClose_CLK(false);
        } else {
            VoiceLinkUTUtils.multiLinkControlPanel_MicOpen_CLK(false);
        }
    }

    /**
     * Mutes or unmutes this side's outgoing audio and logs the click as made on the own seat.
     */
    private void muteLocalMultiLink(boolean mute) {
        if(mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null){
            return;
        }
        mTBOpenCallBack.getLivePushInstance().muteLocalAudioStream(mute);
        VoiceLinkUTUtils.multiLinkMute(Login.getUserId(), mute);
        if (mute) {
            VoiceLinkUTUtils.multiLinkControlPanel_MicClose_CLK(true);
        } else {
            VoiceLinkUTUtils.multiLinkControlPanel_MicOpen_CLK(true);
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        if ("gardelix_anchor_tool_link_chatroom_connected".equals(event)) {
            if (mConnectionLoading != null) {
                mConnectionLoading.post(() -> {
                    mConnectionLoading.setVisibility(View.GONE);
                    mConnectionIsLoading = false;
                });
            }
            if (!isLinking()) {
                needCheckReconnet = true;
                sendUseMultiRequest(true);
            }
            sendVideoLayout(false);
        } else if ("gardelix_anchor_tool_link_chatroom_interrupted".equals(event)) {
            VoiceLinkUTUtils.multiLinkEvent("onChatRoomConnectionInterrupted", new HashMap<>());
            if (mConnectionLoading != null) {
                mConnectionLoading.post(() -> {
                    mConnectionLoading.setVisibility(View.VISIBLE);
                    mConnectionIsLoading = true;
                });
            }
            //强制把画面从view layer移除
            removeOtherCameraViewForce();
        } else if ("gardelix_anchor_tool_link_chatroom_connection_lost".equals(event)) {
            if (isLinking()) {
                interruptMultiLinkSelf(findSelfItemData(), VoiceLinkConstants.HandUpType.TYPE_NETWORK);
            }
        } else if ("gardelix_anchor_link_remote_custom_user_message".equals(event)) {
            if (data instanceof String) {
                String content = (String) data;
                handleRemoteUserMessage(content);
            }
        } else if ("gardelix_anchor_tool_link_chatroom_quit_tip".equals(event)) {
            if (mIsHost) {
                handSelfHostUp(findSelfItemData());
            } else {
                handSelfNotHostUp(findSelfItemData());
            }
        } else if ("gardelix_anchor_tool_link_chatroom_local_speaking".equals(event)) {
            boolean isSpeaking = (boolean) data;

            Log.d("chatroom", "ANCHOR_LIVE_TOOL_LINK_CHAT_ROOM_LOCAL_SPEAKING:" + isSpeaking);
            if (mVoiceLinkSubAdapter != null && mVoiceLinkSubAdapter.isLocalSpeak() != isSpeaking) {
                mVoiceLinkSubAdapter.setLocalSpeak(isSpeaking);
                notifyDataSetChanged();
            }
        } else if ("gardelix_anchor_tool_link_chatroom_remote_speaking".equals(event)) {
            if (data instanceof ArrayList) {
                List<String> speakerList = (ArrayList) data;

                Log.d("chatroom", "ANCHOR_LIVE_TOOL_LINK_CHAT_ROOM_REMOTE_SPEAKING:" + speakerList.toString());
                if (mVoiceLinkSubAdapter != null && !speakerList.equals(mVoiceLinkSubAdapter.getSpeakerList())) {
                    mVoiceLinkSubAdapter.setSpeakerList(speakerList);
                    notifyDataSetChanged();
                }
            }
        } else if ("gardelix_anchor_tool_link_chatroom_link_success".equals(event)) {
            Log.d("chatroom", "ANCHOR_LIVE_TOOL_LINK_CHAT_ROOM_LINK_SUCCESS");
            VoiceLinkPeerItemData itemData = findSelfItemData2();
            if (itemData != null && itemData.isMicMute()) {
                Log.d("chatroom", "mute rightnow after link success");
                muteLocalMultiLink(itemData.isMicMute());
            }
        } else if ("gardelix_anchor_tool_link_chatroom_hangup_notify".equals(event)) {
            AdapterForTLog.logi(TAG, "receive artc hangup notify");
            handleHangupNotifyMessage();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_tool_link_chatroom_connected",
                "gardelix_anchor_tool_link_chatroom_interrupted",
                "gardelix_anchor_tool_link_chatroom_connection_lost",
                "gardelix_anchor_link_remote_custom_user_message",
                "gardelix_anchor_tool_link_chatroom_quit_tip",
                "gardelix_anchor_tool_link_chatroom_local_speaking",
                "gardelix_anchor_tool_link_chatroom_remote_speaking",
                "gardelix_anchor_tool_link_chatroom_link_success",
                "gardelix_anchor_tool_link_chatroom_hangup_notify",
        };
    }

    /**
     * Payloads are JSON with "method", "params" and "exten", and flag values are compared as text.
     * A mic or camera request needs open "true" and a nickName in exten and opens a confirm dialog
     * keyed by the sender's device id; a camera request with open "false" turns this side's camera
     * off as if by the host. A response with result "false" shows a refusal toast. Camera requests
     * are ignored when enableChatRoomCamera() is off.
     */
    private void handleRemoteUserMessage(String content) {
        if (TextUtils.isEmpty(content)) return;

        JSONObject object = JSONObject.parseObject(content);
        String method = object.getString("method");


        if (TextUtils.equals(method, "SetMicReq")) { //开麦请求 房间互动
            JSONObject params = object.getJSONObject("params");
            if (params != null) {
                String open = params.getString("open");
                if (TextUtils.equals("true", open)) {
                    JSONObject exten = object.getJSONObject("exten");
                    if (exten != null && exten.containsKey("nickName")) {
                        String fromNickName = exten.getString("nickName");
                        String userId = exten.getString("userId");
                        String avatarUrl = exten.getString("avatarURL");
                        String deviceId = exten.getString("deviceId");

                        // UI work is posted to the container so it runs on the UI thread.
                        mLinkContainer.post(() -> {
                            showOpenMicConfirmDialog(deviceId, fromNickName);
                        });
                    }
                }
            }
        } else if (TextUtils.equals(method, "SetMicRsp")) {//开麦请求回复
            JSONObject params = object.getJSONObject("params");
            if (params != null) {
                String open = params.getString("result");
                if (TextUtils.equals("false", open)) {
                    JSONObject exten = object.getJSONObject("exten");
                    if (exten != null && exten.containsKey("nickName")) {
                        String peerNickName = exten.getString("nickName");
                        //toast peer 已拒绝开麦邀请
                        mLinkContainer.post(() -> {
                            ToastUtils.showToast(mContext, "“" + peerNickName + "”" + "已拒绝开麦邀请");
                        });
                    }
                }
            }
        } else if (TextUtils.equals(method, "SetCamReq")) { //开视频请求 房间互动

            if (!OrangeUtils.enableChatRoomCamera()) return;

            JSONObject params = object.getJSONObject("params");
            if (params != null) {
                String open = params.getString("open");
                if (object.containsKey("exten")) {
                    JSONObject exten = object.getJSONObject("exten");
                    if (exten != null && exten.containsKey("nickName")) {
                        String fromNickName = exten.getString("nickName");
                        String userId = exten.getString("userId");
                        String avatarUrl = exten.getString("avatarURL");
                        String deviceId = exten.getString("deviceId");

                        if (TextUtils.equals("true", open)) {

                            mLinkContainer.post(() -> {
                                showOpenCameraConfirmDialog(deviceId, fromNickName);
                            });
                        } else if (TextUtils.equals("false", open)) {
                            //关闭自己的摄像头
                            mLinkContainer.post(() -> {
                                closeCameraBiz(findSelfItemData2(), true);
                            });
                        }
                    }
                }
            }
        } else if (TextUtils.equals(method, "SetCamRsp")) {//开视频请求回复
            JSONObject params = object.getJSONObject("params");
            if (params != null) {
                String open = params.getString("result");
                if (TextUtils.equals("false", open)) {
                    JSONObject exten = object.getJSONObject("exten");
                    if (exten != null && exten.containsKey("nickName")) {
                        String peerNickName = exten.getString("nickName");
                        //toast peer 已拒绝开视频邀请
                        mLinkContainer.post(() -> {
                            ToastUtils.showToast(mContext, "“" + peerNickName + "”" + "已拒绝开视频邀请");
                        });
                    }
                }
            }
        }
    }

    /**
     * Created once; the callbacks route invite and apply results into the seat data and call APIs.
     */
    private void initVoiceLinkPopupWindow() {
        if (mVoiceLinkInviteFrame == null) {
            mVoiceLinkInviteFrame = new VoiceLinkInviteFrameAnchor(mContext);
            mVoiceLinkInviteFrame.setILinkCheckSuccessInterface(new VoiceLinkInviteFrameAnchor.ILinkCheckSuccessInterface() {
                @Override
                public boolean isAlreadyLinked(String userId) {
                    return findPeerUserData(userId) != null;
                }

                @Override
                public void onLinkCheckSuccess(VoiceLinkSpecificuserInfo specificuserInfo, String inviteSource, String peerDeviceId, VoiceLinkChatRoomModel voiceLinkChatRoomModel, String linkSubType) {
                    // Refuses a user already sitting in a slot. The seat model is applied before
                    // the user is added so updateChatRoomMicPosition can already place them;
                    // mIsHost is set first so they get the host user state.
                    if (findPeerUserDataInPosition(specificuserInfo.userId) != null) {
                        ToastUtils.showToast(mContext, "不能对同一个主播重复发起连线哦~");
                        return;
                    }

                    specificuserInfo.deviceId = (peerDeviceId);
                    updateAnchorPositionInfoFromChatRoomModel(voiceLinkChatRoomModel);
                    mIsHost = true;
                    if (mVoiceLinkSubAdapter != null) {
                        mVoiceLinkSubAdapter.setIsHost(mIsHost);
                    }
                    mSource = (inviteSource);
                    addLinkPeerUserData(specificuserInfo);
                    callMultiLink(specificuserInfo);

                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_show", null);
                }

                @Override
                public void onApplyAgreeCheckSuccess(VoiceLinkSpecificuserInfo specificuserInfo, VoiceLinkChatRoomModel voiceLinkChatRoomModel, String linkSubType) {
                    // Like onLinkCheckSuccess, but the applicant is told "host_accept" before
                    // being added and is called through the fans call, which carries their device
                    // id and app key.
                    if (findPeerUserDataInPosition(specificuserInfo.userId) != null) {
                        ToastUtils.showToast(mContext, "不能对同一人重复发起连线哦~");
                        return;
                    }

                    updateAnchorPositionInfoFromChatRoomModel(voiceLinkChatRoomModel);
                    mIsHost = true;
                    if (mVoiceLinkSubAdapter != null) {
                        mVoiceLinkSubAdapter.setIsHost(mIsHost);
                    }
                    sendApplyResponseMessage(specificuserInfo, "host_accept");
                    addLinkPeerUserData(specificuserInfo);
                    callMultiLinkFans(specificuserInfo);
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_show", null);
                }

                @Override
                public void onApplyRejectSuccess(VoiceLinkSpecificuserInfo specificuserInfo) {
                    sendApplyResponseMessage(specificuserInfo, "host_reject");
                }
            });
            mVoiceLinkInviteFrame.setVoiceLinkInviteControlInterface(new VoiceLinkInviteFrameAnchor.VoiceLinkInviteControlInterface() {
                @Override
                public void modifyMicName(VoiceLinkPeerItemData data) {
                    initVoiceLinkMicNameWindow();
                    mVoiceLinkMicNameWindow.setData(data);
                    mVoiceLinkMicNameWindow.show();
                }

                @Override
                public void modifyMicStatus(VoiceLinkChatRoomModel voiceLinkChatRoomModel) {
                    if (updateAnchorPositionInfoFromChatRoomModel(voiceLinkChatRoomModel)) {
                        updateChatRoomMicPosition();
                    }
                }
            });
        }
    }

    /**
     * Sends a LinkageStatusUpdated message with the given status to the user's device, using the
     * user's app key when present and OpenInit.APPKEY otherwise.
     */
    private void sendApplyResponseMessage(VoiceLinkSpecificuserInfo specificuserInfo, String method) {
        JSONObject outterJSON = new JSONObject();
        outterJSON.put("method", "LinkageStatusUpdated");
        JSONObject innerJSON = new JSONObject();
        innerJSON.put("status", method);
        outterJSON.put("params", innerJSON);
        outterJSON.put("exten", buildBaseExt(specificuserInfo));
        String appkey = OpenInit.APPKEY;
        if (!TextUtils.isEmpty(specificuserInfo.appKey)) {
            appkey = specificuserInfo.appKey;
        }
        mTBOpenCallBack.getLivePushInstance().sendUserCustomMessage(specificuserInfo.userId, outterJSON.toJSONString(), specificuserInfo.deviceId, appkey);
    }

    /**
     * For the own slot this opens the camera, reports the new state and force-sends the layout;
     * for a peer it only sends a request and shows a toast naming them, so the peer slot must hold
     * user info.
     */
    private void openCameraBiz(VoiceLinkPeerItemData itemData) {

        if (itemData == null) return;

        if (itemData.isSelf()) {
            itemData.setCameraOpen(true);
            mLocalCameraOpen = true;
            openLocalCamera();

            reportCameraAndMuteState2(itemData.isMicMute(), true);
            ToastUtils.showToast(mContext, "您已开启摄像头");
            //同步视频
            sendVideoLayout(false);
        } else {
            sendOtherCameraRequest(itemData, true);
            ToastUtils.showToast(mContext, "开视频邀请已发送给“" + itemData.getSpecificuserInfo().userNick + "”");
        }
        notifyDataSetChanged();
    }

    /**
     * Starts the chat-room camera, re-enables the race adapter when configured, removes the cover
     * image and tells the plugin the local camera is on; closeLocalCamera does the reverse.
     */
    private void openLocalCamera() {
        if(mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null){
            return;
        }
        mTBOpenCallBack.getLivePushInstance().startChatroomCamera();
        openRace();
        setCameraPictureCover(false);
        if (getPlugin() != null) {
            getPlugin().setLocalCameraOpen(true);
        }
    }

    private void closeLocalCamera() {
        if(mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null){
            return;
        }

        mTBOpenCallBack.getLivePushInstance().stopChatroomCamera();
        closeRace();
        setCameraPictureCover(true);
        if (getPlugin() != null) {
            getPlugin().setLocalCameraOpen(false);
        }
    }

    /**
     * Skips self and slots without user or seat info; the request goes to the seat's device id,
     * not the one stored on the user.
     */
    private void sendOtherCameraRequest(VoiceLinkPeerItemData itemData, boolean open) {
        if (itemData == null || itemData.isSelf()) {
            return;
        }
        if (itemData.getSpecificuserInfo() == null || itemData.getVoiceLinkAnchorPositionInfo() == null) {
            return;
        }
        VoiceLinkSpecificuserInfo specificuserInfo = itemData.getSpecificuserInfo();

        JSONObject object = new JSONObject();
        object.put("method", "SetCamReq");

        JSONObject params = new JSONObject();
        params.put("open", open ? "true" : "false");
        object.put("params", params);

        object.put("exten", buildBaseExt(specificuserInfo));
        String appkey = OpenInit.APPKEY;
        if (!TextUtils.isEmpty(itemData.getSpecificuserInfo().appKey)) {
            appkey = itemData.getSpecificuserInfo().appKey;
        }
        mTBOpenCallBack.getLivePushInstance().sendUserCustomMessage(specificuserInfo.userId, object.toJSONString(), itemData.getVoiceLinkAnchorPositionInfo().deviceId, appkey);
    }

    /**
     * The camera flag is cleared before branching, so a peer slot shows camera off at once
     * although only a request is sent to that peer. byHost picks the toast text for the own
     * camera.
     */
    private void closeCameraBiz(VoiceLinkPeerItemData itemData, boolean byHost) {
        if (itemData == null) return;

        itemData.setCameraOpen(false);
        if (itemData.isSelf()) {
            mLocalCameraOpen = false;
            closeLocalCamera();

            reportCameraAndMuteState2(itemData.isMicMute(), false);
            ToastUtils.showToast(mContext, byHost ? "您已被主持人关闭摄像头" : "您已关闭摄像头");
            sendVideoLayout(false);
        } else {
            sendOtherCameraRequest(itemData, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the own mic is unmuted directly; for a peer only an invitation is sent, and the slot's
     * mute flag stays as it was until server data changes it.
     */
    private void openMicBiz(VoiceLinkPeerItemData itemData) {
        if (itemData == null) return;

        if (itemData.isSelf()) {
            mLocalPeerMute = false;
            itemData.setMicMute(false);

            muteLocalMultiLink(itemData.isMicMute());
            reportCameraAndMuteState2(itemData.isMicMute(), itemData.isCameraOpen());
            ToastUtils.showToast(mContext, "您已开启麦克风");
            sendVideoLayout(false);
        } else {
            sendOpenOtherMicRequest(itemData);
            ToastUtils.showToast(mContext, "开麦邀请已发送给“" + itemData.getSpecificuserInfo().userNick + "”");
        }
        notifyDataSetChanged();
    }

    /**
     * Always asks to open; closing a peer's mic does not send a request but mutes their audio
     * directly in closeMicBiz.
     */
    private void sendOpenOtherMicRequest(VoiceLinkPeerItemData itemData) {
        if (itemData == null || itemData.isSelf()) {
            return;
        }
        if (itemData.getSpecificuserInfo() == null || itemData.getVoiceLinkAnchorPositionInfo() == null) {
            return;
        }
        VoiceLinkSpecificuserInfo specificuserInfo = itemData.getSpecificuserInfo();

        JSONObject object = new JSONObject();
        object.put("method", "SetMicReq");

        JSONObject params = new JSONObject();
        params.put("open", "true");
        object.put("params", params);

        object.put("exten", buildBaseExt(specificuserInfo));
        String appkey = OpenInit.APPKEY;
        if (!TextUtils.isEmpty(itemData.getSpecificuserInfo().appKey)) {
            appkey = itemData.getSpecificuserInfo().appKey;
        }
        mTBOpenCallBack.getLivePushInstance().sendUserCustomMessage(specificuserInfo.userId, object.toJSONString(), itemData.getVoiceLinkAnchorPositionInfo().deviceId, appkey);
    }

    /**
     * Unlike opening, closing acts right away for peers too: the slot is marked muted, their
     * remote audio is muted and the state is reported against the seat's encoded anchor id. The
     * own mic is muted locally and reported with the camera state. The forced layout carries the
     * new mute bit in the SEI.
     */
    private void closeMicBiz(VoiceLinkPeerItemData itemData) {
        if (itemData == null) return;
        itemData.setMicMute(true);
        if (itemData.isSelf()) {
            mLocalPeerMute = true;
            muteLocalMultiLink(itemData.isMicMute());
        } else {
            muteMultiLink(itemData.getSpecificuserInfo().userId, itemData.isMicMute());
        }
        if (itemData.isSelf()) {
            reportCameraAndMuteState2(itemData.isMicMute(), itemData.isCameraOpen());
        } else {
            reportMuteState2(itemData, itemData.isMicMute());
        }

        notifyDataSetChanged();
        if (itemData.isSelf()) {
            ToastUtils.showToast(mContext, "您已关闭麦克风");
        } else {
            ToastUtils.showToast(mContext, itemData.getSpecificuserInfo().userNick + " 已关闭麦克风");
        }
        sendVideoLayout(false);
    }

    /**
     * Created once; a rename sends the slot's index and the new name to the server.
     */
    private void initVoiceLinkMicNameWindow() {
        if (mVoiceLinkMicNameWindow == null) {
            mVoiceLinkMicNameWindow = new VoiceLinkMicNameWindow(mContext);
            mVoiceLinkMicNameWindow.setVoiceNameChangeInterface(new VoiceLinkMicNameWindow.IVoiceNameChangeInterface() {
                @Override
                public void onNameChange(VoiceLinkPeerItemData mPeerItemData, String micName) {
                    changeChatRoomMicName(mPeerItemData.mIndexId, micName);
                }
            });
        }
    }

    /**
     * Created once; a move sends the slot's current index and the chosen target index.
     */
    private void initVoiceLinkMicPositionWindow() {
        if (mVoiceLinkMicPositionWindow == null) {
            mVoiceLinkMicPositionWindow = new VoiceLinkMicPositionWindow(mContext);
            mVoiceLinkMicPositionWindow.setVoiceLinkMicPositionChangeInterface(new VoiceLinkMicPositionWindow.IVoiceLinkMicPositionChangeInterface() {
                @Override
                public void onChangePositionStart(VoiceLinkPeerItemData data, int targetPosition) {
                    changeChatRoomPosition(data.mIndexId, targetPosition);
                }
            });
        }
    }


    /**
     * Created once; hangup opens the host dismiss-all dialog or the leave dialog for the own seat,
     * and the kick dialog for any other seat. Recall applies only to other seats. The move choice
     * offers the indexes of every seat not marked closed.
     */
    private void initVoiceLinkControlPopupWindow() {
        if (mVoiceLinkMicControlWindow == null) {
            mVoiceLinkMicControlWindow = new VoiceLinkMicControlWindow(mContext);
            mVoiceLinkMicControlWindow.setMultiControlInterface(new VoiceLinkMicControlWindow.IVoiceLinkControlInterface() {
                @Override
                public void openMic(VoiceLinkPeerItemData itemData) {
                    openMicBiz(itemData);
                }

                @Override
                public void closeMic(VoiceLinkPeerItemData itemData) {
                    closeMicBiz(itemData);
                }

                @Override
                public void handUp(VoiceLinkPeerItemData itemData) {
                    if (itemData.isSelf()) {
                        VoiceLinkUTUtils.multiLinkControlPanel_HangUp_CLK(true);
                        if (mIsHost) {
                            handSelfHostUp(itemData.getSpecificuserInfo());
                        } else {
                            handSelfNotHostUp(itemData.getSpecificuserInfo());
                        }
                    } else {
                        VoiceLinkUTUtils.multiLinkControlPanel_HangUp_CLK(false);
                        handOtherHostUp(itemData);
                    }
                }

                @Override
                public void reCall(VoiceLinkPeerItemData itemData) {
                    if (!itemData.isSelf()) {
                        callMultiLink(itemData.getSpecificuserInfo());
                    }
                }

                @Override
                public void modifyMicName(VoiceLinkPeerItemData itemData) {
                    initVoiceLinkMicNameWindow();
                    mVoiceLinkMicNameWindow.setData(itemData);
                    mVoiceLinkMicNameWindow.show();
                }

                @Override
                public void modifyMicPosition(VoiceLinkPeerItemData itemData) {
                    initVoiceLinkMicPositionWindow();
                    Set<String> positions = new HashSet<>();
                    for (VoiceLinkAnchorPositionInfo info : mPeerAnchorPositionInfo.values()) {
                        if (!info.closed) {
                            positions.add(info.index + "");
                        }
                    }
                    mVoiceLinkMicPositionWindow.setData(itemData, positions);
                    mVoiceLinkMicPositionWindow.show();
                }

                @Override
                public void openCamera(VoiceLinkPeerItemData itemData) {
                    openCameraBiz(itemData);
                }

                @Override
                public void closeCamera(VoiceLinkPeerItemData itemData) {
                    closeCameraBiz(itemData, false);
                }

                @Override
                public void switchCamera(VoiceLinkPeerItemData itemData) {
                    if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                        mTBOpenCallBack.getLivePushInstance().switchCamera();
                    }
                }

                @Override
                public void openBeauty(VoiceLinkPeerItemData itemData) {
                    if (mTBOpenCallBack !=null){
                        mTBOpenCallBack.onBeautySwitch();
                    }
                }
            });
        }
    }

    /**
     * Created once. Accepting while already in a channel first leaves it with the quit reason,
     * which rebuilds all data and sets mIsHost back to true; mIsHost is then set to false before
     * the caller is added so they get the callee state. The caller's requested mute flag is copied
     * onto the stored user after answering.
     */
    private void initVoiceLinkCalleeConformPopupWindow() {
        if (mVoiceLinkReceiveConformLinkPopupWindow == null) {
            mVoiceLinkReceiveConformLinkPopupWindow = new VoiceLinkReceiverConfirmWindow(mContext);
            mVoiceLinkReceiveConformLinkPopupWindow.setIMultiLinkConformInterface(new VoiceLinkReceiverConfirmWindow.IMultiLinkConformInterface() {
                @Override
                public void onAccept(VoiceLinkSpecificuserInfo requestData, boolean micMuteTracksMask) {
                    if (!TextUtils.isEmpty(mChatChannelId)) {
                        kickedMultiLinkSelf(findSelfItemData());
                        mChatChannelId = "";
                    }
                    mIsHost = false;
                    if (mVoiceLinkSubAdapter != null) {
                        mVoiceLinkSubAdapter.setIsHost(mIsHost);
                    }
                    addLinkPeerUserData(requestData);
                    answerMultiLinkAccept(requestData);
                    VoiceLinkUTUtils.multiAnswerAccept(requestData, mChatChannelId, link_token);
                    VoiceLinkSpecificuserInfo data = findPeerUserData(requestData.userId);
                    if (data != null) {
                        data.mMicMute = micMuteTracksMask;
                        notifyDataSetChanged();
                    }
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_multi_show", null);
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_accept_link", null);
                }

                @Override
                public void onReject(VoiceLinkSpecificuserInfo requestData) {
                    VoiceLinkUTUtils.multiRejectAccept(requestData, mChatChannelId, link_token);
                    answerMultiLinkReject(requestData, VoiceLinkConstants.RejectType.TYPE_MANUAL);
                    // The refused event is posted after a 100 ms delay.
                    if (mContainer != null){
                        mContainer.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_link_refused", null), 100);
                    }
                }
            });
        }
    }

    /**
     * Shows at most one camera invitation at a time. Accept opens the own camera; reject sends a
     * refusal to the sender found by device id, and sends nothing when that device is not in the
     * user map.
     */
    private void showOpenCameraConfirmDialog(String peerDeviceId, String peerNickName) {
        if (mCameraOpenConfirmDialog != null && mCameraOpenConfirmDialog.isShowing()) {
            return;
        }
        mCameraOpenConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_voice_link_open_camera_confirm, null);
        TextView descTextView = (TextView) dialogContentView.findViewById(R.id.tv_desc);
        descTextView.setText(peerNickName + " 邀请你开启视频聊天");
        dialogContentView.findViewById(R.id.tv_accept).setOnClickListener((v1) -> {
            openCameraBiz(findSelfItemData2());
            mCameraOpenConfirmDialog.dismiss();
        });

        TextView closeTextView = (TextView) dialogContentView.findViewById(R.id.tv_reject);
        closeTextView.setOnClickListener((v1) -> {
            sendRefuseOtherOpenCameraRequest(mPeerSpecificUserInfoMap.get(peerDeviceId));
            mCameraOpenConfirmDialog.dismiss();
        });

        mCameraOpenConfirmDialog.setContentView(dialogContentView);
        mCameraOpenConfirmDialog.setCanceledOnTouchOutside(false);
        mCameraOpenConfirmDialog.setOnDismissListener(dialog -> {
        });
        mCameraOpenConfirmDialog.show();
    }

    /**
     * Same flow as the camera dialog, for a mic invitation.
     */
    private void showOpenMicConfirmDialog(String peerDeviceId, String peerNickName) {
        if (mMicOpenConfirmDialog != null && mMicOpenConfirmDialog.isShowing()) {
            return;
        }
        mMicOpenConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_voice_link_open_mic_confirm, null);
        TextView descTextView = (TextView) dialogContentView.findViewById(R.id.tv_desc);
        descTextView.setText(peerNickName + " 邀请你打开麦克风");
        dialogContentView.findViewById(R.id.tv_accept).setOnClickListener((v1) -> {
            openMicBiz(findSelfItemData2());
            mMicOpenConfirmDialog.dismiss();
        });

        TextView closeTextView = (TextView) dialogContentView.findViewById(R.id.tv_reject);
        closeTextView.setOnClickListener((v1) -> {
            sendRefuseOtherOpenMicRequest(mPeerSpecificUserInfoMap.get(peerDeviceId));
            mMicOpenConfirmDialog.dismiss();
        });

        mMicOpenConfirmDialog.setContentView(dialogContentView);
        mMicOpenConfirmDialog.setCanceledOnTouchOutside(false);
        mMicOpenConfirmDialog.setOnDismissListener(dialog -> {
        });
        mMicOpenConfirmDialog.show();
    }

    /**
     * Sends open "true" with result "false"; a receiver's SetCamRsp handler shows a refusal toast
     * only when result is "false".
     */
    private void sendRefuseOtherOpenCameraRequest(VoiceLinkSpecificuserInfo specificuserInfo) {

        if (specificuserInfo == null) return;


        JSONObject object = new JSONObject();
        object.put("method", "SetCamRsp");

        JSONObject params = new JSONObject();
        params.put("open", "true");
        params.put("result", "false");
        object.put("params", params);

        object.put("exten", buildBaseExt(specificuserInfo));
        String appkey = OpenInit.APPKEY;
        if (!TextUtils.isEmpty(specificuserInfo.appKey)) {
            appkey = specificuserInfo.appKey;
        }
        mTBOpenCallBack.getLivePushInstance().sendUserCustomMessage(specificuserInfo.userId, object.toJSONString(), specificuserInfo.deviceId, appkey);
    }

    /**
     * The mic variant of the refusal, sent as SetMicRsp with result "false".
     */
    private void sendRefuseOtherOpenMicRequest(VoiceLinkSpecificuserInfo specificuserInfo) {
        if (specificuserInfo == null) return;

        JSONObject object = new JSONObject();
        object.put("method", "SetMicRsp");

        JSONObject params = new JSONObject();
        params.put("open", "true");
        params.put("result", "false");
        object.put("params", params);

        object.put("exten", buildBaseExt(specificuserInfo));
        String appkey = OpenInit.APPKEY;
        if (!TextUtils.isEmpty(specificuserInfo.appKey)) {
            appkey = specificuserInfo.appKey;
        }
        mTBOpenCallBack.getLivePushInstance().sendUserCustomMessage(specificuserInfo.userId, object.toJSONString(), specificuserInfo.deviceId, appkey);
    }


    /**
     * The three hangup dialogs share one Dialog field, so only one of them shows at a time. Accept
     * dismisses everyone only if the link is still active when tapped, and closes the dialog
     * either way.
     */
    private void handSelfHostUp(VoiceLinkSpecificuserInfo specificuserInfo) {
        if (mHandupConfirmDialog != null && mHandupConfirmDialog.isShowing()) {
            return;
        }
        VoiceLinkUTUtils.multiLinkControlPanel_HangUpDoubleCheck_EXP();
        mHandupConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_multi_link_host_handup, null);
        TUrlImageView closeIconView = (TUrlImageView) dialogContentView.findViewById(R.id.hangup_close);
        closeIconView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01Wd1qnb1WC0PVUYmuN_!!6000000002751-2-tps-100-100.png");
        closeIconView.setOnClickListener(v -> {
            mHandupConfirmDialog.dismiss();
        });
        dialogContentView.findViewById(R.id.tv_accept).setOnClickListener((v1) -> {
            if (isLinking()) {
                kickedMultiLinkAll(specificuserInfo);
                VoiceLinkUTUtils.multiLinkControlPanel_CloseAll_CLK();
            }
            mHandupConfirmDialog.dismiss();
        });

        TextView closeTextView = (TextView) dialogContentView.findViewById(R.id.tv_reject);
        closeTextView.setOnClickListener((v1) -> {
            mHandupConfirmDialog.dismiss();
        });

        mHandupConfirmDialog.setContentView(dialogContentView);
        mHandupConfirmDialog.setCanceledOnTouchOutside(false);
        mHandupConfirmDialog.setOnDismissListener(dialog -> {

        });
        mHandupConfirmDialog.show();
    }

    /**
     * Confirming leaves the room for this side only through kickedMultiLinkSelf with the quit
     * reason.
     */
    private void handSelfNotHostUp(VoiceLinkSpecificuserInfo specificuserInfo) {
        if (mHandupConfirmDialog != null && mHandupConfirmDialog.isShowing()) {
            return;
        }
        VoiceLinkUTUtils.multiLinkControlPanel_HangUpDoubleCheck_EXP();
        mHandupConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_voice_link_not_host_handup, null);
        dialogContentView.findViewById(R.id.tv_accept).setOnClickListener((v1) -> {
            kickedMultiLinkSelf(specificuserInfo);
            VoiceLinkUTUtils.multiLinkControlPanel_OnlyLeave_CLK();
            mHandupConfirmDialog.dismiss();
        });

        TextView closeTextView = (TextView) dialogContentView.findViewById(R.id.tv_reject);
        closeTextView.setOnClickListener((v1) -> {
            mHandupConfirmDialog.dismiss();
        });

        mHandupConfirmDialog.setContentView(dialogContentView);
        mHandupConfirmDialog.setCanceledOnTouchOutside(false);
        mHandupConfirmDialog.setOnDismissListener(dialog -> {

        });
        mHandupConfirmDialog.show();
    }

    /**
     * The title names the user only when the slot holds user info; confirming kicks that one user
     * only if the link is still active.
     */
    private void handOtherHostUp(VoiceLinkPeerItemData itemData) {
        if (mHandupConfirmDialog != null && mHandupConfirmDialog.isShowing()) {
            return;
        }
        VoiceLinkUTUtils.multiLinkControlPanel_HangUpDoubleCheck_EXP();
        mHandupConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View dialogContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_voice_link_host_handup_others, null);
        TextView tipsTextView = (TextView) dialogContentView.findViewById(R.id.tv_title);
        if (itemData.getSpecificuserInfo() != null) {
            tipsTextView.setText("确认下麦“" + itemData.getSpecificuserInfo().userNick + "”");
        }
        dialogContentView.findViewById(R.id.tv_accept).setOnClickListener((v1) -> {
            if (isLinking()) {
                VoiceLinkUTUtils.multiLinkConnectCancelCLK(itemData.getSpecificuserInfo(), mChatChannelId, link_token);
                VoiceLinkUTUtils.multiLinkControlPanel_OnlyLeave_CLK();
                kickedMultiLink(itemData.getSpecificuserInfo(), VoiceLinkConstants.HandUpType.TYPE_KICK);
            }
            mHandupConfirmDialog.dismiss();
        });

        TextView closeTextView = (TextView) dialogContentView.findViewById(R.id.tv_reject);
        closeTextView.setOnClickListener((v1) -> {
            mHandupConfirmDialog.dismiss();
        });

        mHandupConfirmDialog.setContentView(dialogContentView);
        mHandupConfirmDialog.setCanceledOnTouchOutside(false);
        mHandupConfirmDialog.setOnDismissListener(dialog -> {

        });
        mHandupConfirmDialog.show();
    }

    /**
     * False for null or for a user id already in the user-id map, so adding the same user twice
     * does nothing.
     */
    private boolean checkValid(VoiceLinkSpecificuserInfo specificuserInfo) {
        if (specificuserInfo == null) return false;

        if (findPeerUserData(specificuserInfo.userId) != null) {
            return false;
        }

        return true;
    }

    /**
     * Dismisses every popup and dialog this class created that is currently showing, before a
     * reset rebuilds the slots they point at.
     */
    private void closeAllDialog() {
        if (mVoiceLinkReceiveConformLinkPopupWindow != null && mVoiceLinkReceiveConformLinkPopupWindow.isShowing()) {
            mVoiceLinkReceiveConformLinkPopupWindow.dismiss();
        }

        if (mVoiceLinkMicControlWindow != null && mVoiceLinkMicControlWindow.isShowing()) {
            mVoiceLinkMicControlWindow.dismiss();
        }

        if (mVoiceLinkMicNameWindow != null && mVoiceLinkMicNameWindow.isShowing()) {
            mVoiceLinkMicNameWindow.dismiss();
        }

        if (mVoiceLinkMicPositionWindow != null && mVoiceLinkMicPositionWindow.isShowing()) {
            mVoiceLinkMicPositionWindow.dismiss();
        }

        if (mHandupConfirmDialog != null && mHandupConfirmDialog.isShowing()) {
            mHandupConfirmDialog.dismiss();
        }

        if (mMicOpenConfirmDialog != null && mMicOpenConfirmDialog.isShowing()) {
            mMicOpenConfirmDialog.dismiss();
        }

        if (mCameraOpenConfirmDialog != null && mCameraOpenConfirmDialog.isShowing()) {
            mCameraOpenConfirmDialog.dismiss();
        }
    }

    /**
     * Stops the query loop before the reset and restarts it afterwards with an immediate query, so
     * a single loop runs against the rebuilt seats. The new data makes this side host with a new
     * link token; the link-end event is posted.
     */
    private void reInitMicData() {
        closeAllDialog();
        if (getPlugin() != null) {
            getPlugin().clearOthers();
        }
        mHandler.removeMessages(MSG_INTERVAL_QUERY_CHAT_ROOM_INFO);
        mHasInitData = false;
        initMicPositionData();
        if (mContainer != null) {
            mContainer.post(() -> PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_link_end", null));
        }
        mHandler.sendEmptyMessage(MSG_INTERVAL_QUERY_CHAT_ROOM_INFO);
    }


    /**
     * Host taps on a state-17 slot open the invite frame for that seat; states 18 to 22 open the
     * control window. A non-host can only open the control window on the own seat. On other seats,
     * state 17 shows the can't-invite toast; otherwise a fan posts a peer-click event with the
     * seat's encoded anchor id, avatar, nick and index, and anyone else gets the not-host toast.
     */
    private void handleMicSubClick(final int position) {
        VoiceLinkUTUtils.multiLinkScreen_CLK(false);
        if (mIsHost) {
            VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + position);
            if (itemData.getState() == 17) {
                initVoiceLinkPopupWindow();
                mVoiceLinkInviteFrame.setTargetPosition(position);
                mVoiceLinkInviteFrame.setVoiceLinkPeerItemData((mPeerItemDataMap.get("" + position)));
                mVoiceLinkInviteFrame.setChannelId((mChatChannelId));
                mVoiceLinkInviteFrame.setAnchorLiveId(LiveDataManager.getInstance().getLiveId());
                mVoiceLinkInviteFrame.show();

            }
            if (itemData.getState() == 18
                    || itemData.getState() == 21
                    || itemData.getState() == 22
                    || itemData.getState() == 20
                    || itemData.getState() == 19) {

                initVoiceLinkControlPopupWindow();
                mVoiceLinkMicControlWindow.setData(itemData, mIsHost);
                mVoiceLinkMicControlWindow.show();
            }
        } else {
            //是不是 主持人
            VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + position);
            if (itemData.isSelf()) {
                initVoiceLinkControlPopupWindow();
                mVoiceLinkMicControlWindow.setData(itemData, mIsHost);
                mVoiceLinkMicControlWindow.show();
            } else {
                if (itemData.getState() == 17) {
                    ToastUtils.showToast(mContext, "当前上麦中，无法邀请其他人");
                } else {
                    //观众跳主播
                    if (VoiceLinkDataManager.getInstance().isFans()) {
                        if (itemData.getVoiceLinkAnchorPositionInfo() != null) {
                            VoiceLinkAnchorPositionInfo anchorPositionInfo = itemData.getVoiceLinkAnchorPositionInfo();
                            JSONObject info = new JSONObject();
                            info.put("encodedAnchorId", anchorPositionInfo.encodedAnchorId);
                            info.put("avatar", anchorPositionInfo.avatar);
                            info.put("nick", anchorPositionInfo.nick);
                            info.put("index", anchorPositionInfo.index);
                            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_voice_chat_peer_item_click", info.toJSONString());
                        }
                    } else {
                        ToastUtils.showToast(mContext, "非主持人无法操作");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isLinking()) {
            interruptMultiLinkSelf(findSelfItemData(), VoiceLinkConstants.HandUpType.TYPE_BACKGROUND);
        }
        destroyMessage();
        unRegisterScreenReceiver();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);

        mPeerItemDataMap.clear();
        mPeerRectMap.clear();
        mPeerSpecificUserInfoMapUserId.clear();
        mPeerSpecificUserInfoMap.clear();
        mPeerAnchorPositionInfo.clear();
        mSubGridView = null;
        mVoiceLinkSubAdapter = null;
        mLinkStatusListener = null;
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * Returns the user info of the first self slot, or null when no seat has been matched to this
     * device yet.
     */
    private VoiceLinkSpecificuserInfo findSelfItemData() {

        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.isSelf()) return itemData.getSpecificuserInfo();
        }
        return null;
    }

    private VoiceLinkPeerItemData findSelfItemData2() {
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.isSelf()) {
                return itemData;
            }
        }
        return null;
    }

    /**
     * Only finds users already placed in a seat, while findPeerUserData also finds users added to
     * the maps but not yet seated.
     */
    private VoiceLinkSpecificuserInfo findPeerUserDataInPosition(String userId) {
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.getSpecificuserInfo() != null) {
                if (itemData.getSpecificuserInfo().userId.equals(userId)) return itemData.getSpecificuserInfo();
            }
        }
        return null;
    }

    private VoiceLinkSpecificuserInfo findPeerUserData(String peerUserId) {
        return mPeerSpecificUserInfoMapUserId.get(peerUserId);
    }

    /**
     * Returns the first seated user flagged as host; the map is a HashMap, so with several flagged
     * users the order is not defined.
     */
    private VoiceLinkSpecificuserInfo findHostData() {
        for (VoiceLinkPeerItemData itemData : mPeerItemDataMap.values()) {
            if (itemData.getSpecificuserInfo() != null && itemData.getSpecificuserInfo().mIsHost) {
                return itemData.getSpecificuserInfo();
            }
        }
        return null;
    }


    /**
     * Returns false only for a null model or null positions; otherwise it always returns true and
     * callers recompute the slots. Anchors are indexed by device id: the first entry for a device
     * is kept unless a later one is online. Example: A offline then A online stores the online
     * one; A online then A offline keeps the online one. Each position updates or creates the seat
     * info for its index, and seats absent from the model keep their old values.
     */
    private boolean updateAnchorPositionInfoFromChatRoomModel(VoiceLinkChatRoomModel voiceLinkChatRoomModel) {
        if (voiceLinkChatRoomModel == null || voiceLinkChatRoomModel.positions == null) return false;
        List<VoiceLinkChatRoomModel.PositionsBean> positions = voiceLinkChatRoomModel.positions;
        List<VoiceLinkChatRoomModel.AnchorsBean> anchors = voiceLinkChatRoomModel.anchors;
        Map<String, VoiceLinkChatRoomModel.AnchorsBean> anchorsMap = new HashMap<>();
        if (anchors != null) {
            for (VoiceLinkChatRoomModel.AnchorsBean bean : anchors) {

                if (!anchorsMap.containsKey(bean.deviceId)) {
                    anchorsMap.put(bean.deviceId, bean);
                } else {
                    if (bean.online) {
                        anchorsMap.put(bean.deviceId, bean);
                    }
                }
            }
        }

        for (VoiceLinkChatRoomModel.PositionsBean positionsBean : positions) {
            VoiceLinkAnchorPositionInfo anchorPositionInfo = mPeerAnchorPositionInfo.get("" + positionsBean.index);
            if (anchorPositionInfo == null) {
                anchorPositionInfo = new VoiceLinkAnchorPositionInfo();
                mPeerAnchorPositionInfo.put("" + positionsBean.index, anchorPositionInfo);
            }
            if (anchorsMap.get(positionsBean.deviceId) != null) {
                VoiceLinkChatRoomModel.AnchorDataBean dataBean = anchorsMap.get(positionsBean.deviceId).data;
            }
            boolean hasChange = true;
            Log.e("qiyi", "hasChange: " + hasChange);
            setAnchorPositionData(anchorPositionInfo, positionsBean, anchorsMap.get(positionsBean.deviceId));
        }
        return true;
    }

    /**
     * Anchor fields are copied, or reset when no anchor matches; an empty tracksMask is stored as
     * null. Position fields are applied last and override deviceId and index, so a seat's device
     * id always comes from the position when a position is given.
     */
    private void setAnchorPositionData(VoiceLinkAnchorPositionInfo anchorPositionInfo, VoiceLinkChatRoomModel.PositionsBean positionBean, VoiceLinkChatRoomModel.AnchorsBean anchorsBean) {
        if (anchorPositionInfo == null) return;

        if (anchorsBean != null) {
            anchorPositionInfo.avatar = anchorsBean.avatar;
            anchorPositionInfo.deviceId = anchorsBean.deviceId;
            anchorPositionInfo.encodedAnchorId = anchorsBean.encodedAnchorId;
            anchorPositionInfo.host = anchorsBean.host;
            anchorPositionInfo.index = anchorsBean.index;
            anchorPositionInfo.liveId = anchorsBean.liveId;
            anchorPositionInfo.nick = anchorsBean.nick;
            anchorPositionInfo.online = anchorsBean.online;
            anchorPositionInfo.reconnectable = anchorsBean.reconnectable;
            if (anchorsBean.data != null) {
                if (TextUtils.isEmpty(anchorsBean.data.tracksMask)) {
                    anchorPositionInfo.tracksMask = null;
                } else {
                    anchorPositionInfo.tracksMask = anchorsBean.data.tracksMask;
                }
            } else {
                anchorPositionInfo.tracksMask = null;
            }
            anchorPositionInfo.score = anchorsBean.score;
            anchorPositionInfo.formatScore = anchorsBean.formatScore;
        } else {
            anchorPositionInfo.avatar = null;
            anchorPositionInfo.deviceId = null;
            anchorPositionInfo.encodedAnchorId = null;
            anchorPositionInfo.host = false;
            anchorPositionInfo.liveId = 0;
            anchorPositionInfo.nick = null;
            anchorPositionInfo.online = false;
            anchorPositionInfo.reconnectable = false;
            anchorPositionInfo.tracksMask = null;
            anchorPositionInfo.score = 0;
        }

        if (positionBean != null) {
            anchorPositionInfo.closed = (positionBean.closed);
            anchorPositionInfo.deviceId = (positionBean.deviceId);
            anchorPositionInfo.index = (positionBean.index);
            anchorPositionInfo.version = (positionBean.version);
            anchorPositionInfo.name = (positionBean.name);
        }


    }

    /**
     * Skipped when no self slot exists or this side is a fan; the one-item SEI from buildSingleSEI
     * is set every second by the SEI loop.
     */
    private void sendSEI() {
        if (findSelfItemData2() == null) {
            return;
        }

        if (VoiceLinkDataManager.getInstance().isFans()) {
            return;
        }

        String seiStr = buildSingleSEI().toJSONString();
        if (mTBOpenCallBack.getLivePushInstance() != null) {
            mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), seiStr, true);
        }
        VoiceLinkUTUtils.multiLinkSEI(seiStr);
    }

    /**
     * One full-frame item for this side. The "t" value has bit 1 for mic muted and bit 2 for
     * camera off: muted with camera off gives 1 | 2 = 3, unmuted with camera on gives 0.
     */
    private JSONObject buildSingleSEI() {
        VoiceLinkPeerItemData itemData = findSelfItemData2();
        JSONObject json = new JSONObject();
        json.put("status", 1);
        json.put("bizCode", "chatroom");
        json.put("baseSize", "720-1280");
        json.put("version", 3);
        json.put("bgColor", "#240000");
        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject();

        item.put("f", "0-0-720-1280");
        int sei_t = 0;
        sei_t = (itemData != null && itemData.isMicMute()) ? 1 : 0;
        sei_t = sei_t | ((itemData != null && itemData.isCameraOpen()) ? 0 : 2);
        item.put("t", "" + sei_t);
        item.put("uid", Login.getUserId() + "-" + UTDevice.getUtdid(mContext));

        items.add(item);
        json.put("items", items);
        return json;
    }

    /**
     * One item per template rect in index order. Self and state-22 slots with a user get a uid,
     * the frame as "x-y-width-height" (e.g. "0-200-240-240"), the same "t" bits as buildSingleSEI
     * and the lock flag "s"; other rects carry only the frame. A peer's uid uses the seat's device
     * id, so it ends with "-" when the seat has none.
     */
    private JSONObject buildSEILinkJsonObject() {
        JSONObject json = new JSONObject();
        json.put("status", 1);
        json.put("bizCode", "chatroom");
        json.put("baseSize", "720-1280");
        json.put("version", 3);
        json.put("bgColor", "#240000");
        JSONArray items = new JSONArray();

        if (mPeerItemDataMap.size() > 0 && mPeerRectMap.size() > 0) {
            for (int i = 0; i < mPeerRectMap.size(); i++) {
                VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + i);
                VoiceLinkPeerRectData rectData = mPeerRectMap.get("" + i);
                if (rectData == null) continue;

                JSONObject item = new JSONObject();

                if (itemData != null && (
                        (itemData.getSpecificuserInfo() != null && itemData.getState() == 22)
                                ||
                                (itemData.isSelf())
                )) {
                    if (itemData.isSelf()) {
                        item.put("uid", Login.getUserId() + "-" + UTDevice.getUtdid(mContext));
                    } else {
                        //取positionInfo里的deviceId
                        String deviceId = "";
                        if (itemData.getVoiceLinkAnchorPositionInfo() != null && !TextUtils.isEmpty(itemData.getVoiceLinkAnchorPositionInfo().deviceId)) {
                            deviceId = itemData.getVoiceLinkAnchorPositionInfo().deviceId;
                        }
                        item.put("uid", itemData.getSpecificuserInfo().userId + "-" + deviceId);
                    }
                    item.put("f", "" + rectData.x + "-" + rectData.y + "-" + rectData.width + "-" + rectData.height);
                    int sei_t = 0;
                    sei_t = itemData.isMicMute() ? 1 : 0;
                    sei_t = sei_t | (itemData.isCameraOpen() ? 0 : 2);
                    item.put("t", "" + sei_t);
                    item.put("s", "" + (itemData.isLocked() ? 1 : 0));//锁定状态
                } else {
                    item.put("f", "" + rectData.x + "-" + rectData.y + "-" + rectData.width + "-" + rectData.height);
                }
                items.add(item);
            }
        }

        json.put("items", items);
        return json;
    }

    /**
     * Diff mode sends and updates freeze state only when the SEI text changed; force mode always
     * sends and records the text without touching freeze state.
     */
    private void sendVideoLayout(boolean needDiffCompare) {
        JSONObject result = buildSEILinkJsonObject();
        String seiString = result.toJSONString();
        if (needDiffCompare) {
            if (!TextUtils.equals(mLastSEIString, seiString)) {
                notifyCameraEvent();
                sendVideoLayoutForce(seiString);
                mLastSEIString = seiString;
            }
        } else {
            sendVideoLayoutForce(seiString);
            mLastSEIString = seiString;
        }
    }

    /**
     * Fans never send a layout, and a layout with no rects is not sent.
     */
    private void sendVideoLayoutForce(String seiString) {
        if (VoiceLinkDataManager.getInstance().isFans()) {
            return;
        }
        ArtcVideoLayout videoLayout = buildArtcVideoLayout(seiString);
        if (videoLayout.desc != null && videoLayout.desc.size() != 0) {
            String videoLayoutStr = JSON.toJSONString(videoLayout);
            Log.e("qiyi", "sendVideoLayout: " + videoLayoutStr);
            mTBOpenCallBack.getLivePushInstance().sendMultiLayout(videoLayout);
            VoiceLinkUTUtils.multiLinkSetLayout(videoLayoutStr);
            lastVideoLayoutStr = videoLayoutStr;
        } else {
            Log.e("qiyi", "sendVideoLayout: skip empty rect");
        }
    }

    /**
     * Freezes the remote video of every slot user whose camera is off and unfreezes the rest,
     * walking keys "0" up to the slot count.
     */
    private void notifyCameraEvent() {

        ArrayList<TrtcDefines.TrtcRemoteVideoFreezeInfo> freezeInfos = new ArrayList<>();
        if (mPeerItemDataMap.size() > 0) {
            for (int i = 0; i < mPeerItemDataMap.size(); i++) {
                VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + i);
                if (itemData == null) continue;
                if (itemData.getSpecificuserInfo() == null) continue;
                if (TextUtils.isEmpty(itemData.getSpecificuserInfo().userId)) continue;
                TrtcDefines.TrtcRemoteVideoFreezeInfo info = new TrtcDefines.TrtcRemoteVideoFreezeInfo();
                info.remoteUserId = itemData.getSpecificuserInfo().userId;
                info.freeze = !itemData.isCameraOpen();
                freezeInfos.add(info);
            }
        }
        mTBOpenCallBack.getLivePushInstance().setRemoteVideoFreeze(freezeInfos);
    }

    /**
     * Adds a rect for each slot holding a user, or for the self slot using the login id; empty
     * slots are left out. posIndex is the seat's server index when known, else the loop index. The
     * SEI text rides in the extension under "sei" over a 720x1280 background.
     */
    private ArtcVideoLayout buildArtcVideoLayout(String seiString) {
        ArtcVideoLayout videoLayout = new ArtcVideoLayout();

        ArrayList<ArtcVideoLayout.ArtcVideoRect> artcVideoRects = new ArrayList<>();
        if (mPeerItemDataMap.size() > 0 && mPeerRectMap.size() > 0) {
            for (int i = 0; i < mPeerRectMap.size(); i++) {
                VoiceLinkPeerItemData itemData = mPeerItemDataMap.get("" + i);
                VoiceLinkPeerRectData rectData = mPeerRectMap.get("" + i);
                if (rectData == null) continue;

                String userId = "";
                if (itemData.getSpecificuserInfo() != null) {
                    userId = itemData.getSpecificuserInfo().userId;

                } else if (itemData.isSelf()) {
                    userId = Login.getUserId();
                }
                String posIndex = "" + i;
                if (itemData.getVoiceLinkAnchorPositionInfo() != null) {
                    posIndex = "" + itemData.getVoiceLinkAnchorPositionInfo().index;
                }
                if (!TextUtils.isEmpty(userId)) {
                    artcVideoRects.add(videoLayout.new ArtcVideoRect(rectData.x, rectData.y, 0, rectData.width, rectData.height, userId, posIndex));
                }
            }
        }
        videoLayout.sub_width = mTemplateSubWidth;
        videoLayout.sub_height = mTemplateSubHeight;
        videoLayout.desc = artcVideoRects;
        videoLayout.background_imge_url = "https://img.alicdn.com/imgextra/i3/O1CN01cWgiJp1XQUdkMWvV7_!!6000000002918-2-tps-720-1280.png";
        videoLayout.bg_type = 1;
        videoLayout.bg_width = 720;
        videoLayout.bg_height = 1280;

        if (!TextUtils.isEmpty(seiString)) {
            JSONObject ext = new JSONObject();
            ext.put("sei", seiString);
            videoLayout.extension = ext.toJSONString();
        }

        return videoLayout;
    }

    /**
     * Posted, so it reads the self slot after the current work; the cover shows while the self
     * camera is off, and nothing changes when there is no self slot.
     */
    private void setLocalCameraCover() {
        mContainer.post(() -> {
            VoiceLinkPeerItemData itemData = findSelfItemData2();
            if (itemData != null) {
                if (itemData.isCameraOpen()) {
                    setCameraPictureCover(false);
                } else {
                    setCameraPictureCover(true);
                }
            }
        });
    }

    /**
     * Runs only while the local camera is off.
     */
    private void closeRaceWhenCameraClose() {
        if (!mLocalCameraOpen) {
            closeRace();
        }
    }

    /**
     * Both race calls do nothing unless enableChatRoomDynamicCloseRace() is on.
     */
    private void closeRace() {
        if (!OrangeUtils.enableChatRoomDynamicCloseRace()){
            return;
        }
        if(mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null){
            mTBOpenCallBack.getLivePushInstance().closeRaceAdapter();
        }
    }

    private void openRace() {
        if (!OrangeUtils.enableChatRoomDynamicCloseRace()){
            return;
        }
        if(mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null){
            mTBOpenCallBack.getLivePushInstance().openRaceAdapter();
        }
    }

    private String getVoiceModeCameraCoverUrl() {
        return "https://gw.alicdn.com/imgextra/i4/O1CN01iYpOIQ1HV2jn7wkQL_!!6000000000762-0-tps-720-1280.jpg";
    }

    /**
     * Guards the async cover load: hiding the cover clears it, so an image that arrives after the
     * camera opened is not shown.
     */
    private boolean mTouchPasterPluginShouldShowCameraPictureCover = false;

    /**
     * Finds the paster plugin by class name or registers a new one. Showing the cover loads an
     * image asynchronously and sets it full-screen on success; hiding sets a null bitmap at once.
     * Returns false without a push instance or when an exception is thrown.
     */
    private boolean setCameraPictureCover(boolean showCover) {
        if(mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null){
            return false;
        }

        AdapterForTLog.loge(TAG, "setCameraPictureCover:" + showCover);
        TouchPasterCompat plugin = null;
        if (mTBOpenCallBack.getLivePushInstance() != null && mTBOpenCallBack.getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
            plugin = (TouchPasterCompat) mTBOpenCallBack.getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName());
        } else {
            plugin = new TouchPasterCompat();
            mTBOpenCallBack.getLivePushInstance().registerLiveMediaPlugin(TouchPasterCompat.class.getName(), plugin);
        }
        if (mTBOpenCallBack.getLivePushInstance() != null && plugin != null) {
            try {
                if (showCover) {
                    mTouchPasterPluginShouldShowCameraPictureCover = true;
                    final TouchPasterCompat finalPlugin = plugin;
                    Phenix.instance().load(getVoiceModeCameraCoverUrl())
                            .succListener((SuccPhenixEvent event) -> {
                                if (event != null
                                        && event.getDrawable() != null
                                        && event.getDrawable().getBitmap() != null
                                        && mTouchPasterPluginShouldShowCameraPictureCover) {
                                    finalPlugin.setTochBitmapWithFull(event.getDrawable().getBitmap(), "chatroom");
                                }
                                return true;
                            }).fetch();
                } else {
                    mTouchPasterPluginShouldShowCameraPictureCover = false;
                    plugin.setTochBitmapWithFull(null, "chatroom");
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * tracksMask is 3 when the own info is muted and 2 otherwise; maxNumber matches the nine-user
     * cap.
     */
    private JSONObject buildCallExt(VoiceLinkSpecificuserInfo calleeData) {
        JSONObject objExt = buildBaseExt(calleeData);
        objExt.put("maxNumber", 9);
        objExt.put("tracksMask", (findSelfItemData().mMicMute ? 3 : 2));
        return objExt;
    }

    /**
     * Adds a reason text and reasonCode for each listed reject type; any other type gets only the
     * base fields.
     */
    private JSONObject buildRejectExt(VoiceLinkSpecificuserInfo calleeData, VoiceLinkConstants.RejectType type) {
        JSONObject objExt = buildBaseExt(calleeData);
        if (type == VoiceLinkConstants.RejectType.TYPE_MANUAL) {
            objExt.put("reason", "被他人拒绝");
            objExt.put("reasonCode", "manual");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_LINKED) {
            objExt.put("reason", "连线中");
            objExt.put("reasonCode", "linked");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_VERSIONNOTSUPPORT) {
            objExt.put("reason", "版本不支持");
            objExt.put("reasonCode", "versionNotSupport");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_DEVICENOTSUPPORT) {
            objExt.put("reason", "设备不支持");
            objExt.put("reasonCode", "deviceNotSupport");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_M_N_S_RTMP) {
            objExt.put("reason", "RTMP不支持");
            objExt.put("reasonCode", "module_not_support_RTMP");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_M_N_S_AB) {
            objExt.put("reason", "流AB不支持");
            objExt.put("reasonCode", "module_not_support_AB");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_M_N_S_OTHER_LINKED) {
            objExt.put("reason", "其他连线模式中");
            objExt.put("reasonCode", "module_not_support_other_linked");
        } else if (type == VoiceLinkConstants.RejectType.TYPE_AUDIENCE_LEAVED) {
            objExt.put("reason", "已离开直播间");
            objExt.put("reasonCode", "audienceLeaved");
        }
        return objExt;
    }

    /**
     * Same tracksMask rule as buildCallExt, but a missing self entry counts as unmuted and gives
     * 2.
     */
    private JSONObject buildAcceptExt(VoiceLinkSpecificuserInfo calleeData) {
        VoiceLinkSpecificuserInfo selfData = findSelfItemData();
        JSONObject objExt = buildBaseExt(calleeData);
        objExt.put("tracksMask", (selfData != null && selfData.mMicMute ? 3 : 2));
        return objExt;
    }

    /**
     * Adds a reason text and reasonCode for each listed hangup type; any other type gets only the
     * base fields.
     */
    private JSONObject buildHandUpExt(VoiceLinkSpecificuserInfo calleeData, VoiceLinkConstants.HandUpType type) {
        JSONObject objExt = buildBaseExt(calleeData);
        if (type == VoiceLinkConstants.HandUpType.TYPE_KICK) {
            objExt.put("reason", "被他人挂断");
            objExt.put("reasonCode", "kick");
        } else if (type == VoiceLinkConstants.HandUpType.TYPE_TIMEOUT) {
            objExt.put("reason", "呼叫超时");
            objExt.put("reasonCode", "callTimeout");
        } else if (type == VoiceLinkConstants.HandUpType.TYPE_DISMISS) {
            objExt.put("reason", "被主持人解散");
            objExt.put("reasonCode", "dismiss");
        } else if (type == VoiceLinkConstants.HandUpType.TYPE_QUIT) {
            objExt.put("reason", "退出");
            objExt.put("reasonCode", "quit");
        } else if (type == VoiceLinkConstants.HandUpType.TYPE_BACKGROUND) {
            objExt.put("reason", "后台");
            objExt.put("reasonCode", "background");
        }  else if (type == VoiceLinkConstants.HandUpType.TYPE_NETWORK) {
            objExt.put("reason", "网络异常");
            objExt.put("reasonCode", "network");
        }  else if (type == VoiceLinkConstants.HandUpType.TYPE_LOCK) {
            objExt.put("reason", "设备锁屏");
            objExt.put("reasonCode", "deviceLock");
        } else if (type == VoiceLinkConstants.HandUpType.TYPE_CAPTURE_ERROR) {
            objExt.put("reason", "采集异常");
            objExt.put("reasonCode", "captureError");
        }
        return objExt;
    }

    /**
     * Nick comes from the broadcaster's accountName when live data has it, else from the login
     * nick. room_id is added only when video info has a live id, and link_id only when a callee is
     * given. roleMask is 2 for host and 0 otherwise.
     */
    private JSONObject buildBaseExt(VoiceLinkSpecificuserInfo calleeData) {
        JSONObject objExt = new JSONObject();
        if (LiveDataManager.getInstance().getLiveData() != null && LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster") != null) {
            JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
            objExt.put("nick", broadCaster.getString("accountName"));
            objExt.put("nickName", broadCaster.getString("accountName"));
        } else {
            objExt.put("nick", Login.getDisplayNick());
            objExt.put("nickName", Login.getDisplayNick());
        }
        if (PelreRixGlobals.getVideoInfo() != null && !TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().liveId)) {
            objExt.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
        }

        objExt.put("chatroomLiveID", LiveDataManager.getInstance().getLiveId());
        objExt.put("userId", Login.getUserId());
        objExt.put("avatarURL", LiveDataManager.getInstance().getAnchorAvatarUrl());
        if (calleeData != null) {
            objExt.put("link_id", calleeData.linkId);
        }
        objExt.put("linkSubtype", "chatroom");
        objExt.put("appKey", OpenInit.APPKEY);
        objExt.put("deviceId", VoiceLinkDataManager.getInstance().getDeviceId(mContext));
        objExt.put("linkVersion", 2.0d);
        objExt.put("roleMask", mIsHost ? 2 : 0);
        return objExt;
    }

    /**
     * Sets the live's "supportMultiLink" feature to the given value; skipped when there is no live
     * id, and the result is only tracked.
     */
    private void sendUseMultiRequest(boolean enable) {
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) return;

        VoiceLinkUTUtils.multiLinkUpdateFeatureStart();

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("name", "supportMultiLink");
        paramMap.put("value", enable ? "true" : "false");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    VoiceLinkUTUtils.multiLinkUpdateFeatureSuccess();
                }
            }

            @Override
            public void onError(TBResponse response) {
                VoiceLinkUTUtils.multiLinkUpdateFeatureError(response.errorMsg, response.errorCode);
            }
        }, request, true);
    }

    /**
     * Needs the seat's encoded anchor id to report a peer; the peer's camera flag is sent with the
     * new mute state.
     */
    private void reportMuteState2(VoiceLinkPeerItemData itemData, boolean isMuted) {
        if (itemData == null || itemData.getVoiceLinkAnchorPositionInfo() == null || TextUtils.isEmpty(itemData.getVoiceLinkAnchorPositionInfo().encodedAnchorId)) {
            return;
        }
        VoiceLinkApis.updateChatRoomData(VoiceLinkDataManager.getInstance().getLiveId(), mChatChannelId, itemData.getVoiceLinkAnchorPositionInfo().encodedAnchorId, isMuted, itemData.isCameraOpen());
    }

    /**
     * An empty anchor id reports the state of this side itself.
     */
    private void reportCameraAndMuteState2(boolean isMuted, boolean isCameraOpen) {
        VoiceLinkApis.updateChatRoomData(VoiceLinkDataManager.getInstance().getLiveId(), mChatChannelId, "", isMuted, isCameraOpen);
    }

    /**
     * Sends only the renamed seat, keeping its index, version and closed flag, with a null name
     * sent as ""; a successful response model is applied to the slots.
     */
    private void changeChatRoomMicName(int pos, String name) {

        List<VoiceLinkChatRoomModel.PositionsBean> positions = new ArrayList<>();
        VoiceLinkAnchorPositionInfo anchorPositionInfo = mPeerAnchorPositionInfo.get("" + pos);
        VoiceLinkChatRoomModel.PositionsBean positionBean = new VoiceLinkChatRoomModel.PositionsBean();
        positionBean.name = TextUtils.isEmpty(name) ? "" : name;
        positionBean.index = (anchorPositionInfo.index);
        positionBean.version = (anchorPositionInfo.version);
        positionBean.closed = (anchorPositionInfo.closed);
        positions.add(positionBean);

        VoiceLinkApis.updateChatRoomPosition(LiveDataManager.getInstance().getLiveId(), mChatChannelId, positions, new VoiceLinkApis.UpdateChatRoomPositionCallback() {
            @Override
            public void onRequestSuccess(VoiceLinkChatRoomModel model) {
                if (updateAnchorPositionInfoFromChatRoomModel(model)) {
                    updateChatRoomMicPosition();
                }
            }

            @Override
            public void onRequestFail(TBResponse response) {
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    ToastUtils.showToast(mContext, response.errorMsg);
                }
            }
        });
    }

    /**
     * Swaps two seats in one request: the old index gets the new seat's device and the new index
     * gets the old one's, each with its own version. Example: old 2 holding device A and empty new
     * 5 send {index 2, device ""} and {index 5, device A}. Negative, equal or unknown indexes send
     * nothing.
     */
    private void changeChatRoomPosition(int oldPos, int newPos) {
        if (oldPos < 0 || newPos < 0) return;

        if (oldPos == newPos) return;

        List<VoiceLinkChatRoomModel.PositionsBean> positions = new ArrayList<>();

        VoiceLinkAnchorPositionInfo oldInfo = mPeerAnchorPositionInfo.get("" + oldPos);
        VoiceLinkAnchorPositionInfo newInfo = mPeerAnchorPositionInfo.get("" + newPos);

        if (oldInfo == null || newInfo == null) return;


        VoiceLinkChatRoomModel.PositionsBean positionBean = new VoiceLinkChatRoomModel.PositionsBean();
        VoiceLinkChatRoomModel.PositionsBean positionBean1 = new VoiceLinkChatRoomModel.PositionsBean();

        positionBean.deviceId = (TextUtils.isEmpty(newInfo.deviceId) ? "" : newInfo.deviceId);
        positionBean.index = (oldPos);
        positionBean.version = (oldInfo.version);


        positionBean1.deviceId = (TextUtils.isEmpty(oldInfo.deviceId) ? "" : oldInfo.deviceId);
        positionBean1.index = (newPos);
        positionBean1.version = (newInfo.version);


        positions.add(positionBean);
        positions.add(positionBean1);


        VoiceLinkApis.updateChatRoomPosition(LiveDataManager.getInstance().getLiveId(), mChatChannelId, positions, new VoiceLinkApis.UpdateChatRoomPositionCallback() {
            @Override
            public void onRequestSuccess(VoiceLinkChatRoomModel model) {
                if (updateAnchorPositionInfoFromChatRoomModel(model)) {
                    updateChatRoomMicPosition();
                }
            }

            @Override
            public void onRequestFail(TBResponse response) {
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    ToastUtils.showToast(mContext, response.errorMsg);
                }
            }
        });
    }

    /**
     * Runs only when no channel is set: if an anchor with this device's utdid is host and
     * reconnectable and the model has a channel id, that channel is adopted and joined.
     */
    private void reconnectIfNeed(VoiceLinkChatRoomModel voiceLinkChatRoomModel) {
        if (!TextUtils.isEmpty(mChatChannelId)) return;

        if (voiceLinkChatRoomModel != null && voiceLinkChatRoomModel.positions != null) {
            boolean needJoin = false;

            List<VoiceLinkChatRoomModel.AnchorsBean> anchors = voiceLinkChatRoomModel.anchors;
            if (anchors != null) {
                for (VoiceLinkChatRoomModel.AnchorsBean anchor : anchors) {

                    if (TextUtils.equals(anchor.deviceId, UTDevice.getUtdid(mContext))) {
                        if (anchor.host && anchor.reconnectable) {
                            if (!TextUtils.isEmpty(voiceLinkChatRoomModel.channelId)) {
                                mChatChannelId = voiceLinkChatRoomModel.channelId;
                                needJoin = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (needJoin) {
                joinMultiLink();
            }
        }
    }

    /**
     * The result goes through handleNewChatRoomInfo like pushed data; a failure tracks the error
     * message or "".
     */
    private void queryChatRoomInfo() {

        VoiceLinkUTUtils.multiLinkUpdateInfoStart();

        VoiceLinkApis.queryChatRoom(VoiceLinkDataManager.getInstance().getLiveId(), mChatChannelId, new VoiceLinkApis.QueryChatRoomCallback() {
            @Override
            public void onRequestSuccess(VoiceLinkChatRoomModel model) {
                handleNewChatRoomInfo(model);
            }

            @Override
            public void onRequestFail(TBResponse response) {
                VoiceLinkUTUtils.multiLinkUpdateInfoError(response == null ? "" : TextUtils.isEmpty(response.errorMsg) ? "" : response.errorMsg);
            }
        });
    }

    /**
     * Parses the JSON into the same model used by queries and pushed messages.
     */
    public void setChatRoomInfoFromOutside(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        VoiceLinkChatRoomModel voiceLinkChatRoomModel = JSONObject.parseObject(content, VoiceLinkChatRoomModel.class);
        handleNewChatRoomInfo(voiceLinkChatRoomModel);
    }

    @Override
    public void onMessageReceived(int messageType, Object message) {

        // Messages of this type are expected to carry the room model as a JSON string.
        if (messageType == 880000258) {
            Log.d(TAG, "receive powermsg ");
            String content = (String) message;
            VoiceLinkChatRoomModel voiceLinkChatRoomModel = JSONObject.parseObject(content, VoiceLinkChatRoomModel.class);
            handleNewChatRoomInfo(voiceLinkChatRoomModel);
        }
    }

    /**
     * The single entry point for room snapshots from all three sources; the reconnect check runs
     * on the first snapshot after it is armed, then the seats are merged and the slots recomputed.
     */
    private void handleNewChatRoomInfo(VoiceLinkChatRoomModel voiceLinkChatRoomModel) {
        if (voiceLinkChatRoomModel == null) {
            return;
        }
        if (!mHasInitData) {
            return;
        }

        if (needCheckReconnet) {
            reconnectIfNeed(voiceLinkChatRoomModel);
            needCheckReconnet = false;
        }

        if (updateAnchorPositionInfoFromChatRoomModel(voiceLinkChatRoomModel)) {
            updateChatRoomMicPosition();
        }
    }
}
