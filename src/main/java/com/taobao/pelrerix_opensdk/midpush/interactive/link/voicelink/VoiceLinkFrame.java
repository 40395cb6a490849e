/*
 * Runs the seat grid of a multi-user voice chat room while a live stream is being pushed. Seat
 * rectangles come from a JSON layout template, and one VoiceLinkUserSlot is kept per rectangle.
 * The push instance is told whom to call, answer, kick or mute and where to draw each user. Room
 * state reaches onModelUpdate from three paths: the handler poll (message 30001), chat-room
 * messages from the video engine, and onModelJson; applyModel copies it into positionData, and
 * refreshSlots maps it onto slots, media-plugin positions and the outgoing layout. Event-center
 * events and peer custom messages open dialogs or change mic and camera state, and the hang-up
 * paths finish in resetLink, which rebuilds seat state and restarts polling.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.framework.event.center.EventCenter;
import com.valtebex.framework.event.center.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.defaultAdapter.OpenInit;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api.VoiceLinkApi;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api.VoiceLinkState;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.layout.LayoutTemplate;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.ChatRoomLinkUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkConstants;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkPeerRectData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkStatusInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkInviteFrameAnchor;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkMicControlWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkMicNameWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkMicPositionWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup.VoiceLinkReceiverConfirmWindow;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_plugin.compat.VoiceLinkCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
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
import java.util.Objects;
import java.util.Set;

/**
 * Listens on three channels at once: its own Handler for the one-second timers and room polling,
 * the event center for link events, and the video engine for chat-room messages. All seat state
 * lives in the maps below. onCreateView must run before anything else, because it inflates the
 * views, registers the listeners and starts the timers; onDestroy undoes all of that.
 */
public class VoiceLinkFrame extends BaseComponent2 implements Handler.Callback, EventObserver, MessageCenter.MessageListener {
   /**
    * Seat rectangles from the template's "rects" array. resetLinkState turns entry i into
    * peerRects key "i", so the array order fixes the seat indexes used everywhere else.
    */
   private JSONArray rects;
   /**
    * Set from the invite string in the invite window's success callback and cleared to empty by
    * resetLinkState; the status listener reads it as the room id.
    */
   private String sessionId;
   /**
    * Regenerated on every resetLinkState; the status listener reads it as the link id, and it is
    * written into every link-end and click log.
    */
   private String inviteId;
   /**
    * Empty when not in a channel. The status listener can set it, and joinIfReconnectable fills it
    * from a room model. An empty value is what allows a reconnect, and onAccept checks it before
    * quitting an old channel.
    */
   private String channelId;
   private ProgressBar loadingBar;
   private FrameLayout containerLayout;
   private RelativeLayout gridLayout;
   private RecyclerView subGridView;
   private VoiceLinkSubAdapter subAdapter;
   private final LivePushControl livePushController;
   private VoiceLinkInviteFrameAnchor inviteWindow;
   private VoiceLinkMicControlWindow micControlWindow;
   private VoiceLinkMicNameWindow micNameWindow;
   private VoiceLinkMicPositionWindow micPositionWindow;
   private VoiceLinkReceiverConfirmWindow receiverConfirmWindow;
   private Dialog handUpDialog;
   private Dialog micConfirmDialog;
   private Dialog cameraConfirmDialog;
   private Handler handler;
   private View micTipLayout;
   private TextView micTipCount;
   private RelativeLayout surfaceLayout;
   private LivePushInstance.ILinkMultiStatusListener linkStatusListener;
   private BroadcastReceiver screenReceiver;
   /**
    * True while the loading bar is visible after an interrupted connection; during that time
    * refreshSlots removes remote frames from the media plugin instead of adding them.
    */
   private boolean connecting = false;
   /**
    * Seat rectangles keyed "0".."n-1". A LinkedHashMap keeps template order, and updateLayout
    * relies on that to meet key "0" before any other rect.
    */
   public final Map<String, VoiceLinkPeerRectData> peerRects;
   /**
    * One slot per rectangle, under the same keys as peerRects. A slot holds who sits there, the
    * server status of its position and the local mic and camera flags.
    */
   private final Map<String, VoiceLinkUserSlot> slots;
   /**
    * Server-side position state keyed by position index string. applyModel fills it, and entries
    * are overwritten field by field, so an entry survives across model updates until
    * resetLinkState clears the map.
    */
   private final Map<String, VoiceLinkStatusInfo> positionData;
   /**
    * Linked users indexed by device id. refreshSlots matches a position's device id
    * (status.subtitle) against this map to attach a user to a seat.
    */
   private final Map<String, VoiceLinkSpecificuserInfo> devicesById;
   /**
    * The same users indexed by user id. Membership here is what isNotLinked, getUserByUserId and
    * the local-seat branch of refreshSlots test.
    */
   private final Map<String, VoiceLinkSpecificuserInfo> usersById;
   public String configJson;
   /**
    * Sub-stream size sent with every call, answer and join and copied into each ArtcVideoLayout;
    * loadConfig replaces the 240 defaults with the template values.
    */
   public int subWidth;
   public int subHeight;
   /**
    * Seat cap passed to callMutli and callMutliFans.
    */
   public int maxUsers;
   private int topMarginDp;
   private boolean isHost;
   /**
    * Seconds since startTimers, incremented by message 20001; reported as the link duration to the
    * status listener and to the dismiss log.
    */
   private int elapsedSeconds;
   /**
    * Set when the connected event fires while no link is active, so that the next accepted model
    * is checked once for a reconnectable channel.
    */
   private boolean pendingInit;
   /**
    * Countdown for the mic tip; message 20002 decrements it and hides the tip when it reaches
    * zero.
    */
   private int remainSeconds;
   private boolean micMuted;
   private boolean cameraOn;
   /**
    * Gate for onModelUpdate: models are dropped until resetLinkState has built the slots and set
    * this to true.
    */
   private boolean ready;
   private boolean screenOff;
   /**
    * Last count of slots in state 22; refreshSlots refreshes the camera cover only when the new
    * count differs from this one.
    */
   private int linkUserCount;
   /**
    * Poll interval in milliseconds for message 30001. It starts at 4000 and is replaced by the
    * configured query interval on each resetLinkState.
    */
   private int timeoutMs;
   private String lastLayoutJson;
   /**
    * Last layout JSON that was sent; sendLayout(true) skips sending when the new JSON equals it.
    */
   private String lastPayload;
   /**
    * Whether the cover picture should currently be shown. The asynchronous bitmap callback checks
    * it, so a cover that was removed in the meantime is not drawn again.
    */
   private boolean touchPasterShown;

   /**
    * A slot counts once refreshSlots has attached the local user or a peer to it. With the local
    * seat and one peer seat filled the count is 2 and the result is true; with only the local seat
    * it is 1 and false. The status listener exposes this value as isLinking.
    */
   public boolean isLinkLimitReached() {
      int activeCount = 0;

      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.isUsingUserInfo() || slot.getUserInfo() != null) {
            ++activeCount;
         }
      }

      return activeCount >= 2;
   }

   private boolean isReceiverConfirmShowing() {
      return this.receiverConfirmWindow != null && this.receiverConfirmWindow.isShowing();
   }

   /**
    * True when isLinkLimitReached holds or when the local side is a guest (isHost false).
    */
   public boolean isLinkBusy() {
      return this.isLinkLimitReached() || !this.isHost;
   }

   public void setGridClickable(boolean clickable) {
      if (this.gridLayout != null) {
         this.gridLayout.setClickable(clickable);
      }

   }

    /**
     * Uses a 100 dp top margin for the grid.
     */
    public VoiceLinkFrame(Context context, LivePushControl controller) {
        this(context, controller, 100);
    }
    /**
     * Only sets up state here; views, listeners and timers are created later, in onCreateView.
     */
    public VoiceLinkFrame(Context context, LivePushControl controller, int topOffset) {
        super(context);
        this.peerRects = new LinkedHashMap<>();
        this.slots = new HashMap<>();
        this.positionData = new HashMap<>();
        this.devicesById = new HashMap<>();
        this.usersById = new HashMap<>();
        this.configJson = "";
        this.subWidth = 240;
        this.subHeight = 240;
        this.maxUsers = 9;
        this.topMarginDp = 100;
        this.isHost = true;
        this.elapsedSeconds = 0;
        this.pendingInit = false;
        this.remainSeconds = 3;
        this.micMuted = false;
        this.cameraOn = false;
        this.ready = false;
        this.screenOff = false;
        this.linkUserCount = 0;
        this.timeoutMs = 4000;
        this.lastLayoutJson = "";
        this.lastPayload = "";
        this.touchPasterShown = false;
        this.livePushController = controller;
        // Built with this object as its callback and no Looper argument, so it binds to the looper
        // of the constructing thread; every timer and poll message goes through handleMessage.
        this.handler = new Handler(this);
        this.topMarginDp = topOffset;
        // The publish surface layout is found only when the context is a FragmentActivity;
        // otherwise surfaceLayout stays null.
        if (context instanceof FragmentActivity) {
            this.surfaceLayout = (RelativeLayout)((FragmentActivity)context).findViewById(R.id.live_4_publish_surface_layout);
        }

    }

   // 20000: SEI tick, 20001: link timer, 20002: mic tip countdown, 30001: chat room polling
   @Override
   public boolean handleMessage(Message msg) {
      // Each branch re-posts its own message, so a single sendEmptyMessage starts a chain that
      // repeats until removeMessages cancels it; the mic tip chain instead stops itself. The poll
      // repeats every timeoutMs, and the other chains every second.
      if (msg.what == 20000) {
         this.sendSeiIfNeeded();
         this.handler.sendEmptyMessageDelayed(20000, 1000L);
      } else if (msg.what == 20001) {
         ++this.elapsedSeconds;
         this.handler.sendEmptyMessageDelayed(20001, 1000L);
      } else if (msg.what == 20002) {
         // Starting from 3, the tip reads 2 s and then 1 s, and it is hidden on the third tick; at
         // that point the chain ends because nothing is re-posted.
         --this.remainSeconds;
         if (this.remainSeconds <= 0) {
            this.micTipLayout.setVisibility(View.GONE);
         } else {
            this.micTipCount.setText("(" + this.remainSeconds + "s后消失)");
            this.handler.sendEmptyMessageDelayed(20002, 1000L);
         }
      } else if (msg.what == 30001) {
         this.requestLinkState();
         this.handler.sendEmptyMessageDelayed(30001, (long)this.timeoutMs);
      }

      // Returning false lets the Handler also run its own handleMessage, which does nothing for a
      // plain Handler.
      return false;
   }

   private void initController() {
      // Wraps the frame in a VoiceLinkController, through which the status listener reads ids and
      // duration and calls back into the add, remove, reject, hang-up and refresh paths.
      // onCreateView hands the listener to the push instance.
      this.linkStatusListener = new VoiceLinkStatusListener(this.livePushController, this.mContext, new VoiceLinkStatusListener.VoiceLinkController() {
         @Override
         public int getDuration() {
            return VoiceLinkFrame.this.elapsedSeconds;
         }

         @Override
         public String getRoomId() {
            return VoiceLinkFrame.this.sessionId;
         }

         @Override
         public String getLinkId() {
            return VoiceLinkFrame.this.inviteId;
         }

         @Override
         public String getLiveId() {
            return VoiceLinkFrame.this.channelId;
         }

         @Override
         public boolean isLocalUser() {
            return VoiceLinkFrame.this.isHost;
         }

         @Override
         public VoiceLinkSpecificuserInfo getLocalUser() {
            return VoiceLinkFrame.this.getLinkedUser();
         }

         @Override
         public VoiceLinkSpecificuserInfo getCurrentUser() {
            return VoiceLinkFrame.this.getHostUser();
         }

         @Override
         public void setChannelId(String channelId) {
            VoiceLinkFrame.this.channelId = channelId;
         }

         @Override
         public VoiceLinkSpecificuserInfo getUserById(String userId) {
            return VoiceLinkFrame.this.getUserByUserId(userId);
         }

         @Override
         public void markUserLinked(String peerId) {
            VoiceLinkFrame.this.onPeerStateChanged(peerId);
         }

         @Override
         public void addUser(VoiceLinkSpecificuserInfo info) {
            VoiceLinkFrame.this.addLinkUser(info);
         }

         @Override
         public void removeUser(VoiceLinkSpecificuserInfo info) {
            VoiceLinkFrame.this.removeLinkUser(info);
         }

         @Override
         public void acceptUser(VoiceLinkSpecificuserInfo info, boolean hostFlag) {
            // The confirm window is created lazily on the first incoming call and then reused;
            // setData must come before show so the window displays this caller.
            VoiceLinkFrame.this.initReceiverWindow();
            VoiceLinkFrame.this.receiverConfirmWindow.setData(info, hostFlag);
            VoiceLinkFrame.this.receiverConfirmWindow.show();
         }

         @Override
         public void rejectUser(VoiceLinkSpecificuserInfo info, VoiceLinkConstants.RejectType type) {
            VoiceLinkFrame.this.rejectCall(info, type);
         }

         @Override
         public void hangUpUser(VoiceLinkSpecificuserInfo info, VoiceLinkConstants.HandUpType type) {
            VoiceLinkFrame.this.kickUser(info, type);
         }

         @Override
         public void hangUpUserWithError(VoiceLinkSpecificuserInfo info, VoiceLinkConstants.HandUpType type) {
            VoiceLinkFrame.this.hangUpLink(info, type);
         }

         @Override
         public boolean isLinking() {
            // isLinking and getLinkType are computed from slot state on each call, not from cached
            // flags.
            return VoiceLinkFrame.this.isLinkLimitReached();
         }

         @Override
         public boolean isCalling() {
            return VoiceLinkFrame.this.isReceiverConfirmShowing();
         }

         @Override
         public int getLinkType() {
            return VoiceLinkFrame.this.countVideoLinked();
         }

         @Override
         public void refreshLinkView() {
            // A refresh always sends the layout, bypassing the duplicate check that
            // sendLayout(true) applies.
            VoiceLinkFrame.this.sendLayout(false);
         }

         @Override
         public void clearLinkState() {
            VoiceLinkFrame.this.resetLink();
         }

         @Override
         public void updateLinkList() {
            VoiceLinkFrame.this.refreshGrid();
         }

         @Override
         public void updateLocalMedia(boolean hasVideo, boolean hasStream) {
            VoiceLinkFrame.this.reportLinkState(hasVideo, hasStream);
         }
      });
   }

   @Override
   public void onCreateView(ViewStub stub) {
      // Does nothing without a stub. bindViews must find the views before initLinkUi uses
      // containerLayout and gridLayout, and initController must create the listener before it is
      // handed to the push instance.
      if (stub != null) {
         stub.setLayoutResource(R.layout.tb_live_voice_link_frame);
         this.mContainer = stub.inflate();
         this.bindViews();
         this.initController();
         if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
            this.livePushController.getLivePushInstance().setLinkMultiStatusListener(this.linkStatusListener);
         }

         EventCenter.getInstance().register(this);
         this.initLinkUi();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Leaving the foreground turns the local camera off through setPeerCamera, which also
      // reports the new state and resends the layout; with no local slot, setPeerCamera does
      // nothing.
      if (this.cameraOn) {
         VoiceLinkUserSlot slot = this.getLinkedSlot();
         this.setPeerCamera(slot, false);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
   }

   private void bindViews() {
      this.containerLayout = (FrameLayout)this.mContainer.findViewById(R.id.voice_link_container_layout);
      this.loadingBar = (ProgressBar)this.mContainer.findViewById(R.id.voice_link_connection_loading);
      this.gridLayout = (RelativeLayout)this.mContainer.findViewById(R.id.grid_layout);
      this.gridLayout.setVisibility(View.VISIBLE);
      this.subGridView = (RecyclerView)this.mContainer.findViewById(R.id.voice_link_sub_grid_view);
      // The mic tip views belong to the hosting activity rather than the inflated container, so
      // mContext must be an Activity or these casts fail.
      this.micTipLayout = ((Activity)this.mContext).findViewById(R.id.audio_mic_tip_layout);
      this.micTipCount = (TextView)((Activity)this.mContext).findViewById(R.id.audio_mic_tip_count_view);
      ((Activity)this.mContext).findViewById(R.id.audio_mic_close).setOnClickListener((v) -> {
         this.micTipLayout.setVisibility(View.GONE);
         // Closing the tip also cancels any pending countdown tick, so a queued 20002 does not
         // update the hidden view.
         this.handler.removeMessages(20002);
      });
   }

   private void initLinkUi() {
      // loadConfig must run first because resetLinkState iterates rects. The slots must exist
      // before the layout pass and before the timers, whose first poll result is applied to them.
      this.loadConfig();
      this.resetLinkState();
      this.schedulePostLayout();
      this.startTimers();
      this.registerSeiListener();
      this.registerScreenReceiver();
   }

   private void loadConfig() {
      // Parses the built-in layout template every time it runs: sub_width and sub_height overwrite
      // the 240 defaults, and rects becomes the seat list.
      this.configJson = LayoutTemplate.layoutTemplate;
      JSONObject temp = JSON.parseObject(this.configJson);
      this.subWidth = temp.getInteger("sub_width");
      this.subHeight = temp.getInteger("sub_height");
      this.rects = temp.getJSONArray("rects");
   }

   /**
    * Rebuilds all seat state from scratch. It clears the user and position maps, creates one
    * peerRects entry and one empty slot per template rect, issues a new inviteId, makes the local
    * side host again and re-adds the local user. ready is set last, so onModelUpdate ignores
    * models until the slots exist.
    */
   private void resetLinkState() {
      this.timeoutMs = TaoLiveOrangeConfig.getChatRoomQueryInterval();
      this.linkUserCount = 0;
      this.peerRects.clear();
      this.devicesById.clear();
      this.usersById.clear();
      this.positionData.clear();

      for(int i = 0; i < this.rects.size(); ++i) {
         JSONObject item = this.rects.getJSONObject(i);
         // Each rect is copied into a fresh VoiceLinkPeerRectData through a JSON round trip, so
         // edits to peerRects never touch rects.
         this.peerRects.put("" + i, JSON.parseObject(item.toJSONString(), VoiceLinkPeerRectData.class));
      }

      // String concatenation of device id, milliseconds and a double: for example id "abc", time
      // 1000 and a random part of 500.0 give "abc1000500.0".
      this.inviteId = UTDevice.getUtdid(this.mContext) + System.currentTimeMillis() + Math.random() * 1000.0;
      this.isHost = true;
      if (this.subAdapter != null) {
         this.subAdapter.setAnchorMode(this.isHost);
      }

      this.channelId = "";
      this.sessionId = "";
      this.slots.clear();

      for(int i = 0; i < this.peerRects.size(); ++i) {
         VoiceLinkUserSlot slot = new VoiceLinkUserSlot(i);
         slot.setUsingUserInfo(false);
         this.slots.put("" + i, slot);
      }

      // Only puts the local user into devicesById and usersById. A seat shows the user later, when
      // refreshSlots treats a position as local. addLinkUser assigns state 18 here because isHost
      // was just set to true.
      this.addLinkUser(this.buildSelfInfo(this.micMuted, this.cameraOn));
      this.ready = true;
   }

   private void schedulePostLayout() {
      // Posting defers the layout until after the container's measure pass, when getWidth returns
      // a real width; the camera preview follows at 1 s and the cover refresh at 1.5 s.
      this.containerLayout.post(() -> {
         this.updateLayout();
      });
      this.containerLayout.postDelayed(() -> {
         this.showCameraPreview();
      }, 1000L);
      this.containerLayout.postDelayed(() -> {
         this.refreshCameraCover();
      }, 1500L);
   }

   private void updateLayout() {
      // Scales the 720-wide template to the container with ratio = width / 720; for example, a
      // 1080 px container gives 1.5. The rects are shifted so seat 0 starts at y = 0, handed to
      // the media plugin after a delay, and used to build the seat grid adapter.
      float ratio = (float)this.containerLayout.getWidth() / 720.0F;
      FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams)this.gridLayout.getLayoutParams();
      _params.topMargin = AndroidUtils.dip2px(this.mContext, (float)this.topMarginDp);
      this.gridLayout.setLayoutParams(_params);
      // Re-reads the params that were just set; the delayed lambda below captures this object and
      // reads its topMargin later.
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.gridLayout.getLayoutParams();
      float yOffset = 0.0F;
      Map<String, RectF> rects = new LinkedHashMap<>();
      List<RectF> items = new ArrayList<>();

      for (Map.Entry<String, VoiceLinkPeerRectData> entry : this.peerRects.entrySet()) {
         VoiceLinkPeerRectData d = entry.getValue();
         // Seat 0 sets the offset. If its template y is 300, every rect moves up by 300, so seat 0
         // lands at 0 and a seat at template y 540 lands at 240. Iteration follows insertion order
         // and key "0" is inserted first, so the offset is known before any rect is built.
         if (TextUtils.equals(entry.getKey(), "0")) {
            yOffset = -d.y.intValue();
         }

         RectF r = new RectF((float) d.x.intValue(), (float) d.y.intValue() + yOffset, (float) (d.x.intValue() + d.width.intValue()), (float) (d.y.intValue() + d.height.intValue()) + yOffset);
         rects.put(entry.getKey(), r);
         items.add(r);
      }

      this.containerLayout.postDelayed(() -> {
         this.applyLayoutParams(params, rects);
      }, VoiceLinkState.getInstance().isEnabled() ? 1000L : 100L);
      this.setupSubAdapter(items, ratio);
      EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_show", (Object)null);
      // Estimates the grid height as three rows of seat 0's height. With a 300 px top margin, a
      // height of 240 and a ratio of 1.5, it uses 300 + 1080 = 1380 px. On a 2340 px screen 960 px
      // remain, which is more than 200 dp at density 3 (600 px), so no overheight event is posted.
      if (items.size() > 0) {
         RectF first = items.get(0);
         int usedHeight = (int)(AndroidUtils.dip2px(this.mContext, (float)this.topMarginDp) + first.height() * 3.0F * ratio);
         int remaining = AndroidUtils.getScreenHeight(this.mContext) - usedHeight;
         if (remaining < AndroidUtils.dip2px(this.mContext, 200.0F)) {
            EventCenter.getInstance().post("com.taobao.taolive.room.chat_room_overheight", (Object)null);
         }
      }

   }

   private void applyLayoutParams(FrameLayout.LayoutParams params, Map<String, RectF> rects) {
      this.sendLayoutToPlugin(params.topMargin, rects);
   }

   private void showCameraPreview() {
      if (this.livePushController != null) {
         this.livePushController.showCameraPreview();
      }

   }

   private void refreshCameraCover() {
      this.postCoverRefresh();
      this.closeRaceIfNeeded();
   }

   private void sendLayoutToPlugin(float topMargin, Map<String, RectF> rects) {
      // Registers a VoiceLinkCompat under its class name the first time and gives it the surface
      // layout params, the top margin and the seat rects; later calls only update the registered
      // plugin.
      if (this.getLinkPlugin() == null) {
         VoiceLinkCompat plugin = new VoiceLinkCompat();
         plugin.setLocalCameraOpen(false);
         String liveId = VoiceLinkCompat.class.getName();
         int result = this.livePushController.getLivePushInstance().registerLiveMediaPlugin(liveId, plugin);
         plugin.setLayoutParams(this.surfaceLayout.getLayoutParams(), topMargin, rects);
         AdapterForTLog.logi("VoiceLinkFrameAnchor", "plugin register plugin:" + liveId + " result:" + result);
      } else {
         this.getLinkPlugin().setLayoutParams(this.surfaceLayout.getLayoutParams(), topMargin, rects);
      }

   }

   /**
    * Looks the plugin up by class name on every call. It returns null before the first
    * registration or when the controller or push instance is missing, which is why every caller
    * checks for null.
    */
   private VoiceLinkCompat getLinkPlugin() {
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         String liveId = VoiceLinkCompat.class.getName();
         return (VoiceLinkCompat)this.livePushController.getLivePushInstance().findLiveMediaPlugin(liveId);
      } else {
         return null;
      }
   }

   private void setupSubAdapter(List<RectF> rects, float scale) {
      // Creates a new adapter on each call and shares the live slots map with it, so slot changes
      // appear after notifyDataSetChanged without any copying.
      this.subAdapter = new VoiceLinkSubAdapter(this.mContext, this.slots, rects, scale, new VoiceLinkSubAdapter.SubItemListener() {
         @Override
         public void onSeatClick(int index) {
            VoiceLinkFrame.this.onSlotClick(index);
         }

         @Override
         public void onMuteClick(int index) {
            VoiceLinkUserSlot slot = VoiceLinkFrame.this.slots.get("" + index);
            // Mute toggles are allowed on the local seat, or on any seat while hosting. A muted
            // slot goes to toggleMic, which only sends an invitation when the slot is a peer; an
            // unmuted slot goes to muteMic.
            if (slot.isUsingUserInfo() || VoiceLinkFrame.this.isHost) {
               if (slot.isMicMuted()) {
                  VoiceLinkFrame.this.toggleMic(slot);
               } else {
                  VoiceLinkFrame.this.muteMic(slot);
               }
            }

         }
      });
      // Without a grid view, the adapter is still kept so that later refresh calls have a target.
      if (this.subGridView == null) {
          return;
      }
      this.subGridView.setHasFixedSize(true);
      // Three fixed columns with scrolling turned off in both directions, so the seats stay at
      // their template positions.
      this.subGridView.setLayoutManager(new GridLayoutManager(this.mContainer.getContext(), 3, GridLayoutManager.VERTICAL, false) {
         @Override
         public boolean canScrollVertically() {
            return false;
         }

         @Override
         public boolean canScrollHorizontally() {
            return false;
         }
      });
      this.subAdapter.setHasStableIds(true);
      this.subGridView.setAdapter(this.subAdapter);
      this.subGridView.setItemViewCacheSize(9);
      this.refreshGrid();
   }

   private void registerSeiListener() {
      // Only chat-room info messages reach onMessageReceived; onDestroy removes this registration.
      PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
         @Override
         public boolean accept(int type) {
            return type == TBAnchorMessageProvider.MSG_TYPE_CHATROOM_INFO;
         }
      });
   }

   private void registerScreenReceiver() {
      // On screen off, the link is hung up with the lock reason and pushing stops one second
      // later. On screen on, and only if the screen was marked off, pushing restarts one second
      // later, provided video info is present.
      this.screenReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
               VoiceLinkFrame.this.screenOff = true;
               VoiceLinkFrame.this.hangUpLink(VoiceLinkFrame.this.getLinkedUser(), VoiceLinkConstants.HandUpType.TYPE_LOCK);
               VoiceLinkFrame.this.containerLayout.postDelayed(() -> {
                  this.stopPush();
               }, 1000L);
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON") && VoiceLinkFrame.this.screenOff) {
               VoiceLinkFrame.this.screenOff = false;
               VoiceLinkFrame.this.containerLayout.postDelayed(() -> {
                  this.startPush();
               }, 1000L);
            }

         }

         private void stopPush() {
            if (VoiceLinkFrame.this.livePushController != null) {
               VoiceLinkFrame.this.livePushController.stopPush(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
            }

         }

         private void startPush() {
            if (VoiceLinkFrame.this.livePushController != null && LiveDataHolder.getVideoInfo() != null) {
               VoiceLinkFrame.this.livePushController.startById();
            }

         }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.SCREEN_OFF");
      // Registered on mContext; unregisterScreenReceiver must release it in onDestroy.
      this.mContext.registerReceiver(this.screenReceiver, filter);
   }

   private void unregisterScreenReceiver() {
      // The field is nulled after unregistering, so a second call does nothing instead of
      // unregistering twice, which Android rejects with an exception.
      if (this.screenReceiver != null) {
         this.mContext.unregisterReceiver(this.screenReceiver);
         this.screenReceiver = null;
      }

   }

   /**
    * Drops every peer from the plugin and from both maps but keeps the local user's entry, found
    * by login user id, so the self seat survives a remote hang-up notice.
    */
   private void clearLinkUsers() {
      if (this.getLinkPlugin() != null) {
         this.getLinkPlugin().clearOthers();
      }

      VoiceLinkSpecificuserInfo self = this.usersById.get(Login.getUserId());
      this.usersById.clear();
      this.devicesById.clear();
      if (self != null) {
         this.usersById.put(self.userId, self);
         this.devicesById.put(self.deviceId, self);
      }
   }

   private void startTimers() {
      // Removing pending messages first prevents a second chain of each message when the timers
      // are restarted; each message then re-posts itself from handleMessage.
      this.handler.removeMessages(20001);
      this.handler.removeMessages(20000);
      this.handler.removeMessages(30001);
      this.handler.sendEmptyMessage(20001);
      this.handler.sendEmptyMessage(30001);
      this.handler.sendEmptyMessage(20000);
   }

   private void stopTimers() {
      this.handler.removeMessages(20001);
      this.handler.removeMessages(20000);
      this.handler.removeMessages(30001);
   }

   private void refreshGrid() {
      // Posted to the container so the adapter is notified on the UI thread after the current
      // work; skipped until both the adapter and the container exist.
      if (this.subAdapter != null && this.containerLayout != null) {
         this.containerLayout.post(() -> {
            this.notifyGridChanged();
         });
      }

   }

   private void notifyGridChanged() {
      if (this.subAdapter != null) {
         this.subAdapter.notifyDataSetChanged();
      }

   }

   private void addLinkUser(VoiceLinkSpecificuserInfo info) {
      // Ignores null users, users whose id is already in usersById, and users without a device id.
      // A new user gets state 18 while hosting and 21 otherwise, and then refreshSlots rebuilds
      // the seats.
      if (this.isNotLinked(info)) {
         if (!TextUtils.isEmpty(info.deviceId)) {
            if (this.isHost) {
               info.mUserState = 18;
            } else {
               info.mUserState = 21;
            }

            this.devicesById.put(info.deviceId, info);
            this.usersById.put(info.userId, info);
            this.refreshSlots();
         }
      }
   }

   /**
    * Removes the user from both maps and from the plugin before refreshSlots, so the seat is
    * recomputed without this user.
    */
   private void removeLinkUser(VoiceLinkSpecificuserInfo info) {
      this.devicesById.remove(info.deviceId);
      this.usersById.remove(info.userId);
      this.removePluginUser(info.userId);
      this.refreshSlots();
   }

   /**
    * The peer id is not used; any peer state change just recomputes every seat.
    */
   private void onPeerStateChanged(String userId) {
      this.refreshSlots();
   }

   private void removePluginUser(String userId) {
      if (this.getLinkPlugin() != null && this.getLinkPlugin().findPosition(userId) >= 0) {
         this.getLinkPlugin().remove(userId);
      }

   }

   /**
    * Builds the local user from login, live data and the device id reported by VoiceLinkState,
    * with the given mic and camera flags.
    */
   private VoiceLinkSpecificuserInfo buildSelfInfo(boolean micMuted, boolean cameraOpen) {
      VoiceLinkSpecificuserInfo info = new VoiceLinkSpecificuserInfo();
      info.userId = Login.getUserId();
      info.liveId = LiveDataManager.getInstance().getLiveId();
      info.deviceId = VoiceLinkState.getInstance().getDeviceId(this.mContext);
      info.avatar = LiveDataManager.getInstance().getAnchorAvatarUrl();
      info.userNick = Login.getDisplayNick();
      info.mMicMute = micMuted;
      info.mIsCameraOpen = cameraOpen;
      return info;
   }

   private void refreshSlots() {
      // Recomputes every seat from positionData. Each position resets its slot and then takes one
      // of two branches. A remote user is matched by device id, and that user's frame is added to,
      // moved in or removed from the plugin. If the position belongs to this device, the slot is
      // marked local and the local mic position is moved. Afterwards the camera cover is refreshed
      // if the count of state-22 slots changed, the layout is sent if it changed, and the grid is
      // redrawn.
      for(VoiceLinkStatusInfo status : this.positionData.values()) {
         // status.type is the position index written by fillPosition, so this picks the slot with
         // the same key.
         VoiceLinkUserSlot slot = this.slots.get("" + status.type);
         slot.reset();
         slot.setStatusInfo(status);
         // A position is treated as local when its device id equals this device's id or
         // registration id, or when its live id equals the current live id; any other position is
         // treated as remote.
         if (!TextUtils.equals(status.subtitle, UTDevice.getUtdid(this.mContext)) && !TextUtils.equals(status.subtitle, OrangeAdapter.getRegId(this.mContext)) && !TextUtils.equals("" + status.time, LiveDataManager.getInstance().getLiveId())) {
            // Remote positions with an empty device id stay as reset, empty seats.
            if (!TextUtils.isEmpty(status.subtitle)) {
               slot.setUsingUserInfo(false);
               if (this.devicesById.containsKey(status.subtitle)) {
                  VoiceLinkSpecificuserInfo m = this.devicesById.get(status.subtitle);
                  slot.setUserInfo(m);
                  // A frame is added only when the status is ready, no reconnect is in progress
                  // and the peer's first video frame has arrived. A frame that is already posted
                  // is moved when the plugin holds it at a different index.
                  if (status.isReadyStatus() && !this.connecting) {
                     if (m.mVideoFirstFrame && this.getLinkPlugin() != null) {
                        if (!slot.hasFramePostedToScreen()) {
                           this.getLinkPlugin().add(m.userId, status.type);
                           slot.setFramePostedToScreen(true);
                           AdapterForTLog.logi("VoiceLinkFrameAnchor", "plugin add userdata: " + m.userId + ", index:" + status.type);
                        } else {
                           int pluginIndex = this.getLinkPlugin().findPosition(m.userId);
                           if (pluginIndex >= 0 && pluginIndex != status.type) {
                              this.getLinkPlugin().updatePositionById(m.userId, status.type);
                              AdapterForTLog.logi("VoiceLinkFrameAnchor", "plugin update postion: " + m.userId + ", index:" + status.type);
                           }
                        }
                     }
                  } else if (slot.hasFramePostedToScreen() && this.getLinkPlugin() != null) {
                     this.getLinkPlugin().remove(m.userId);
                     slot.setFramePostedToScreen(false);
                  }
               }
            }
         } else if (this.usersById.containsKey(Login.getUserId())) {
            slot.setUsingUserInfo(true);
            slot.setUserInfo(this.usersById.get(Login.getUserId()));
            slot.setUserStateLinked();
            if (this.getLinkPlugin() != null) {
               if (!slot.hasFramePostedToScreen()) {
                  // The first time, the local surface is placed at this index; after that it is
                  // moved only when the index changed.
                  this.getLinkPlugin().setLocalMicPosition(status.type);
                  slot.setFramePostedToScreen(true);
                  AdapterForTLog.logi("VoiceLinkFrameAnchor", "plugin add local surface to lego");
               } else if (this.getLinkPlugin().getLocalMicPosition() != status.type) {
                  this.getLinkPlugin().setLocalMicPosition(status.type);
                  AdapterForTLog.logi("VoiceLinkFrameAnchor", "plugin update local position");
               }
            } else {
               AdapterForTLog.logi("VoiceLinkFrameAnchor", "plugin is null");
            }

            // Pushes the local mic and camera flags to the server when the server's view of this
            // seat differs from them.
            this.syncSlotState(slot);
         }
      }

      // For example, going from 0 to 1 slot in state 22 refreshes the cover and stores 1; staying
      // at 1 does nothing.
      int totalLinked = this.countVideoLinked();
      if (totalLinked != this.linkUserCount) {
         AdapterForTLog.logi("VoiceLinkFrameAnchor", "setLocalCameraCover, mCurrentLinkUserCount:" + this.linkUserCount + ", selfData is null:" + (this.getLinkedSlot() == null));
         this.postCoverRefresh();
         this.linkUserCount = totalLinked;
      }

      // true means the layout is sent only if its JSON differs from the last one sent.
      this.sendLayout(true);
      this.refreshGrid();
   }

   /**
    * Clears posted frames using each user's own mHasFramePostToScreen flag, which is separate from
    * the slot flag that refreshSlots uses.
    */
   private void clearFramePosts() {
      if (this.usersById.size() > 0) {
         VoiceLinkCompat plugin = this.getLinkPlugin();
         if (plugin != null) {
            for(VoiceLinkSpecificuserInfo info : this.usersById.values()) {
               if (info.mHasFramePostToScreen) {
                  plugin.remove(info.userId);
                  info.mHasFramePostToScreen = false;
               }
            }

         }
      }
   }

   private void syncSlotState(VoiceLinkUserSlot slot) {
      // Acts only on the local slot: if the server's mic or camera state differs from the local
      // flags, the local flags are reported to the server.
      if (slot.isUsingUserInfo()) {
         if (slot.isStatusMicMuted() != slot.isMicMuted() || slot.isCameraOpen() != slot.isStatusCameraOpen()) {
            this.reportLinkState(slot.isMicMuted(), slot.isCameraOpen());
         }

      }
   }

   /**
    * Counts slots whose user state is 22; the status listener reads this count as the link type.
    */
   private int countVideoLinked() {
      int count = 0;

      for(VoiceLinkUserSlot s : this.slots.values()) {
         if (s.getUserState() == 22) {
            ++count;
         }
      }

      return count;
   }

   private void callUser(VoiceLinkSpecificuserInfo info) {
      // Calls one user into the multi-link with the call JSON, the sub-stream size and the seat
      // cap; does nothing without a push instance.
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         ArrayList<String> userIds = new ArrayList<>();
         userIds.add(info.userId);
         this.livePushController.getLivePushInstance().callMutli(userIds, this.buildCallJson(info).toJSONString(), this.subWidth, this.subHeight, this.maxUsers, "chatroom");
         ChatRoomLinkUtils.logMultiLinkStart(info.userId);
      }

   }

   private void callFanUser(VoiceLinkSpecificuserInfo info) {
      // Works like callUser, but also passes the target's device id and app key.
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         ArrayList<String> userIds = new ArrayList<>();
         userIds.add(info.userId);
         String targetDeviceId = info.deviceId;
         String appKey = info.appKey;
         this.livePushController.getLivePushInstance().callMutliFans(userIds, this.buildCallJson(info).toJSONString(), this.subWidth, this.subHeight, this.maxUsers, "chatroom", targetDeviceId, appKey);
         ChatRoomLinkUtils.logMultiLinkStart(info.userId);
      }

   }

   private void acceptCall(VoiceLinkSpecificuserInfo info) {
      // Uses answer code 1 here and 2 in rejectCall. The answer JSON is built twice, once to send
      // and once to log.
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         this.livePushController.getLivePushInstance().answerMutli(info.userId, 1, this.buildAnswerJson(info).toJSONString(), this.subWidth, this.subHeight, "chatroom");
         ChatRoomLinkUtils.logMultiLinkRespond(info.userId, 1, this.buildAnswerJson(info).toJSONString());
      }

   }

   private void rejectCall(VoiceLinkSpecificuserInfo info, VoiceLinkConstants.RejectType type) {
      this.livePushController.getLivePushInstance().answerMutli(info.userId, 2, this.buildRejectJson(info, type).toJSONString(), this.subWidth, this.subHeight, "chatroom");
      ChatRoomLinkUtils.logMultiLinkRespond(info.userId, 2, this.buildRejectJson(info, type).toJSONString());
   }

   private void kickUser(VoiceLinkSpecificuserInfo info, VoiceLinkConstants.HandUpType type) {
      // Null users are ignored. Otherwise it logs, kicks the user with the stop code for the
      // reason, removes the user locally and then force-sends the layout so the seat empties at
      // once.
      if (info != null) {
         ArrayList<String> userIds = new ArrayList<>();
         userIds.add(info.userId);
         ChatRoomLinkUtils.logLinkConnectEnd(info, this.channelId, this.inviteId, info.mLinkStartTime, "kick");
         ChatRoomLinkUtils.logMultiLinkHangup(info.userId, this.buildHangUpJson(info, type).toJSONString());
         this.livePushController.getLivePushInstance().kickMutli(userIds, this.buildHangUpJson(info, type).toJSONString(), "chatroom", this.toStopCode(type));
         this.removeLinkUser(info);
         this.sendLayout(false);
      }
   }

   /**
    * Kicks every seated user except the local login user in one kickMutli call with the dismiss
    * reason, then removes those users locally; the local user stays.
    */
   private void dismissLink(VoiceLinkSpecificuserInfo info) {
      ArrayList<String> userIds = new ArrayList<>();
      List<VoiceLinkSpecificuserInfo> users = new ArrayList<>();

      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.getUserInfo() != null) {
            String userId = slot.getUserInfo().userId;
            if (!TextUtils.equals(userId, Login.getUserId())) {
               userIds.add(userId);
               users.add(slot.getUserInfo());
            }
         }
      }

      // The duration is elapsedSeconds in milliseconds; for example, 95 s gives 95000.
      ChatRoomLinkUtils.logMultiLinkEnd(info, this.channelId, this.inviteId, (long)(this.elapsedSeconds * 1000));
      ChatRoomLinkUtils.logMultiLinkHangup(Login.getUserId(), this.buildHangUpJson(info, VoiceLinkConstants.HandUpType.TYPE_DISMISS).toJSONString());
      this.livePushController.getLivePushInstance().kickMutli(userIds, this.buildHangUpJson(info, VoiceLinkConstants.HandUpType.TYPE_DISMISS).toJSONString(), "chatroom", this.toStopCode(VoiceLinkConstants.HandUpType.TYPE_DISMISS));
      this.removeUsers(users);
      this.sendLayout(false);
   }

   private void removeUsers(List<VoiceLinkSpecificuserInfo> users) {
      for(VoiceLinkSpecificuserInfo info : users) {
         this.devicesById.remove(info.deviceId);
         this.usersById.remove(info.userId);
         this.removePluginUser(info.userId);
      }

      this.refreshSlots();
   }

   /**
    * Leaves the link: logs every occupied seat, kicks the local user id from the call, then resets
    * all local seat state and force-sends the now empty layout.
    */
   private void quitLink(VoiceLinkSpecificuserInfo info) {
      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.getUserInfo() != null) {
            ChatRoomLinkUtils.logLinkConnectEnd(slot.getUserInfo(), this.channelId, this.inviteId, slot.getUserInfo().mLinkStartTime, "quit");
         }
      }

      ArrayList<String> userIds = new ArrayList<>();
      userIds.add(Login.getUserId());
      this.livePushController.getLivePushInstance().kickMutli(userIds, this.buildHangUpJson(info, VoiceLinkConstants.HandUpType.TYPE_QUIT).toJSONString(), "chatroom", this.toStopCode(VoiceLinkConstants.HandUpType.TYPE_QUIT));
      ChatRoomLinkUtils.logMultiLinkHangup(Login.getUserId(), this.buildHangUpJson(info, VoiceLinkConstants.HandUpType.TYPE_QUIT).toJSONString());
      this.resetLink();
      this.sendLayout(false);
   }

   private void hangUpLink(VoiceLinkSpecificuserInfo info, VoiceLinkConstants.HandUpType type) {
      // Ends the local side's link for the given reason. Each occupied seat is logged with a
      // reason string: lock, network, captureError, or background for any other type. The local
      // user id is then kicked with the matching stop code, and resetLink rebuilds the state.
      for(VoiceLinkUserSlot vls : this.slots.values()) {
         if (vls.getUserInfo() != null) {
            String subtitle = "background";
            switch (type) {
               case TYPE_LOCK:
                  subtitle = "lock";
                  break;
               case TYPE_NETWORK:
                  subtitle = "network";
                  break;
               case TYPE_CAPTURE_ERROR:
                  subtitle = "captureError";
                  break;
               default:
                  break;
            }
            ChatRoomLinkUtils.logLinkConnectEnd(vls.getUserInfo(), this.channelId, this.inviteId, vls.getLinkStartTime(), subtitle);
         }
      }

      ArrayList<String> userIds = new ArrayList<>();
      userIds.add(Login.getUserId());
      this.livePushController.getLivePushInstance().kickMutli(userIds, this.buildHangUpJson(info, type).toJSONString(), "chatroom", this.toStopCode(type));
      ChatRoomLinkUtils.logMultiLinkHangup(Login.getUserId(), this.buildHangUpJson(info, type).toJSONString());
      this.resetLink();
      this.sendLayout(false);
   }

   private void joinChannel() {
      // Rejoins channelId with base JSON and no user; only joinIfReconnectable calls this, after
      // setting channelId.
      this.livePushController.getLivePushInstance().joinMultiCall(this.channelId, this.buildBaseJson((VoiceLinkSpecificuserInfo)null).toJSONString(), this.subWidth, this.subHeight, "chatroom");
      ChatRoomLinkUtils.logMultiLinkRejoin(this.channelId, this.buildBaseJson((VoiceLinkSpecificuserInfo)null).toJSONString());
      EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_show", (Object)null);
   }

   private void setRemoteMute(String peerId, boolean mute) {
      // Mutes or unmutes one peer's audio from this side, then logs the action.
      ArrayList<String> userIds = new ArrayList<>();
      userIds.add(peerId);
      this.livePushController.getLivePushInstance().muteRemoteAudio(userIds, mute, false);
      ChatRoomLinkUtils.logMultiLinkMute(peerId, mute);
      if (mute) {
         ChatRoomLinkUtils.logLinkControlPanelMicCloseClick(false);
      } else {
         ChatRoomLinkUtils.logLinkControlPanelMicOpenClick(false);
      }

   }

   private void setLocalMute(boolean mute) {
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         // An ArtcException from the engine is swallowed, and the mute is still logged.
         try {
            this.livePushController.getLivePushInstance().muteLocalAudioStream(mute);
         } catch (ArtcException e) {
         }
         ChatRoomLinkUtils.logMultiLinkMute(Login.getUserId(), mute);
         if (mute) {
            ChatRoomLinkUtils.logLinkControlPanelMicCloseClick(true);
         } else {
            ChatRoomLinkUtils.logLinkControlPanelMicOpenClick(true);
         }

      }
   }

   @Override
   public void onEvent(String event, Object object) {
      // Handles the link events listed in observeEvents; each event name selects exactly one
      // branch.
      if ("gardelix_anchor_tool_link_chatroom_connected".equals(event)) {
         if (this.loadingBar != null) {
            this.loadingBar.post(() -> {
               this.hideLoading();
            });
         }

         // On connect with no active link, pendingInit is set and the server is told that this
         // live supports multi-link; the layout is resent in either case.
         if (!this.isLinkLimitReached()) {
            this.pendingInit = true;
            this.updateSupportMultiLink(true);
         }

         this.sendLayout(false);
      } else if ("gardelix_anchor_tool_link_chatroom_interrupted".equals(event)) {
         ChatRoomLinkUtils.logMultiLinkEvent("onChatRoomConnectionInterrupted", new HashMap());
         if (this.loadingBar != null) {
            this.loadingBar.post(() -> {
               this.showLoading();
            });
         }

         // On interruption, the loading bar sets connecting, and posted frames are cleared so that
         // refreshSlots re-adds them once connected again.
         this.clearFramePosts();
      } else if ("gardelix_anchor_tool_link_chatroom_connection_lost".equals(event)) {
         // A lost connection hangs up only while a link is active.
         if (this.isLinkLimitReached()) {
            this.hangUpLink(this.getLinkedUser(), VoiceLinkConstants.HandUpType.TYPE_NETWORK);
         }
      } else if ("gardelix_anchor_link_remote_custom_user_message".equals(event)) {
         if (object instanceof String) {
            String message = (String)object;
            this.handleCustomMessage(message);
         }
      } else if ("gardelix_anchor_tool_link_chatroom_quit_tip".equals(event)) {
         if (this.isHost) {
            this.showHandUpHostDialog(this.getLinkedUser());
         } else {
            this.showHandUpGuestDialog(this.getLinkedUser());
         }
      } else if ("gardelix_anchor_tool_link_chatroom_local_speaking".equals(event)) {
         // Unboxes without a type check, so this event must carry a Boolean.
         boolean speaking = (Boolean)object;
         String sei = "ANCHOR_LIVE_TOOL_LINK_CHAT_ROOM_LOCAL_SPEAKING:" + speaking;
         // The grid is redrawn only when the speaking state actually changes.
         if (this.subAdapter != null && this.subAdapter.isSpeaking() != speaking) {
            this.subAdapter.setSpeaking(speaking);
            this.refreshGrid();
         }
      } else if ("gardelix_anchor_tool_link_chatroom_remote_speaking".equals(event)) {
         if (object instanceof ArrayList) {
            List<String> userIds = (ArrayList)object;
            String sei = "ANCHOR_LIVE_TOOL_LINK_CHAT_ROOM_REMOTE_SPEAKING:" + userIds.toString();
            // List equality compares elements in order; the grid is redrawn only when the list of
            // speaking users changes.
            if (this.subAdapter != null && !userIds.equals(this.subAdapter.getUserIds())) {
               this.subAdapter.setUserIds(userIds);
               this.refreshGrid();
            }
         }
      } else if ("gardelix_anchor_tool_link_chatroom_link_success".equals(event)) {
         VoiceLinkUserSlot slot = this.getLinkedSlot();
         // After a link succeeds, a locally muted seat is muted again in the engine.
         if (slot != null && slot.isMicMuted()) {
            this.setLocalMute(true);
         }
      } else if ("gardelix_anchor_tool_link_chatroom_hangup_notify".equals(event)) {
         AdapterForTLog.logi("VoiceLinkFrameAnchor", "receive artc hangup notify");
         // A remote hang-up notice drops all peers but keeps the local user.
         this.clearLinkUsers();
      }

   }

   private void hideLoading() {
      // Hiding the bar clears connecting; showLoading below sets it.
      this.loadingBar.setVisibility(View.GONE);
      this.connecting = false;
   }

   private void showLoading() {
      this.loadingBar.setVisibility(View.VISIBLE);
      this.connecting = true;
   }

   @Override
   public String[] observeEvents() {
      return new String[]{"gardelix_anchor_tool_link_chatroom_connected", "gardelix_anchor_tool_link_chatroom_interrupted", "gardelix_anchor_tool_link_chatroom_connection_lost", "gardelix_anchor_link_remote_custom_user_message", "gardelix_anchor_tool_link_chatroom_quit_tip", "gardelix_anchor_tool_link_chatroom_local_speaking", "gardelix_anchor_tool_link_chatroom_remote_speaking", "gardelix_anchor_tool_link_chatroom_link_success", "gardelix_anchor_tool_link_chatroom_hangup_notify"};
   }

   private void handleCustomMessage(String message) {
      // Dispatches on the "method" field. SetMicReq and SetCamReq are invitations from a peer;
      // SetMicRsp and SetCamRsp with result "false" are refusals. Every UI reaction is posted to
      // the container, and a message without nickName in exten is ignored. Malformed JSON makes
      // fastjson throw.
      if (!TextUtils.isEmpty(message)) {
         JSONObject json = JSONObject.parseObject(message);
         String method = json.getString("method");
         if (TextUtils.equals(method, "SetMicReq")) {
            JSONObject params = json.getJSONObject("params");
            if (params != null && TextUtils.equals("true", params.getString("open"))) {
               JSONObject exten = json.getJSONObject("exten");
               if (exten != null && exten.containsKey("nickName")) {
                  String nickName = exten.getString("nickName");
                  exten.getString("userId");
                  exten.getString("avatarURL");
                  String deviceId = exten.getString("deviceId");
                  // nickName and deviceId are captured in the posted runnable; the dialog's reject
                  // button replies to that device.
                  this.containerLayout.post(() -> this.showMicInvite(deviceId, nickName));
               }
            }
         } else if (TextUtils.equals(method, "SetMicRsp")) {
            JSONObject params = json.getJSONObject("params");
            if (params != null && TextUtils.equals("false", params.getString("result"))) {
               JSONObject exten = json.getJSONObject("exten");
               if (exten != null && exten.containsKey("nickName")) {
                  String nickName = exten.getString("nickName");
                  this.containerLayout.post(() -> this.toastAudioRejected(nickName));
               }
            }
         } else if (TextUtils.equals(method, "SetCamReq")) {
            // Camera messages are ignored entirely unless the chat-room camera is enabled in
            // config.
            if (!TaoLiveOrangeConfig.isChatRoomCameraEnabled()) {
               return;
            }

            JSONObject params = json.getJSONObject("params");
            if (params != null) {
               String open = params.getString("open");
               if (json.containsKey("exten")) {
                  JSONObject exten = json.getJSONObject("exten");
                  if (exten != null && exten.containsKey("nickName")) {
                     String nickName = exten.getString("nickName");
                     exten.getString("userId");
                     exten.getString("avatarURL");
                     String deviceId = exten.getString("deviceId");
                     // "true" shows an invitation dialog; "false" turns the local camera off
                     // without asking.
                     if (TextUtils.equals("true", open)) {
                        this.containerLayout.post(() -> this.showCameraInvite(deviceId, nickName));
                     } else if (TextUtils.equals("false", open)) {
                        this.containerLayout.post(() -> this.forceCameraOff());
                     }
                  }
               }
            }
         } else if (TextUtils.equals(method, "SetCamRsp")) {
            JSONObject params = json.getJSONObject("params");
            if (params != null && TextUtils.equals("false", params.getString("result"))) {
               JSONObject exten = json.getJSONObject("exten");
               if (exten != null && exten.containsKey("nickName")) {
                  String nickName = exten.getString("nickName");
                  this.containerLayout.post(() -> this.toastVideoRejected(nickName));
               }
            }
         }

      }
   }

   private void showMicInvite(String deviceId, String name) {
      this.showMicDialog(deviceId, name);
   }

   private void toastAudioRejected(String name) {
      ToastUtils2.showToast(this.mContext, "“" + name + "”已拒绝开麦邀请");
   }

   private void showCameraInvite(String deviceId, String name) {
      this.showCameraDialog(deviceId, name);
   }

   private void forceCameraOff() {
      // Passes dismiss=true, so setPeerCamera shows the variant of its toast used when the host
      // turned the camera off.
      this.setPeerCamera(this.getLinkedSlot(), true);
   }

   private void toastVideoRejected(String name) {
      ToastUtils2.showToast(this.mContext, "“" + name + "”已拒绝开视频邀请");
   }

   private void initInviteWindow() {
      // Created once. Both link callbacks refuse a user who already has a seat; otherwise they
      // apply the room model, switch to host mode, store the user and place the call.
      if (this.inviteWindow == null) {
         this.inviteWindow = new VoiceLinkInviteFrameAnchor(this.mContext);
         this.inviteWindow.setILinkCheckSuccessInterface(new VoiceLinkInviteFrameAnchor.LinkInviteCallback() {
            @Override
            public boolean isUserLinked(String userId) {
               return VoiceLinkFrame.this.getUserByUserId(userId) != null;
            }

            @Override
            public void onLinkSuccess(VoiceLinkSpecificuserInfo userInfo, String invite, String deviceId, VoiceLinkChatRoomModel roomModel, String result) {
               if (VoiceLinkFrame.this.findUserById(userInfo.userId) != null) {
                  ToastUtils2.showToast(VoiceLinkFrame.this.mContext, "不能对同一个主播重复发起连线哦~");
               } else {
                  // The device id from the invite result replaces the user's own before the user
                  // is stored in devicesById.
                  userInfo.deviceId = deviceId;
                  VoiceLinkFrame.this.applyModel(roomModel);
                  VoiceLinkFrame.this.isHost = true;
                  if (VoiceLinkFrame.this.subAdapter != null) {
                     VoiceLinkFrame.this.subAdapter.setAnchorMode(true);
                  }

                  VoiceLinkFrame.this.sessionId = invite;
                  VoiceLinkFrame.this.addLinkUser(userInfo);
                  VoiceLinkFrame.this.callUser(userInfo);
                  EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_show", (Object)null);
               }
            }

            @Override
            public void onLinkAccepted(VoiceLinkSpecificuserInfo userInfo, VoiceLinkChatRoomModel roomModel, String result) {
               if (VoiceLinkFrame.this.findUserById(userInfo.userId) != null) {
                  ToastUtils2.showToast(VoiceLinkFrame.this.mContext, "不能对同一人重复发起连线哦~");
               } else {
                  VoiceLinkFrame.this.applyModel(roomModel);
                  VoiceLinkFrame.this.isHost = true;
                  if (VoiceLinkFrame.this.subAdapter != null) {
                     VoiceLinkFrame.this.subAdapter.setAnchorMode(true);
                  }

                  // The requesting user is sent "host_accept" before being called through
                  // callFanUser.
                  VoiceLinkFrame.this.sendLinkageStatus(userInfo, "host_accept");
                  VoiceLinkFrame.this.addLinkUser(userInfo);
                  VoiceLinkFrame.this.callFanUser(userInfo);
                  EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_show", (Object)null);
               }
            }

            @Override
            public void onLinkRejected(VoiceLinkSpecificuserInfo userInfo) {
               VoiceLinkFrame.this.sendLinkageStatus(userInfo, "host_reject");
            }
         });
         this.inviteWindow.setVoiceLinkInviteControlInterface(new VoiceLinkInviteFrameAnchor.ControlCallback() {
            @Override
            public void onMicSelected(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.initNameWindow();
               VoiceLinkFrame.this.micNameWindow.setData(slot);
               VoiceLinkFrame.this.micNameWindow.show();
            }

            @Override
            public void onChatRoomUpdated(VoiceLinkChatRoomModel model) {
               // Room updates from the invite window go through the same applyModel and
               // refreshSlots path as polled models.
               if (VoiceLinkFrame.this.applyModel(model)) {
                  VoiceLinkFrame.this.refreshSlots();
               }

            }
         });
      }

   }

   private void sendLinkageStatus(VoiceLinkSpecificuserInfo u, String status) {
      // Sends a LinkageStatusUpdated message with the given status straight to the user's device,
      // using the user's app key when present and this app's key otherwise.
      JSONObject outer = new JSONObject();
      outer.put("method", "LinkageStatusUpdated");
      JSONObject params = new JSONObject();
      params.put("status", status);
      outer.put("params", params);
      outer.put("exten", this.buildBaseJson(u));
      String localKey = OpenInit.APPKEY;
      String key = !TextUtils.isEmpty(u.appKey) ? u.appKey : localKey;
      this.livePushController.getLivePushInstance().sendUserCustomMessage(u.userId, outer.toJSONString(), u.deviceId, key);
   }

   private void inviteCamera(VoiceLinkUserSlot slot) {
      // A null slot is ignored. On the local slot, the camera is opened, the new state reported
      // and the layout force-sent. On a peer slot, only a SetCamReq invitation is sent.
      if (slot != null) {
         if (slot.isUsingUserInfo()) {
            slot.setCameraOpen(true);
            this.cameraOn = true;
            this.startLocalCamera();
            this.reportLinkState(slot.isMicMuted(), true);
            ToastUtils2.showToast(this.mContext, "您已开启摄像头");
            this.sendLayout(false);
         } else {
            this.sendCameraRequest(slot, true);
            ToastUtils2.showToast(this.mContext, "开视频邀请已发送给“" + slot.getUserInfo().userNick + "”");
         }

         this.refreshGrid();
      }
   }

   private void startLocalCamera() {
      // Order: start the camera, open the render adapter, remove the cover, then tell the plugin
      // the local camera is on.
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         this.livePushController.getLivePushInstance().startChatroomCamera();
         this.openRace();
         this.setCameraCover(false);
         if (this.getLinkPlugin() != null) {
            this.getLinkPlugin().setLocalCameraOpen(true);
         }

      }
   }

   private void stopLocalCamera() {
      // Mirror of startLocalCamera: stop the camera, close the adapter, show the cover, then tell
      // the plugin the local camera is off.
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         this.livePushController.getLivePushInstance().stopChatroomCamera();
         this.closeRace();
         this.setCameraCover(true);
         if (this.getLinkPlugin() != null) {
            this.getLinkPlugin().setLocalCameraOpen(false);
         }

      }
   }

   private void sendCameraRequest(VoiceLinkUserSlot slot, boolean open) {
      // Sent only for a peer slot that has both a user and a status; the message goes to the
      // position's device id (status.subtitle), not to the user's stored device id.
      if (slot != null && !slot.isUsingUserInfo() && slot.getUserInfo() != null && slot.getStatusInfo() != null) {
         VoiceLinkSpecificuserInfo u = slot.getUserInfo();
         JSONObject outer = new JSONObject();
         outer.put("method", "SetCamReq");
         JSONObject params = new JSONObject();
         params.put("open", open ? "true" : "false");
         outer.put("params", params);
         outer.put("exten", this.buildBaseJson(u));
         String localKey = OpenInit.APPKEY;
         String key = !TextUtils.isEmpty(slot.getUserInfo().appKey) ? slot.getUserInfo().appKey : localKey;
         this.livePushController.getLivePushInstance().sendUserCustomMessage(u.userId, outer.toJSONString(), slot.getStatusInfo().subtitle, key);
      }
   }

   private void setPeerCamera(VoiceLinkUserSlot slot, boolean dismiss) {
      // Marks the slot's camera off first. The local slot then stops the camera and reports the
      // change; a peer slot gets a SetCamReq with open "false".
      if (slot != null) {
         slot.setCameraOpen(false);
         if (slot.isUsingUserInfo()) {
            this.cameraOn = false;
            this.stopLocalCamera();
            this.reportLinkState(slot.isMicMuted(), false);
            ToastUtils2.showToast(this.mContext, dismiss ? "您已被主持人关闭摄像头" : "您已关闭摄像头");
            this.sendLayout(false);
         } else {
            this.sendCameraRequest(slot, false);
         }

         this.refreshGrid();
      }
   }

   private void toggleMic(VoiceLinkUserSlot slot) {
      // Unmutes the local seat at once, but for a peer only sends a SetMicReq; the peer's slot
      // keeps its mute flag until a later update changes it.
      if (slot != null) {
         if (slot.isUsingUserInfo()) {
            this.micMuted = false;
            slot.setMicMute(false);
            this.setLocalMute(false);
            this.reportLinkState(false, slot.isCameraOpen());
            ToastUtils2.showToast(this.mContext, "您已开启麦克风");
            this.sendLayout(false);
         } else {
            this.sendMicRequest(slot);
            ToastUtils2.showToast(this.mContext, "开麦邀请已发送给“" + slot.getUserInfo().userNick + "”");
         }

         this.refreshGrid();
      }
   }

   private void sendMicRequest(VoiceLinkUserSlot slot) {
      // Always asks the peer to open the mic; closing a peer's mic goes through muteMic, which
      // mutes directly.
      if (slot != null && !slot.isUsingUserInfo() && slot.getUserInfo() != null && slot.getStatusInfo() != null) {
         VoiceLinkSpecificuserInfo u = slot.getUserInfo();
         JSONObject outer = new JSONObject();
         outer.put("method", "SetMicReq");
         JSONObject params = new JSONObject();
         params.put("open", "true");
         outer.put("params", params);
         outer.put("exten", this.buildBaseJson(u));
         String localKey = OpenInit.APPKEY;
         String key = !TextUtils.isEmpty(slot.getUserInfo().appKey) ? slot.getUserInfo().appKey : localKey;
         this.livePushController.getLivePushInstance().sendUserCustomMessage(u.userId, outer.toJSONString(), slot.getStatusInfo().subtitle, key);
      }
   }

   private void muteMic(VoiceLinkUserSlot slot) {
      // Unlike toggleMic, muting a peer takes effect at once through muteRemoteAudio and is
      // reported to the server for that peer.
      if (slot != null) {
         slot.setMicMute(true);
         if (slot.isUsingUserInfo()) {
            this.micMuted = true;
            this.setLocalMute(true);
            this.reportLinkState(true, slot.isCameraOpen());
            ToastUtils2.showToast(this.mContext, "您已关闭麦克风");
         } else {
            this.setRemoteMute(slot.getUserInfo().userId, true);
            this.reportPeerState(slot, true);
            ToastUtils2.showToast(this.mContext, slot.getUserInfo().userNick + " 已关闭麦克风");
         }

         this.refreshGrid();
         this.sendLayout(false);
      }
   }

   private void initNameWindow() {
      // Created once; a changed name goes to the server through updatePositionName.
      if (this.micNameWindow == null) {
         this.micNameWindow = new VoiceLinkMicNameWindow(this.mContext);
         this.micNameWindow.setVoiceNameChangeInterface((slot, name) -> {
            this.renamePosition(slot, name);
         });
      }

   }

   private void renamePosition(VoiceLinkUserSlot slot, String name) {
      this.updatePositionName(slot.index, name);
   }

   private void initPositionWindow() {
      // Created once; a chosen target index triggers swapPositions.
      if (this.micPositionWindow == null) {
         this.micPositionWindow = new VoiceLinkMicPositionWindow(this.mContext);
         this.micPositionWindow.setVoiceLinkMicPositionChangeInterface((slot, index) -> {
            this.movePosition(slot, index);
         });
      }

   }

   private void movePosition(VoiceLinkUserSlot slot, int index) {
      this.swapPositions(slot.index, index);
   }

   private void initControlWindow() {
      // Created once; every control in the mic window routes back into the frame's mic, camera,
      // hang-up and position methods.
      if (this.micControlWindow == null) {
         this.micControlWindow = new VoiceLinkMicControlWindow(this.mContext);
         this.micControlWindow.setMultiControlInterface(new VoiceLinkMicControlWindow.MicControlInterface() {
            @Override
            public void onOpenMic(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.toggleMic(slot);
            }

            @Override
            public void onCloseMic(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.muteMic(slot);
            }

            @Override
            public void onHandUp(VoiceLinkUserSlot slot) {
               // The local slot asks for confirmation with the host or guest dialog; a peer slot
               // asks with the dialog for taking that one peer off the mic.
               if (slot.isUsingUserInfo()) {
                  ChatRoomLinkUtils.logLinkControlPanelHangUpClick(true);
                  if (VoiceLinkFrame.this.isHost) {
                     VoiceLinkFrame.this.showHandUpHostDialog(slot.getUserInfo());
                  } else {
                     VoiceLinkFrame.this.showHandUpGuestDialog(slot.getUserInfo());
                  }
               } else {
                  ChatRoomLinkUtils.logLinkControlPanelHangUpClick(false);
                  VoiceLinkFrame.this.showHostHandUpOthers(slot);
               }

            }

            @Override
            public void onRecall(VoiceLinkUserSlot slot) {
               // Recall applies to peer seats only.
               if (!slot.isUsingUserInfo()) {
                  VoiceLinkFrame.this.callUser(slot.getUserInfo());
               }

            }

            @Override
            public void onChangeMicNameClick(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.initNameWindow();
               VoiceLinkFrame.this.micNameWindow.setData(slot);
               VoiceLinkFrame.this.micNameWindow.show();
            }

            @Override
            public void onChangePositionClick(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.initPositionWindow();
               Set<String> indexes = new HashSet<>();

               // Offers every position not marked closed (flagged) as a move target.
               for(VoiceLinkStatusInfo status : VoiceLinkFrame.this.positionData.values()) {
                  if (!status.flagged) {
                     indexes.add("" + status.type);
                  }
               }

               VoiceLinkFrame.this.micPositionWindow.setData(slot, indexes);
               VoiceLinkFrame.this.micPositionWindow.show();
            }

            @Override
            public void onOpenCamera(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.inviteCamera(slot);
            }

            @Override
            public void onCloseCamera(VoiceLinkUserSlot slot) {
               VoiceLinkFrame.this.setPeerCamera(slot, false);
            }

            @Override
            public void onSwitchCamera(VoiceLinkUserSlot slot) {
               if (VoiceLinkFrame.this.livePushController != null && VoiceLinkFrame.this.livePushController.getLivePushInstance() != null) {
                  VoiceLinkFrame.this.livePushController.getLivePushInstance().switchCamera();
               }

            }

            @Override
            public void onBeautyClick(VoiceLinkUserSlot slot) {
               if (VoiceLinkFrame.this.livePushController != null) {
                  VoiceLinkFrame.this.livePushController.onBeautySwitch();
               }

            }
         });
      }

   }

   private void initReceiverWindow() {
      // Created once; accept and reject answer an incoming call.
      if (this.receiverConfirmWindow == null) {
         this.receiverConfirmWindow = new VoiceLinkReceiverConfirmWindow(this.mContext);
         this.receiverConfirmWindow.setIMultiLinkConformInterface(new VoiceLinkReceiverConfirmWindow.ConfirmListener() {
            @Override
            public void onAccept(VoiceLinkSpecificuserInfo userInfo, boolean micMute) {
               // Accepting while already in a channel first quits that channel and clears
               // channelId.
               if (!TextUtils.isEmpty(VoiceLinkFrame.this.channelId)) {
                  VoiceLinkFrame.this.quitLink(VoiceLinkFrame.this.getLinkedUser());
                  VoiceLinkFrame.this.channelId = "";
               }

               // Accepting makes the local side a guest.
               VoiceLinkFrame.this.isHost = false;
               if (VoiceLinkFrame.this.subAdapter != null) {
                  VoiceLinkFrame.this.subAdapter.setAnchorMode(false);
               }

               VoiceLinkFrame.this.addLinkUser(userInfo);
               VoiceLinkFrame.this.acceptCall(userInfo);
               ChatRoomLinkUtils.logAnswerClick(userInfo, VoiceLinkFrame.this.channelId, VoiceLinkFrame.this.inviteId);
               // The chosen mute state is copied onto the stored user after addLinkUser; if the
               // user was already present, addLinkUser skipped it and the existing entry is
               // updated instead.
               VoiceLinkSpecificuserInfo slotInfo = VoiceLinkFrame.this.getUserByUserId(userInfo.userId);
               if (slotInfo != null) {
                  slotInfo.mMicMute = micMute;
                  VoiceLinkFrame.this.refreshGrid();
               }

               EventCenter.getInstance().post("gardelix_anchor_link_multi_show", (Object)null);
               EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_accept_link", (Object)null);
            }

            @Override
            public void onReject(VoiceLinkSpecificuserInfo userInfo) {
               ChatRoomLinkUtils.logHangupClick(userInfo, VoiceLinkFrame.this.channelId, VoiceLinkFrame.this.inviteId);
               VoiceLinkFrame.this.rejectCall(userInfo, VoiceLinkConstants.RejectType.TYPE_MANUAL);
               if (VoiceLinkFrame.this.mContainer != null) {
                  // The refused event is posted 100 ms after the rejection.
                  VoiceLinkFrame.this.mContainer.postDelayed(() -> {
                     logRefused();
                  }, 100L);
               }

            }

            private void logRefused() {
               EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_link_refused", (Object)null);
            }
         });
      }

   }

   private void showCameraDialog(String deviceId, String name) {
      // A new dialog is built only when none is showing, so invitations that arrive while one is
      // open are dropped. Accept turns the local camera on; reject sends a SetCamRsp back to the
      // inviting device.
      if (this.cameraConfirmDialog == null || !this.cameraConfirmDialog.isShowing()) {
         this.cameraConfirmDialog = new Dialog(this.mContext, R.style.talent_daren_dialog);
         View dialog = LayoutInflater.from(this.mContext).inflate(R.layout.tb_anchor_dialog_voice_link_open_camera_confirm, null);
         TextView desc = (TextView)dialog.findViewById(R.id.tv_desc);
         desc.setText(name + " 邀请你开启视频聊天");
         dialog.findViewById(R.id.tv_accept).setOnClickListener((v) -> {
            this.acceptCameraInvite(v);
         });
         TextView reject = (TextView)dialog.findViewById(R.id.tv_reject);
         reject.setOnClickListener((v) -> {
            this.rejectCameraInvite(deviceId, v);
         });
         this.cameraConfirmDialog.setContentView(dialog);
         this.cameraConfirmDialog.setCanceledOnTouchOutside(false);
         this.cameraConfirmDialog.setOnDismissListener((dialogInterface) -> {
            onCameraDialogDismissed(dialogInterface);
         });
         this.cameraConfirmDialog.show();
      }

   }

   private static void onCameraDialogDismissed(DialogInterface dialogInterface) {
   }

   private void acceptCameraInvite(View view) {
      this.inviteCamera(this.getLinkedSlot());
      this.cameraConfirmDialog.dismiss();
   }

   private void rejectCameraInvite(String deviceId, View view) {
      // Looks the inviter up by device id; an unknown device gets no reply, because
      // sendCameraReject ignores null.
      this.sendCameraReject(this.devicesById.get(deviceId));
      this.cameraConfirmDialog.dismiss();
   }

   private void showMicDialog(String deviceId, String name) {
      // Same pattern as the camera dialog: accept unmutes the local seat, and reject sends a
      // SetMicRsp to the inviting device.
      if (this.micConfirmDialog == null || !this.micConfirmDialog.isShowing()) {
         this.micConfirmDialog = new Dialog(this.mContext, R.style.talent_daren_dialog);
         View dialog = LayoutInflater.from(this.mContext).inflate(R.layout.tb_anchor_dialog_voice_link_open_mic_confirm, null);
         TextView desc = (TextView)dialog.findViewById(R.id.tv_desc);
         desc.setText(name + " 邀请你打开麦克风");
         dialog.findViewById(R.id.tv_accept).setOnClickListener((v) -> {
            this.acceptMicInvite(v);
         });
         TextView reject = (TextView)dialog.findViewById(R.id.tv_reject);
         reject.setOnClickListener((v) -> {
            this.rejectMicInvite(deviceId, v);
         });
         this.micConfirmDialog.setContentView(dialog);
         this.micConfirmDialog.setCanceledOnTouchOutside(false);
         this.micConfirmDialog.setOnDismissListener((dialogInterface) -> {
            onMicDialogDismissed(dialogInterface);
         });
         this.micConfirmDialog.show();
      }

   }

   private static void onMicDialogDismissed(DialogInterface dialogInterface) {
   }

   private void acceptMicInvite(View view) {
      this.toggleMic(this.getLinkedSlot());
      this.micConfirmDialog.dismiss();
   }

   private void rejectMicInvite(String deviceId, View view) {
      this.sendMicReject(this.devicesById.get(deviceId));
      this.micConfirmDialog.dismiss();
   }

   private void sendCameraReject(VoiceLinkSpecificuserInfo user) {
      // The refusal reply carries open "true" with result "false" and goes to the inviter's
      // device, using the inviter's app key or the local one.
      if (user == null) {
         return;
      }

      JSONObject outer = new JSONObject();
      outer.put("method", "SetCamRsp");
      JSONObject params = new JSONObject();
      params.put("open", "true");
      params.put("result", "false");
      outer.put("params", params);
      outer.put("exten", this.buildBaseJson(user));
      String localKey = OpenInit.APPKEY;
      String key = !TextUtils.isEmpty(user.appKey) ? user.appKey : localKey;
      this.livePushController.getLivePushInstance().sendUserCustomMessage(user.userId, outer.toJSONString(), user.deviceId, key);
   }

   private void sendMicReject(VoiceLinkSpecificuserInfo user) {
      if (user == null) {
         return;
      }

      JSONObject outer = new JSONObject();
      outer.put("method", "SetMicRsp");
      JSONObject params = new JSONObject();
      params.put("open", "true");
      params.put("result", "false");
      outer.put("params", params);
      outer.put("exten", this.buildBaseJson(user));
      String localKey = OpenInit.APPKEY;
      String key = !TextUtils.isEmpty(user.appKey) ? user.appKey : localKey;
      this.livePushController.getLivePushInstance().sendUserCustomMessage(user.userId, outer.toJSONString(), user.deviceId, key);
   }

   private void showHandUpHostDialog(VoiceLinkSpecificuserInfo info) {
      // The three hand-up dialogs share handUpDialog, so while any of them is showing none of the
      // others opens. Confirming this host variant ends the link for every other seated user.
      if (this.handUpDialog == null || !this.handUpDialog.isShowing()) {
         ChatRoomLinkUtils.logLinkControlPanelHangUpDoubleCheckExp();
         this.handUpDialog = new Dialog(this.mContext, R.style.talent_daren_dialog);
         View dialog = LayoutInflater.from(this.mContext).inflate(R.layout.tb_anchor_dialog_multi_link_host_handup, null);
         TUrlImageView closeView = (TUrlImageView)dialog.findViewById(R.id.hangup_close);
         closeView.setImageUrl("https://assets.example/imgextra/i2/O1CN01Wd1qnb1WC0PVUYmuN_!!6000000002751-2-tps-100-100.png");
         closeView.setOnClickListener((v) -> {
            this.dismissHandUpDialog(v);
         });
         dialog.findViewById(R.id.tv_accept).setOnClickListener((v) -> {
            this.acceptHandUp(info, v);
         });
         TextView reject = (TextView)dialog.findViewById(R.id.tv_reject);
         reject.setOnClickListener((v) -> {
            this.rejectHandUp(v);
         });
         this.handUpDialog.setContentView(dialog);
         this.handUpDialog.setCanceledOnTouchOutside(false);
         this.handUpDialog.setOnDismissListener((dialogInterface) -> {
            onHostHandUpDismissed(dialogInterface);
         });
         this.handUpDialog.show();
      }

   }

   private static void onHostHandUpDismissed(DialogInterface dialogInterface) {
   }

   private void dismissHandUpDialog(View view) {
      this.handUpDialog.dismiss();
   }

   private void acceptHandUp(VoiceLinkSpecificuserInfo info, View view) {
      // Dismisses the link only while one is active; the dialog closes either way.
      if (this.isLinkLimitReached()) {
         this.dismissLink(info);
         ChatRoomLinkUtils.logLinkControlPanelCloseAllClick();
      }

      this.handUpDialog.dismiss();
   }

   private void rejectHandUp(View view) {
      this.handUpDialog.dismiss();
   }

   private void showHandUpGuestDialog(VoiceLinkSpecificuserInfo info) {
      // Guest variant: confirming leaves the link through quitLink.
      if (this.handUpDialog == null || !this.handUpDialog.isShowing()) {
         ChatRoomLinkUtils.logLinkControlPanelHangUpDoubleCheckExp();
         this.handUpDialog = new Dialog(this.mContext, R.style.talent_daren_dialog);
         View dialog = LayoutInflater.from(this.mContext).inflate(R.layout.tb_anchor_dialog_voice_link_not_host_handup, null);
         dialog.findViewById(R.id.tv_accept).setOnClickListener((v) -> {
            this.acceptGuestHandUp(info, v);
         });
         TextView reject = (TextView)dialog.findViewById(R.id.tv_reject);
         reject.setOnClickListener((v) -> {
            this.rejectGuestHandUp(v);
         });
         this.handUpDialog.setContentView(dialog);
         this.handUpDialog.setCanceledOnTouchOutside(false);
         this.handUpDialog.setOnDismissListener((dialogInterface) -> {
            onGuestHandUpDismissed(dialogInterface);
         });
         this.handUpDialog.show();
      }

   }

   private static void onGuestHandUpDismissed(DialogInterface dialogInterface) {
   }

   private void acceptGuestHandUp(VoiceLinkSpecificuserInfo info, View view) {
      this.quitLink(info);
      ChatRoomLinkUtils.logLinkControlPanelOnlyLeaveClick();
      this.handUpDialog.dismiss();
   }

   private void rejectGuestHandUp(View view) {
      this.handUpDialog.dismiss();
   }

   private void showHostHandUpOthers(VoiceLinkUserSlot slot) {
      // Confirmation for taking one peer off the mic; the title names the peer when user info is
      // present.
      if (this.handUpDialog == null || !this.handUpDialog.isShowing()) {
         ChatRoomLinkUtils.logLinkControlPanelHangUpDoubleCheckExp();
         this.handUpDialog = new Dialog(this.mContext, R.style.talent_daren_dialog);
         View dialog = LayoutInflater.from(this.mContext).inflate(R.layout.tb_anchor_dialog_voice_link_host_handup_others, null);
         TextView title = (TextView)dialog.findViewById(R.id.tv_title);
         if (slot.getUserInfo() != null) {
            title.setText("确认下麦“" + slot.getUserInfo().userNick + "”");
         }

         dialog.findViewById(R.id.tv_accept).setOnClickListener((v) -> {
            this.acceptOthersHandUp(slot, v);
         });
         TextView reject = (TextView)dialog.findViewById(R.id.tv_reject);
         reject.setOnClickListener((v) -> {
            this.rejectOthersHandUp(v);
         });
         this.handUpDialog.setContentView(dialog);
         this.handUpDialog.setCanceledOnTouchOutside(false);
         this.handUpDialog.setOnDismissListener((dialogInterface) -> {
            onOthersHandUpDismissed(dialogInterface);
         });
         this.handUpDialog.show();
      }

   }

   private static void onOthersHandUpDismissed(DialogInterface dialogInterface) {
   }

   private void acceptOthersHandUp(VoiceLinkUserSlot slot, View view) {
      // Kicks only while a link is active; the dialog closes either way.
      if (this.isLinkLimitReached()) {
         ChatRoomLinkUtils.logLinkConnectCancelClick(slot.getUserInfo(), this.channelId, this.inviteId);
         ChatRoomLinkUtils.logLinkControlPanelOnlyLeaveClick();
         this.kickUser(slot.getUserInfo(), VoiceLinkConstants.HandUpType.TYPE_KICK);
      }

      this.handUpDialog.dismiss();
   }

   private void rejectOthersHandUp(View view) {
      this.handUpDialog.dismiss();
   }

   private boolean isNotLinked(VoiceLinkSpecificuserInfo info) {
      // Null counts as already linked, so addLinkUser skips it; otherwise a user is new when its
      // id is not in usersById.
      if (info == null) {
         return false;
      } else {
         return this.getUserByUserId(info.userId) == null;
      }
   }

   private void dismissAllWindows() {
      // Closes every popup and dialog that is showing; the invite window is not among them.
      if (this.receiverConfirmWindow != null && this.receiverConfirmWindow.isShowing()) {
         this.receiverConfirmWindow.dismiss();
      }

      if (this.micControlWindow != null && this.micControlWindow.isShowing()) {
         this.micControlWindow.dismiss();
      }

      if (this.micNameWindow != null && this.micNameWindow.isShowing()) {
         this.micNameWindow.dismiss();
      }

      if (this.micPositionWindow != null && this.micPositionWindow.isShowing()) {
         this.micPositionWindow.dismiss();
      }

      if (this.handUpDialog != null && this.handUpDialog.isShowing()) {
         this.handUpDialog.dismiss();
      }

      if (this.micConfirmDialog != null && this.micConfirmDialog.isShowing()) {
         this.micConfirmDialog.dismiss();
      }

      if (this.cameraConfirmDialog != null && this.cameraConfirmDialog.isShowing()) {
         this.cameraConfirmDialog.dismiss();
      }

   }

   private void resetLink() {
      // Closes popups, drops peer frames, stops polling, rebuilds seat state, posts a link-end
      // event on the UI thread and restarts polling at once, so the next query runs with the
      // reset, empty channelId.
      this.dismissAllWindows();
      if (this.getLinkPlugin() != null) {
         this.getLinkPlugin().clearOthers();
      }

      this.handler.removeMessages(30001);
      this.ready = false;
      this.resetLinkState();
      if (this.mContainer != null) {
         this.mContainer.post(() -> {
            notifyLinkEnd();
         });
      }

      this.handler.sendEmptyMessage(30001);
   }

   private static void notifyLinkEnd() {
      EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_link_end", (Object)null);
   }

   private void onSlotClick(int index) {
      // Host: a seat in state 17 opens the invite window, and states 18 to 22 open the mic control
      // window. Guest: the own seat opens the controls and state 17 shows a toast. For any other
      // seat, the seat's anchor data is posted as a click event when VoiceLinkState is enabled,
      // and a toast is shown otherwise.
      ChatRoomLinkUtils.logLinkScreenClick(false);
      if (this.isHost) {
         VoiceLinkUserSlot slot = this.slots.get("" + index);
         if (slot.getUserState() == 17) {
            this.initInviteWindow();
            this.inviteWindow.setTargetPosition(index);
            this.inviteWindow.setVoiceLinkPeerItemData(this.slots.get("" + index));
            this.inviteWindow.setChannelId(this.channelId);
            this.inviteWindow.setAnchorLiveId(LiveDataManager.getInstance().getLiveId());
            this.inviteWindow.show();
         }

         if (slot.getUserState() == 18 || slot.getUserState() == 21 || slot.getUserState() == 22 || slot.getUserState() == 20 || slot.getUserState() == 19) {
            this.initControlWindow();
            this.micControlWindow.setData(slot, this.isHost);
            this.micControlWindow.show();
         }
      } else {
         VoiceLinkUserSlot slot = this.slots.get("" + index);
         if (slot.isUsingUserInfo()) {
            this.initControlWindow();
            this.micControlWindow.setData(slot, this.isHost);
            this.micControlWindow.show();
         } else if (slot.getUserState() == 17) {
            ToastUtils2.showToast(this.mContext, "当前上麦中，无法邀请其他人");
         } else if (VoiceLinkState.getInstance().isEnabled()) {
            if (slot.getStatusInfo() != null) {
               VoiceLinkStatusInfo status = slot.getStatusInfo();
               JSONObject json = new JSONObject();
               json.put("encodedAnchorId", status.content);
               json.put("avatar", status.title);
               json.put("nick", status.tag);
               json.put("index", status.type);
               EventCenter.getInstance().post("gardelix_anchor_link_voice_chat_peer_item_click", json.toJSONString());
            }
         } else {
            ToastUtils2.showToast(this.mContext, "非主持人无法操作");
         }
      }

   }

   @Override
   public void onDestroy() {
      // Hangs up first if a link is active, while the push instance and handler still exist. Then
      // it stops the timers, unregisters the receiver and message listener, clears all maps,
      // detaches the status listener and drops the handler.
      super.onDestroy();
      if (this.isLinkLimitReached()) {
         this.hangUpLink(this.getLinkedUser(), VoiceLinkConstants.HandUpType.TYPE_BACKGROUND);
      }

      this.stopTimers();
      this.unregisterScreenReceiver();
      PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
      this.slots.clear();
      this.peerRects.clear();
      this.usersById.clear();
      this.devicesById.clear();
      this.positionData.clear();
      this.subGridView = null;
      this.subAdapter = null;
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         this.livePushController.getLivePushInstance().setLinkMultiStatusListener(null);
      }

      this.linkStatusListener = null;
      EventCenter.getInstance().unregister(this);
      if (this.handler != null) {
         this.handler.removeCallbacksAndMessages((Object)null);
         this.handler = null;
      }

   }

   private VoiceLinkSpecificuserInfo getLinkedUser() {
      // Returns the user of the first local slot found; slots is a HashMap, so its iteration order
      // decides which one if several qualify.
      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.isUsingUserInfo()) {
            return slot.getUserInfo();
         }
      }

      return null;
   }

   private VoiceLinkUserSlot getLinkedSlot() {
      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.isUsingUserInfo()) {
            return slot;
         }
      }

      return null;
   }

   /**
    * Searches seated users only, unlike getUserByUserId, which reads usersById.
    */
   private VoiceLinkSpecificuserInfo findUserById(String userId) {
      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.getUserInfo() != null && slot.getUserInfo().userId.equals(userId)) {
            return slot.getUserInfo();
         }
      }

      return null;
   }

   private VoiceLinkSpecificuserInfo getUserByUserId(String userId) {
      return this.usersById.get(userId);
   }

   private VoiceLinkSpecificuserInfo getHostUser() {
      // Returns the first seated user whose mIsHost is set.
      for(VoiceLinkUserSlot slot : this.slots.values()) {
         if (slot.getUserInfo() != null && slot.getUserInfo().mIsHost) {
            return slot.getUserInfo();
         }
      }

      return null;
   }

   private boolean applyModel(VoiceLinkChatRoomModel model) {
      // Copies a room model into positionData. Anchors are indexed by device id, and each position
      // is filled from its own fields and its matching anchor. Returns true whenever the model and
      // its positions are non-null, so callers always rerun refreshSlots.
      if (model != null && model.positions != null) {
         List<VoiceLinkChatRoomModel.PositionsBean> positions = model.positions;
         List<VoiceLinkChatRoomModel.AnchorsBean> anchors = model.anchors;
         Map<String, VoiceLinkChatRoomModel.AnchorsBean> anchorDataMap = new HashMap<>();
         if (anchors != null) {
            for(VoiceLinkChatRoomModel.AnchorsBean info : anchors) {
               // For example, two anchors with device d, first offline and then online: the second
               // replaces the first. If the second were offline, the first would stay.
               if (!anchorDataMap.containsKey(info.deviceId)) {
                  anchorDataMap.put(info.deviceId, info);
               } else if (info.online) {
                  anchorDataMap.put(info.deviceId, info);
               }
            }
         }

         for(VoiceLinkChatRoomModel.PositionsBean position : positions) {
            String index = "" + position.index;
            boolean hasChange = false;
            VoiceLinkStatusInfo data = this.positionData.get(index);
            if (data == null) {
               data = new VoiceLinkStatusInfo();
               this.positionData.put(index, data);
            }

            VoiceLinkChatRoomModel.AnchorsBean anchor = anchorDataMap.get(position.deviceId);
            hasChange = true;
            Log.e("VoiceLinkTrace", "hasChange: " + hasChange);
            if (anchor != null) {
               VoiceLinkChatRoomModel.AnchorDataBean b = anchor.data;
            }

            this.fillPosition(data, position, anchorDataMap.get(position.deviceId));
         }

         return true;
      } else {
         return false;
      }
   }

   private void fillPosition(VoiceLinkStatusInfo data, VoiceLinkChatRoomModel.PositionsBean position, VoiceLinkChatRoomModel.AnchorsBean info) {
      // Maps anchor fields onto generic status fields: avatar to title, deviceId to subtitle,
      // encodedAnchorId to content, host to enabled, liveId to time, nick to tag, online to
      // selected, reconnectable to visible, tracksMask to statusCode, and score to level. Without
      // an anchor, those fields are cleared.
      if (data != null) {
         if (info != null) {
            data.title = info.avatar;
            data.subtitle = info.deviceId;
            data.content = info.encodedAnchorId;
            data.enabled = info.host;
            data.type = info.index;
            data.time = info.liveId;
            data.tag = info.nick;
            data.selected = info.online;
            data.visible = info.reconnectable;
            if (info.data != null) {
               if (TextUtils.isEmpty(info.data.tracksMask)) {
                  data.statusCode = null;
               } else {
                  data.statusCode = info.data.tracksMask;
               }
            } else {
               data.statusCode = null;
            }

            data.level = info.score;
            data.label = info.formatScore;
         } else {
            data.title = null;
            data.subtitle = null;
            data.content = null;
            data.enabled = false;
            data.time = 0L;
            data.tag = null;
            data.selected = false;
            data.visible = false;
            data.statusCode = null;
            data.level = 0;
         }

         if (position != null) {
            // Position values are applied last: subtitle becomes the position's device id and type
            // the position index, even when the anchor reported another index.
            data.flagged = position.closed;
            data.subtitle = position.deviceId;
            data.type = position.index;
            data.count = position.version;
            data.message = position.name;
         }

      }
   }

   private void sendSeiIfNeeded() {
      // Runs every second; while this device has a seat and VoiceLinkState is not enabled, it
      // pushes a single-item custom SEI describing the local mic and camera. Engine errors are
      // ignored.
      if (this.getLinkedSlot() != null) {
         if (!VoiceLinkState.getInstance().isEnabled()) {
            JSONObject sei = this.buildSeiJson();
            String json = sei.toJSONString();
            if (this.livePushController.getLivePushInstance() != null) {
               try {
                  this.livePushController.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), json, Boolean.TRUE);
               } catch (ArtcException e) {
               }
            }

            ChatRoomLinkUtils.logMultiLinkSei(json);
         }
      }
   }

   private JSONObject buildSeiJson() {
      // One item covering the whole 720x1280 frame, tagged with the user id and the device id.
      VoiceLinkUserSlot slot = this.getLinkedSlot();
      JSONObject sei = new JSONObject();
      sei.put("status", 1);
      sei.put("bizCode", "chatroom");
      sei.put("baseSize", "720-1280");
      sei.put("version", 3);
      sei.put("bgColor", "#240000");
      JSONArray items = new JSONArray();
      JSONObject item = new JSONObject();
      item.put("f", "0-0-720-1280");
      // "t" flags: 1 = mic muted, 2 = camera off
      int flags = 0;
      // For example, muted with the camera off gives t = 3, and unmuted with the camera on gives
      // 0.
      if (slot != null && slot.isMicMuted()) {
         flags |= 1;
      }

      if (slot == null || !slot.isCameraOpen()) {
         flags |= 2;
      }

      item.put("t", "" + flags);
      item.put("uid", Login.getUserId() + "-" + UTDevice.getUtdid(this.mContext));
      items.add(item);
      sei.put("items", items);
      return sei;
   }

   private JSONObject buildLayoutJson() {
      // One item per seat rect, in index order. A seat holding the local user, or a peer in state
      // 22, gets uid, the frame "x-y-w-h", the flag t, and s = 1 when its status is flagged; every
      // other seat gets only the frame.
      JSONObject layout = new JSONObject();
      layout.put("status", 1);
      layout.put("bizCode", "chatroom");
      layout.put("baseSize", "720-1280");
      layout.put("version", 3);
      layout.put("bgColor", "#240000");
      JSONArray items = new JSONArray();
      if (this.slots.size() > 0 && this.peerRects.size() > 0) {
         for(int i = 0; i < this.peerRects.size(); ++i) {
            VoiceLinkUserSlot slot = this.slots.get("" + i);
            VoiceLinkPeerRectData rect = this.peerRects.get("" + i);
            if (rect != null) {
               JSONObject item = new JSONObject();
               if (slot != null && (slot.getUserInfo() != null && slot.getUserState() == 22 || slot.isUsingUserInfo())) {
                  if (slot.isUsingUserInfo()) {
                     item.put("uid", Login.getUserId() + "-" + UTDevice.getUtdid(this.mContext));
                  } else {
                     // The peer uid uses the position's device id, or an empty suffix when none is
                     // known.
                     String deviceId = slot.getStatusInfo() != null && !TextUtils.isEmpty(slot.getStatusInfo().subtitle) ? slot.getStatusInfo().subtitle : "";
                     item.put("uid", slot.getUserInfo().userId + "-" + deviceId);
                  }

                  item.put("f", rect.x + "-" + rect.y + "-" + rect.width + "-" + rect.height);
                  int flags = 0;
                  if (slot.isMicMuted()) {
                     flags |= 1;
                  }

                  if (!slot.isCameraOpen()) {
                     flags |= 2;
                  }

                  item.put("t", "" + flags);
                  item.put("s", slot.isStatusFlagged() ? "1" : "0");
               } else {
                  item.put("f", rect.x + "-" + rect.y + "-" + rect.width + "-" + rect.height);
               }

               items.add(item);
            }
         }
      }

      layout.put("items", items);
      return layout;
   }

   private void sendLayout(boolean full) {
      // full=true is the change-driven path from refreshSlots: it sends only when the JSON
      // differs, and then also updates video freezing. full=false always sends and leaves the
      // freeze state alone.
      String json = this.buildLayoutJson().toJSONString();
      if (full) {
         if (!TextUtils.equals(this.lastPayload, json)) {
            this.sendFreezeList();
            this.sendLayoutJson(json);
            this.lastPayload = json;
         }
      } else {
         this.sendLayoutJson(json);
         this.lastPayload = json;
      }

   }

   private void sendLayoutJson(String json) {
      // Skipped entirely when VoiceLinkState is enabled; a layout with no occupied rects is not
      // sent.
      if (VoiceLinkState.getInstance().isEnabled()) {
         return;
      }
      {
         ArtcVideoLayout layout = this.buildVideoLayout(json);
         if (layout.desc != null && layout.desc.size() != 0) {
            String layoutJson = JSON.toJSONString(layout);
            Log.e("VoiceLinkTrace", "sendVideoLayout: " + layoutJson);
            this.livePushController.getLivePushInstance().sendMultiLayout(layout);
            ChatRoomLinkUtils.logMultiLinkSetLayout(layoutJson);
            this.lastLayoutJson = layoutJson;
         } else {
            Log.e("VoiceLinkTrace", "sendVideoLayout: skip empty rect");
         }

      }
   }

   private void sendFreezeList() {
      // Tells the engine to freeze video for each seated user whose camera is off and to unfreeze
      // it for the others.
      ArrayList<TrtcDefines.TrtcRemoteVideoFreezeInfo> list = new ArrayList<>();
      if (this.slots.size() > 0) {
         // Walks the keys "0".."n-1"; a slot without a user, or with an empty user id, is left out
         // of the list.
         for(int i = 0; i < this.slots.size(); ++i) {
            VoiceLinkUserSlot slot = this.slots.get("" + i);
            if (slot != null && slot.getUserInfo() != null && !TextUtils.isEmpty(slot.getUserInfo().userId)) {
               TrtcDefines.TrtcRemoteVideoFreezeInfo freezeInfo = new TrtcDefines.TrtcRemoteVideoFreezeInfo();
               freezeInfo.remoteUserId = slot.getUserInfo().userId;
               freezeInfo.freeze = !slot.isCameraOpen();
               list.add(freezeInfo);
            }
         }
      }

      this.livePushController.getLivePushInstance().setRemoteVideoFreeze(list);
   }

   private ArtcVideoLayout buildVideoLayout(String json) {
      // Builds the engine layout from seats that have a user: the seated user's id, or the login
      // id for an otherwise empty local seat. The layout JSON passed in rides along in extension
      // under "sei".
      ArtcVideoLayout artcVideoLayout = new ArtcVideoLayout();
      ArrayList<ArtcVideoLayout.ArtcVideoRect> descs = new ArrayList<>();
      if (this.slots.size() > 0 && this.peerRects.size() > 0) {
         for(int i = 0; i < this.peerRects.size(); ++i) {
            VoiceLinkUserSlot slot = this.slots.get("" + i);
            VoiceLinkPeerRectData rect = this.peerRects.get("" + i);
            if (rect != null) {
               String userId;
               if (slot.getUserInfo() != null) {
                  userId = slot.getUserInfo().userId;
               } else if (slot.isUsingUserInfo()) {
                  userId = Login.getUserId();
               } else {
                  userId = "";
               }

               String groupId = i + "";
               // The group id is the position index when a status exists: for example, loop index
               // 2 whose status says position 5 gets group "5".
               if (slot.getStatusInfo() != null) {
                  groupId = slot.getStatusInfo().type + "";
               }

               if (!TextUtils.isEmpty(userId)) {
                  descs.add(Objects.requireNonNull(artcVideoLayout).new ArtcVideoRect(rect.x.intValue(), rect.y.intValue(), 0, rect.width.intValue(), rect.height.intValue(), userId, groupId));
               }
            }
         }
      }

      // Fixed 720x1280 background plus the sub-stream size from the template.
      artcVideoLayout.sub_width = this.subWidth;
      artcVideoLayout.sub_height = this.subHeight;
      artcVideoLayout.desc = descs;
      artcVideoLayout.background_imge_url = "https://media.example/imgextra/i3/O1CN01cWgiJp1XQUdkMWvV7_!!6000000002918-2-tps-720-1280.png";
      artcVideoLayout.bg_type = 1;
      artcVideoLayout.bg_width = 720;
      artcVideoLayout.bg_height = 1280;
      if (!TextUtils.isEmpty(json)) {
         JSONObject ext = new JSONObject();
         ext.put("sei", json);
         artcVideoLayout.extension = ext.toJSONString();
      }

      return artcVideoLayout;
   }

   private void postCoverRefresh() {
      // Posted so the cover change runs on the UI thread.
      this.mContainer.post(() -> {
         this.applyCameraCover();
      });
   }

   private void applyCameraCover() {
      // Shows the cover when the local camera is off and removes it when the camera is on; nothing
      // happens without a local seat.
      VoiceLinkUserSlot s = this.getLinkedSlot();
      if (s != null) {
         if (s.isCameraOpen()) {
            this.setCameraCover(false);
         } else {
            this.setCameraCover(true);
         }

      }
   }

   private void closeRaceIfNeeded() {
      // Closes the render adapter unless the camera is on.
      if (!this.cameraOn) {
         this.closeRace();
      }

   }

   private void closeRace() {
      // Both adapter toggles act only when the dynamic close option is enabled in config.
      if (TaoLiveOrangeConfig.isChatRoomDynamicCloseRaceEnabled()) {
         if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
            this.livePushController.getLivePushInstance().closeRaceAdapter();
         }

      }
   }

   private void openRace() {
      if (TaoLiveOrangeConfig.isChatRoomDynamicCloseRaceEnabled()) {
         if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
            this.livePushController.getLivePushInstance().openRaceAdapter();
         }

      }
   }

   private boolean setCameraCover(boolean open) {
      // Registers a TouchPasterCompat the first time it is needed. Showing the cover sets
      // touchPasterShown and requests the cover image with a callback; hiding clears the flag and
      // removes the bitmap. Returns false if the push instance is missing or any exception is
      // thrown.
      if (this.livePushController != null && this.livePushController.getLivePushInstance() != null) {
         AdapterForTLog.loge("VoiceLinkFrameAnchor", "setCameraPictureCover:" + open);
         TouchPasterCompat plugin = null;
         if (this.livePushController.getLivePushInstance() != null && this.livePushController.getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
            plugin = (TouchPasterCompat)this.livePushController.getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName());
         } else {
            plugin = new TouchPasterCompat();
            this.livePushController.getLivePushInstance().registerLiveMediaPlugin(TouchPasterCompat.class.getName(), plugin);
         }

         if (this.livePushController.getLivePushInstance() != null && plugin != null) {
            try {
               if (open) {
                  this.touchPasterShown = true;
                  TouchPasterCompat finalPlugin = plugin;
                  com.taobao.phenix.g.b_2.h().a(this.getCoverUrl()).b((result) -> {
                     return this.onCoverBitmap(finalPlugin, result);
                  }).g();
               } else {
                  this.touchPasterShown = false;
                  plugin.setTochBitmapWithFull(null, "chatroom");
               }

               return true;
            } catch (Exception e) {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   private boolean onCoverBitmap(TouchPasterCompat plugin, com.taobao.phenix.g.a.g result) {
      // Draws the bitmap only when the result carries one and the cover is still wanted, so a hide
      // that happened while the image was pending is not undone. Always returns true.
      if (result != null && result.a() != null && result.a().getBitmap() != null && this.touchPasterShown) {
         plugin.setTochBitmapWithFull(result.a().getBitmap(), "chatroom");
      }

      return true;
   }

   private String getCoverUrl() {
      return "https://assets.example/imgextra/i4/O1CN01iYpOIQ1HV2jn7wkQL_!!6000000000762-0-tps-720-1280.jpg";
   }

   private JSONObject buildCallJson(VoiceLinkSpecificuserInfo u) {
      // tracksMask is 3 when the local seat's user is muted and 2 otherwise; maxNumber is fixed at
      // 9.
      JSONObject json = this.buildBaseJson(u);
      json.put("maxNumber", 9);
      json.put("tracksMask", this.getLinkedUser().mMicMute ? 3 : 2);
      return json;
   }

   private JSONObject buildRejectJson(VoiceLinkSpecificuserInfo u, VoiceLinkConstants.RejectType type) {
      // Each known reject type adds a reason text and a reasonCode; any other type sends the base
      // fields only.
      JSONObject json = this.buildBaseJson(u);
      if (type == VoiceLinkConstants.RejectType.TYPE_MANUAL) {
         json.put("reason", "被他人拒绝");
         json.put("reasonCode", "manual");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_LINKED) {
         json.put("reason", "连线中");
         json.put("reasonCode", "linked");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_VERSIONNOTSUPPORT) {
         json.put("reason", "版本不支持");
         json.put("reasonCode", "versionNotSupport");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_DEVICENOTSUPPORT) {
         json.put("reason", "设备不支持");
         json.put("reasonCode", "deviceNotSupport");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_M_N_S_RTMP) {
         json.put("reason", "RTMP不支持");
         json.put("reasonCode", "module_not_support_RTMP");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_M_N_S_AB) {
         json.put("reason", "流AB不支持");
         json.put("reasonCode", "module_not_support_AB");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_M_N_S_OTHER_LINKED) {
         json.put("reason", "其他连线模式中");
         json.put("reasonCode", "module_not_support_other_linked");
      } else if (type == VoiceLinkConstants.RejectType.TYPE_AUDIENCE_LEAVED) {
         json.put("reason", "已离开直播间");
         json.put("reasonCode", "audienceLeaved");
      }

      return json;
   }

   private JSONObject buildAnswerJson(VoiceLinkSpecificuserInfo u) {
      // Same mask rule as buildCallJson, except that a missing local seat gives 2.
      VoiceLinkSpecificuserInfo linked = this.getLinkedUser();
      JSONObject json = this.buildBaseJson(u);
      json.put("tracksMask", linked != null && linked.mMicMute ? 3 : 2);
      return json;
   }

   private JSONObject buildHangUpJson(VoiceLinkSpecificuserInfo u, VoiceLinkConstants.HandUpType type) {
      // Each known hang-up type adds a reason text and a reasonCode; any other type sends the base
      // fields only.
      JSONObject json = this.buildBaseJson(u);
      if (type == VoiceLinkConstants.HandUpType.TYPE_KICK) {
         json.put("reason", "被他人挂断");
         json.put("reasonCode", "kick");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_TIMEOUT) {
         json.put("reason", "呼叫超时");
         json.put("reasonCode", "callTimeout");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_DISMISS) {
         json.put("reason", "被主持人解散");
         json.put("reasonCode", "dismiss");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_QUIT) {
         json.put("reason", "退出");
         json.put("reasonCode", "quit");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_BACKGROUND) {
         json.put("reason", "后台");
         json.put("reasonCode", "background");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_NETWORK) {
         json.put("reason", "网络异常");
         json.put("reasonCode", "network");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_LOCK) {
         json.put("reason", "设备锁屏");
         json.put("reasonCode", "deviceLock");
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_CAPTURE_ERROR) {
         json.put("reason", "采集异常");
         json.put("reasonCode", "captureError");
      }

      return json;
   }

   private TBConstants.HangupCallStopCode toStopCode(VoiceLinkConstants.HandUpType type) {
      // Any type without a mapping falls back to the default stop code.
      if (type == VoiceLinkConstants.HandUpType.TYPE_KICK) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_REMOTE;
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_TIMEOUT) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_CALL_TIMEOUT;
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_DISMISS) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_ALL_BY_SELF;
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_QUIT) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_BY_SELF;
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_BACKGROUND) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_BACK_GROUND_HANGUP;
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_NETWORK) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_NETWORK_ERROR_HANGUP;
      } else if (type == VoiceLinkConstants.HandUpType.TYPE_LOCK) {
         return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_LOCK_SCREEN_HANGUP;
      } else {
         return type == VoiceLinkConstants.HandUpType.TYPE_CAPTURE_ERROR ? TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_CAPTURE_EXCEPTION_HANGUP : TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_DEFAULT;
      }
   }

   private JSONObject buildBaseJson(VoiceLinkSpecificuserInfo u) {
      // Common identity fields: the broadcaster's account name when live data has it, else the
      // login nick, plus live ids, user id, avatar, link id, device id, app key, link version 2.0
      // and role.
      JSONObject stat = new JSONObject();
      if (LiveDataManager.getInstance().getLiveData() != null && LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster") != null) {
         JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
         stat.put("nick", broadCaster.getString("accountName"));
         stat.put("nickName", broadCaster.getString("accountName"));
      } else {
         stat.put("nick", Login.getDisplayNick());
         stat.put("nickName", Login.getDisplayNick());
      }

      if (LiveDataHolder.getVideoInfo() != null && !TextUtils.isEmpty(LiveDataHolder.getVideoInfo().liveId)) {
         stat.put("room_id", LiveDataHolder.getVideoInfo().liveId);
      }

      stat.put("chatroomLiveID", LiveDataManager.getInstance().getLiveId());
      stat.put("userId", Login.getUserId());
      stat.put("avatarURL", LiveDataManager.getInstance().getAnchorAvatarUrl());
      if (u != null) {
         stat.put("link_id", u.linkId);
      }

      stat.put("linkSubtype", "chatroom");
      stat.put("appKey", OpenInit.APPKEY);
      stat.put("deviceId", VoiceLinkState.getInstance().getDeviceId(this.mContext));
      stat.put("linkVersion", 2.0);
      // roleMask is 2 on the host side and 0 on a guest.
      stat.put("roleMask", this.isHost ? 2 : 0);
      return stat;
   }

   private void updateSupportMultiLink(final boolean support) {
      // Sets the live's supportMultiLink feature on the server; skipped without a live id. The
      // results are only logged.
      if (!TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
         ChatRoomLinkUtils.logMultiLinkUpdateAnchorFeatureStart();
         TBRequest request = new TBRequest();
         request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
         request.apiVersion = "1.0";
         request.needLogin = true;
         request.responseClass = TBResponse.class;
         Map<String, String> paramMap = new HashMap<>();
         paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
         paramMap.put("name", "supportMultiLink");
         paramMap.put("value", support ? "true" : "false");
         request.paramMap = paramMap;
         NetworkRequest networkRequest = new NetworkRequest();
         networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
               if (response != null && response.data != null) {
                  ChatRoomLinkUtils.logMultiLinkUpdateAnchorFeatureSucceed();
               }

            }

            @Override
            public void onError(TBResponse response) {
               ChatRoomLinkUtils.logMultiLinkUpdateAnchorFeatureFailed(response.errorMsg, response.errorCode);
            }
         }, request, true);
      }
   }

   private void reportPeerState(VoiceLinkUserSlot slot, boolean mute) {
      // Reports a peer's mute and camera state, identified by the position's encoded anchor id;
      // skipped when that id is missing.
      if (slot != null && slot.getStatusInfo() != null && !TextUtils.isEmpty(slot.getStatusInfo().content)) {
         VoiceLinkApi.queryAnchorData(VoiceLinkState.getInstance().getCurrentLiveId(), this.channelId, slot.getStatusInfo().content, mute, slot.isCameraOpen());
      }

   }

   private void reportLinkState(boolean mute, boolean cameraOpen) {
      // Reports the local mic and camera state with an empty anchor id.
      VoiceLinkApi.queryAnchorData(VoiceLinkState.getInstance().getCurrentLiveId(), this.channelId, "", mute, cameraOpen);
   }

   private void updatePositionName(int index, String name) {
      // Sends one position update carrying the new name plus the index, version and closed flag
      // last seen for that seat; on success the returned model is applied and the seats
      // recomputed.
      List<VoiceLinkChatRoomModel.PositionsBean> positions = new ArrayList<>();
      VoiceLinkStatusInfo status = this.positionData.get("" + index);
      VoiceLinkChatRoomModel.PositionsBean p = new VoiceLinkChatRoomModel.PositionsBean();
      p.name = TextUtils.isEmpty(name) ? "" : name;
      p.index = status.type;
      p.version = status.count;
      p.closed = status.flagged;
      positions.add(p);
      VoiceLinkApi.updatePositions(LiveDataManager.getInstance().getLiveId(), this.channelId, positions, new VoiceLinkApi.UpdateCallback() {
         @Override
         public void onSuccess(VoiceLinkChatRoomModel model) {
            if (VoiceLinkFrame.this.applyModel(model)) {
               VoiceLinkFrame.this.refreshSlots();
            }

         }

         @Override
         public void onError(TBResponse error) {
            if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
               ToastUtils2.showToast(VoiceLinkFrame.this.mContext, error.errorMsg);
            }

         }
      });
   }

   private void swapPositions(int fromIndex, int toIndex) {
      // Swaps the occupants of two positions in one update. For example, from 1 holding device A
      // (version 5) and to 4 holding B (version 7) sends index 1 with B and version 5, and index 4
      // with A and version 7. Equal or negative indexes, or a missing position, send nothing.
      if (fromIndex >= 0 && toIndex >= 0) {
         if (fromIndex != toIndex) {
            List<VoiceLinkChatRoomModel.PositionsBean> positions = new ArrayList<>();
            VoiceLinkStatusInfo from = this.positionData.get("" + fromIndex);
            VoiceLinkStatusInfo to = this.positionData.get("" + toIndex);
            if (from != null && to != null) {
               VoiceLinkChatRoomModel.PositionsBean pu = new VoiceLinkChatRoomModel.PositionsBean();
               VoiceLinkChatRoomModel.PositionsBean pMoved = new VoiceLinkChatRoomModel.PositionsBean();
               pu.deviceId = TextUtils.isEmpty(to.subtitle) ? "" : to.subtitle;
               pu.index = fromIndex;
               pu.version = from.count;
               pMoved.deviceId = TextUtils.isEmpty(from.subtitle) ? "" : from.subtitle;
               pMoved.index = toIndex;
               pMoved.version = to.count;
               positions.add(pu);
               positions.add(pMoved);
               VoiceLinkApi.updatePositions(LiveDataManager.getInstance().getLiveId(), this.channelId, positions, new VoiceLinkApi.UpdateCallback() {
                  @Override
                  public void onSuccess(VoiceLinkChatRoomModel model) {
                     if (VoiceLinkFrame.this.applyModel(model)) {
                        VoiceLinkFrame.this.refreshSlots();
                     }

                  }

                  @Override
                  public void onError(TBResponse error) {
                     if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                        ToastUtils2.showToast(VoiceLinkFrame.this.mContext, error.errorMsg);
                     }

                  }
               });
            }
         }
      }
   }

   private void joinIfReconnectable(VoiceLinkChatRoomModel model) {
      // Acts only while not in a channel: if the model lists this device as a reconnectable host
      // and carries a channel id, that channel is adopted and rejoined.
      if (TextUtils.isEmpty(this.channelId)) {
         if (model != null && model.positions != null) {
            boolean need = false;
            List<VoiceLinkChatRoomModel.AnchorsBean> anchors = model.anchors;
            if (anchors != null) {
               for(VoiceLinkChatRoomModel.AnchorsBean anchor : anchors) {
                  if (TextUtils.equals(anchor.deviceId, UTDevice.getUtdid(this.mContext)) && anchor.host && anchor.reconnectable && !TextUtils.isEmpty(model.channelId)) {
                     need = true;
                     this.channelId = model.channelId;
                     break;
                  }
               }
            }

            if (need) {
               this.joinChannel();
            }

         }
      }
   }

   private void requestLinkState() {
      // Runs every timeoutMs; success feeds onModelUpdate, and failure is only logged.
      ChatRoomLinkUtils.logMultiLinkUpdateRoomInfoStart();
      VoiceLinkApi.queryChatRoom(VoiceLinkState.getInstance().getCurrentLiveId(), this.channelId, new VoiceLinkApi.QueryCallback() {
         @Override
         public void onSuccess(VoiceLinkChatRoomModel model) {
            VoiceLinkFrame.this.onModelUpdate(model);
         }

         @Override
         public void onError(TBResponse error) {
            ChatRoomLinkUtils.logMultiLinkUpdateRoomInfoFailed(error != null && !TextUtils.isEmpty(error.errorMsg) ? error.errorMsg : "");
         }
      });
   }

   public void onModelJson(String json) {
      // Entry point for room JSON from outside the frame; empty strings are ignored.
      if (!TextUtils.isEmpty(json)) {
         VoiceLinkChatRoomModel model = JSONObject.parseObject(json, VoiceLinkChatRoomModel.class);
         this.onModelUpdate(model);
      }
   }

   @Override
   public void onMessageReceived(int type, Object data) {
      if (type == TBAnchorMessageProvider.MSG_TYPE_CHATROOM_INFO) {
         // The payload is cast to String, so this message type must carry JSON text.
         VoiceLinkChatRoomModel model = JSONObject.parseObject((String)data, VoiceLinkChatRoomModel.class);
         this.onModelUpdate(model);
      }

   }

   private void onModelUpdate(VoiceLinkChatRoomModel model) {
      // Common sink for all room models: null and pre-ready models are dropped, the first model
      // after a connect event checks for a reconnect, and then the seats are recomputed.
      if (model != null) {
         if (!this.ready) {
            return;
         }

         if (this.pendingInit) {
            this.joinIfReconnectable(model);
            this.pendingInit = false;
         }

         if (this.applyModel(model)) {
            this.refreshSlots();
         }

      }
   }
}
