/*
 * Draws an overlay over the part of a linked live stream where a second anchor's picture sits,
 * with that anchor's avatar, name and follow button, plus a PK panel created on first use. SEI
 * text from the event bus is parsed on a background handler thread, and a new B-room id starts a
 * single video-info request. Once that info is present, the UI thread positions the overlay and
 * shows or hides it according to the parsed status. The handler thread, the UI thread and the
 * request callbacks all read and write the same model, room-id and PK fields. Live-end and
 * anchor-leave messages, anchor-leave video status and player errors hide the overlay and reset
 * the PK panel, and onDestroy quits the thread and removes the listeners that init registered.
 */
package com.taobao.taolive.room.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.room.business.pk.PKGameStatusModel;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.pk.LinkLivePKFrame;
import com.taobao.taolive.room.ui.pk.PKTrackUtil;
import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TaoLiveLog;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.core.PelreRixRuntime;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.VideoStatusImpl;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives SEI bus events, B-room detail responses and message-center messages,
 * because init registers it for all three; onDestroy removes those registrations.
 */
public class ConnectionFrame extends ViewComponent implements EventListener2, ITBLiveRenderListener, ILiveDataProvider.IGetVideoInfoListener, MessageCenter.MessageListener {
    private static final String TAG;
    /**
     * MSG_SEI carries a raw SEI string to parse; MSG_DISPLAY_CONNECT_FRAME is a retry tick that
     * waits for the B-room detail.
     */
    private static final int MSG_SEI    = 0;
    private static final int MSG_DISPLAY_CONNECT_FRAME = 1;

    /**
     * Holds the last successfully parsed SEI model. It is replaced only when parsing yields a
     * non-null model, so a rejected payload leaves the previous state in place.
     */
    private BBConnectingModel mBBConnectingModel;
    private VideoStatusChangeListener videoStatusChangeListener;
    private View          mConnectionView;
    private View          mHeadLayout;
    private AliUrlImageView mLogoImg;
    private TextView      mNickTxt;
    private TextView      mTvFollow;
    /**
     * Holds the room id most recently seen in SEI. Each new payload is compared against it to
     * decide whether a fresh detail request is needed, and a failed request clears it so the same
     * id is requested again.
     */
    private String        mPreRoomID;
    /**
     * Room id of the request in flight; the success callback compares it with mPreRoomID to tell
     * whether the answer is still current.
     */
    private String        mRequestRoomID;
    /**
     * Allows one detail request at a time; it is set before the call and cleared in both
     * callbacks.
     */
    private boolean       mRequesting;
    /**
     * Blocks repeated follow taps until the follow callback returns.
     */
    private boolean       mFollowRequesting;
    private HandlerThread mHandlerThread;
    private Handler       mHandler;
    /**
     * Uptime in milliseconds when the overlay was last shown; hideConnectionView turns it into the
     * watch time.
     */
    private long          mLinkStartTime;

    /**
     * Detail of the linked room. It stays null until a request for the current room succeeds, and
     * it is set back to null whenever a different room id appears.
     */
    private VideoInfo     mBRoomVideoInfo;
    private LinkLivePKFrame mLinkLivePkFrame;

    /**
     * PK status and id come from the latest BB_PK payload and are cleared by any non-PK payload;
     * they feed the tracking calls.
     */
    private String mPkStatus;
    private String mPkId;

    public ConnectionFrame(Context context, boolean isLandscape, int visibility) {
        super(context, isLandscape);
        init();
    }

    /**
     * Must run before any event arrives, because onEvent posts to mHandler. The thread is started
     * before its looper is read, since HandlerThread.getLooper gives null for a thread that has
     * not been started.
     */
    private void init() {
        mHandlerThread = new HandlerThread("sei_parse_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == MSG_SEI) {
                    if (msg.obj == null) {
                        return;
                    }
                    // Parsing runs here on the background thread, not the UI thread.
                    BBConnectingModel model = parseSEIData((String) msg.obj);
                    // A null model means the payload was empty, was not link with BB or BB_PK, or
                    // lacked bizCode; in that case the earlier model is kept.
                    if (mContext == null || model == null) {
                        return ;
                    }
                    mBBConnectingModel = model;
                    // Only a non-empty room id that differs from the last one clears the old
                    // detail and starts a request. Repeated SEI frames for the same room reuse
                    // mBRoomVideoInfo.
                    if (!TextUtils.isEmpty(mBBConnectingModel.bRoomId) && !mBBConnectingModel.bRoomId.equals(mPreRoomID)) {
                        mBRoomVideoInfo = null;
                        mPreRoomID = mBBConnectingModel.bRoomId;
                        // This may be skipped while mRequesting is set. The pending response then
                        // sees that mPreRoomID has advanced and requests the new room.
                        requestBRoomLiveDetail(mBBConnectingModel.bRoomId, null);
                    }

                    // From here view work moves to the UI thread, which casts mContext to
                    // Activity, so this component needs an Activity context.
                    TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handle msg on ConnectFrame " + System.currentTimeMillis());
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handle msg on ConnectFrame run on " + System.currentTimeMillis());
                            // The PK panel is inflated once, from the stub inside the connection
                            // layout, and registered through addComponent.
                            if (null == mLinkLivePkFrame) {
                                mLinkLivePkFrame = new LinkLivePKFrame(mContext);
                                mLinkLivePkFrame.onCreateView((ViewStub) (mConnectionView.findViewById(R.id.taolive_pk_layout_vs)));
                                addComponent(mLinkLivePkFrame);
                            }
                            if (mBRoomVideoInfo != null) {
                                mLinkLivePkFrame.setVideoInfo(mBRoomVideoInfo);
                            }
                            mLinkLivePkFrame.show();
                            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "handle msg on ConnectFrame init linklive  " + System.currentTimeMillis());
                            // Without detail there is no avatar or name to show. A 100 ms retry
                            // tick is queued on the background handler instead of calling
                            // handlerStatus now.
                            if (mBRoomVideoInfo == null) {
                                mHandler.sendEmptyMessageDelayed(MSG_DISPLAY_CONNECT_FRAME, 100);
                            } else {
                                handlerStatus();
                            }
                        }
                    });
                } else if (msg.what == MSG_DISPLAY_CONNECT_FRAME) {
                    // The tick re-posts itself every 100 ms until a request stores
                    // mBRoomVideoInfo. For example, a response at 350 ms is picked up by the
                    // fourth tick at 400 ms, which then runs handlerStatus on the UI thread.
                    if (mBRoomVideoInfo == null) {
                        mHandler.sendEmptyMessageDelayed(MSG_DISPLAY_CONNECT_FRAME, 100);
                    } else {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override public void run() {
                                handlerStatus();
                            }
                        });
                    }
                }
            }
        };

        // The event-bus registration comes after mHandler exists, so an SEI event can always be
        // posted to it.
        EventBus2.getInstance().addListener(this);
        // The filter passes only live-end and anchor-leave message types; onMessageReceived checks
        // the type again.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                if (msgType == MessageCenter.MSG_TYPE_LIVE_END || msgType == MessageCenter.MSG_TYPE_ANCHOR_LEAVE) {
                    return true;
                }
                return false;
            }
        });
        videoStatusChangeListener = new VideoStatusChangeListener();
        VideoViewManager.getInstance().registerListener(videoStatusChangeListener);
    }

    /**
     * Does nothing unless there is a link model and detail with a broadcaster, which is why
     * callers wait for mBRoomVideoInfo. Status 0 or 1 lays out and shows the overlay and pushes
     * the model to the PK panel on every call. Any other status hides the overlay, and status 2
     * also resets the PK panel and sends a PK-end track with the last PK status and type.
     */
    private void handlerStatus() {
        if (mBBConnectingModel == null || !"link".equals(mBBConnectingModel.bizCode) || mBRoomVideoInfo == null || mBRoomVideoInfo.broadCaster == null) {
            return;
        }
        if (mBBConnectingModel.status == 1 ||
                mBBConnectingModel.status == 0) {
            mLogoImg.setImageUrl(mBRoomVideoInfo.broadCaster.headImg);
            mNickTxt.setText(mBRoomVideoInfo.broadCaster.accountName);
            // Layout is computed only on the change to visible, so a rect that changes while the
            // overlay is shown is not applied until the overlay has been hidden once.
            if (mConnectionView.getVisibility() != View.VISIBLE) {
                updateLinkContianerLayoutParams();
                showConnectionView();
            }
            //通话中刷新pk状态
            if (mLinkLivePkFrame != null) {
                mLinkLivePkFrame.updateSEIStatus(mBBConnectingModel);
            }
        } else {
            hideConnectionView();
            //断开连接的时候，如果是pk则进行埋点结束
            if (mLinkLivePkFrame != null) {
                if (mBBConnectingModel.status == 2) {
                    mLinkLivePkFrame.resetStatus();

                    Map<String, Object> userTrackParams = new HashMap<>();
                    userTrackParams.put("pkStatus", mPkStatus);
                    if(mBBConnectingModel.extend != null){
                        userTrackParams.put("pkType", mBBConnectingModel.extend.pkType);
                    }
                    PKTrackUtil.clickTrack("linkLivePKEnd", mBBConnectingModel.bUserId, mBBConnectingModel.bRoomId, mPkId, userTrackParams);
                }
            }
        }
    }

    /**
     * Maps the SEI rect, given in baseWidth by baseHeight units, onto the screen width and the
     * real screen height minus the navigation bar. Vertical offsets are measured from the screen's
     * vertical centre, and the horizontal values always scale by screen width.
     */
    private void updateLinkContianerLayoutParams() {
        int fullWidth = AndroidUtils.getScreenWidth();
        int fullHeight = AndroidUtils.getRealScreenHeight() - AndroidUtils.getNavigationBarHeight(mContext);
        int topMargin;
        int headHeight;
        int headWidth;
        // Example: with base 720x1280 and a rect with startX 360 and width 360 on a 1080-wide
        // screen, startLeft is 540 and headWidth is 540. A zero baseWidth makes the float division
        // give infinity or NaN rather than throw.
        int startLeft = (int) (mBBConnectingModel.startX / (float) mBBConnectingModel.baseWidth * fullWidth);
        headWidth = (int) ((mBBConnectingModel.width / (float) mBBConnectingModel.baseWidth) * fullWidth);
        // A screen taller than the base aspect uses the height ratio. Example: fullHeight 2000 on
        // 1080 wide gives 1.85 > 1.78 and a ratio of 1.5625, so a rect height of 640 gives
        // headHeight 1000. With startY 160, topMargin is 1000 - (640 - 160) * 1.5625 = 250.
        if ((fullHeight * 1.0f) / fullWidth > (mBBConnectingModel.baseHeight * 1.0f) / (mBBConnectingModel.baseWidth)) {
            //根据高度适配
            float ratio = (fullHeight * 1.0f) / mBBConnectingModel.baseHeight;
            headHeight = (int) (ratio * mBBConnectingModel.height);
            topMargin = (int) (fullHeight / 2 - (mBBConnectingModel.baseHeight * 1.0f / 2 - mBBConnectingModel.startY) * ratio);
        } else {
            //根据宽度适配
            float ratio = (fullWidth * 1.0f) / mBBConnectingModel.baseWidth;
            // Example: fullHeight 1800 on 1080 wide gives 1.67 < 1.78 and a ratio of 1.5, so
            // headHeight is 960 and topMargin is 900 - 480 * 1.5 = 180.
            headHeight = (int) (mBBConnectingModel.height * ratio);
            topMargin = (int) (fullHeight / 2 - (mBBConnectingModel.baseHeight * 1.0f / 2 - mBBConnectingModel.startY) * ratio);
        }

        // The casts need both views to have RelativeLayout params. The head box gets the rect's
        // left offset and size, and the outer view gets the top offset.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeadLayout.getLayoutParams();
        params.leftMargin = startLeft;
        params.width = headWidth;
        params.height = headHeight;
        mHeadLayout.setLayoutParams(params);
        mHeadLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams connectionParams = (RelativeLayout.LayoutParams) mConnectionView.getLayoutParams();
        // The outer view's height is the head height plus 35 dp converted to pixels.
        int connectionViewHeight = headHeight + AndroidUtils.dip2px(mContext, 35.0f);
        connectionParams.topMargin = topMargin;
        connectionParams.height = connectionViewHeight;

        TLiveAdapter.getInstance().getTLogAdapter().logi("SSSS", " topmargin = "+topMargin+" height = " + connectionViewHeight);
        mConnectionView.setLayoutParams(connectionParams);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Inflates the connection layout and makes it the component container. The lookups below
        // and the PK stub lookup in the handler all depend on ids inside this layout.
        viewStub.setLayoutResource(R.layout.taolive_frame_connection);
        mConnectionView = viewStub.inflate();
        mContainer = mConnectionView;
        mContainer.setOnClickListener(null);
        mLogoImg = (AliUrlImageView) mConnectionView.findViewById(R.id.taolive_connection_head);
        mLogoImg.setCircleView();
        mNickTxt = (TextView) mConnectionView.findViewById(R.id.taolive_connection_name);
        mHeadLayout = mConnectionView.findViewById(R.id.taolive_connection_head_layout);
        mTvFollow = (TextView) mConnectionView.findViewById(R.id.taolive_connection_follow);

        mLogoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches rooms only when detail, model and a room id all exist; the target
                // address carries the B-room id.
                if (mBRoomVideoInfo != null && mBBConnectingModel != null && !TextUtils.isEmpty(mBBConnectingModel.bRoomId)) {
                    StringBuffer intentUrl = new StringBuffer("http://h5.live.example/live/video.html?livesource=bb&id=" + mBBConnectingModel.bRoomId);
                    // With customRecJump set, the switch is handed to an event-bus listener as a
                    // url parameter; otherwise NavUtils navigates directly.
                    if (PelreRixGlobals.customRecJump) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("url", intentUrl.toString());
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_switch_room", params);
                    } else {
                        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                        if (videoInfo != null) {
                            // The source ids are filled only while empty, so they keep the first
                            // values recorded until something else clears them, and those values
                            // travel in the bundle.
                            if (TextUtils.isEmpty(PKTrackUtil.srcLiveId)) {
                                PKTrackUtil.srcLiveId = videoInfo.liveId;
                            }
                            if (TextUtils.isEmpty(PKTrackUtil.srcAnchorId) && videoInfo.broadCaster != null) {
                                PKTrackUtil.srcAnchorId = videoInfo.broadCaster.accountId;
                            }
                            if (TextUtils.isEmpty(PKTrackUtil.srcPushId)) {
                                PKTrackUtil.srcPushId = videoInfo.pushUserId;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("src_live_id", PKTrackUtil.srcLiveId);
                        bundle.putString("src_anchor_id", PKTrackUtil.srcAnchorId);
                        bundle.putString("src_push_user_id", PKTrackUtil.srcPushId);
                        NavUtils.nav(mContext, intentUrl.toString(), bundle, false);
                    }

                    // The track marks whether the current link carries PK data, and if so adds its
                    // PK id.
                    Map<String, Object> trackParams = new HashMap<>();
                    if(mBBConnectingModel != null && mBBConnectingModel.extend != null){
                        trackParams.put("VideoCallPK", "1");
                        trackParams.put("pkid", mBBConnectingModel.extend.pkId);
                    }else{
                        trackParams.put("VideoCallPK", "0");
                    }
                    // broadCaster is checked here because the outer condition tests only that
                    // mBRoomVideoInfo is non-null.
                    if (mBRoomVideoInfo.broadCaster != null) {
                        PKTrackUtil.clickTrack("SwitchRoom", mBRoomVideoInfo.broadCaster.accountId, mBRoomVideoInfo.liveId, null, trackParams);
                    }
                }
            }
        });

        mHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the avatar tap, the head-box tap is gated by
                // TaoLiveConfig.enableClickLinkLiveHeader; after that check it does the same
                // switch and tracking as the avatar handler.
                if (!TaoLiveConfig.enableClickLinkLiveHeader()) {
                    return ;
                }
                if (mBRoomVideoInfo != null && mBBConnectingModel != null && !TextUtils.isEmpty(mBBConnectingModel.bRoomId)) {
                    StringBuffer intentUrl = new StringBuffer("http://h5.live.example/live/video.html?livesource=bb&id=" + mBBConnectingModel.bRoomId);
                    if (PelreRixGlobals.customRecJump) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("url", intentUrl.toString());
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_switch_room", params);
                    } else {
                        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                        if (videoInfo != null) {
                            if (TextUtils.isEmpty(PKTrackUtil.srcLiveId)) {
                                PKTrackUtil.srcLiveId = videoInfo.liveId;
                            }
                            if (TextUtils.isEmpty(PKTrackUtil.srcAnchorId) && videoInfo.broadCaster != null) {
                                PKTrackUtil.srcAnchorId = videoInfo.broadCaster.accountId;
                            }
                            if (TextUtils.isEmpty(PKTrackUtil.srcPushId)) {
                                PKTrackUtil.srcPushId = videoInfo.pushUserId;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("src_live_id", PKTrackUtil.srcLiveId);
                        bundle.putString("src_anchor_id", PKTrackUtil.srcAnchorId);
                        bundle.putString("src_push_user_id", PKTrackUtil.srcPushId);
                        NavUtils.nav(mContext, intentUrl.toString(), bundle, false);
                    }
                    Map<String, Object> trackParams = new HashMap<>();
                    if(mBBConnectingModel != null && mBBConnectingModel.extend != null){
                        trackParams.put("VideoCallPK", "1");
                        trackParams.put("pkid", mBBConnectingModel.extend.pkId);
                    }else{
                        trackParams.put("VideoCallPK", "0");
                    }
                    if (mBRoomVideoInfo.broadCaster != null) {
                        PKTrackUtil.clickTrack("SwitchRoom", mBRoomVideoInfo.broadCaster.accountId, mBRoomVideoInfo.liveId, null, trackParams);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding on stop also records the watch time for the visible period; the next SEI frame
        // with status 0 or 1 shows the overlay again.
        hideConnectionView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops pending SEI and retry messages, and onEvent checks isAlive, so
        // nothing more is posted afterwards.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        if (mLinkLivePkFrame != null) {
            mLinkLivePkFrame.onDestroy();
        }
        VideoViewManager.getInstance().unRegisterListener(videoStatusChangeListener);
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    /**
     * Acts only on the change from visible to gone, so repeated calls log one watch-time event per
     * shown period. For example, shown at uptime 10000 ms and hidden at 73500 ms logs 63500.
     */
    private void hideConnectionView() {
        if (mConnectionView != null && mConnectionView.getVisibility() == View.VISIBLE) {
            mConnectionView.setVisibility(View.GONE);
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && videoInfo.broadCaster != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("time", String.valueOf(SystemClock.uptimeMillis() - mLinkStartTime));
                PKTrackUtil.linkTrack(2101, "LinkLive_WatchTime",  videoInfo.liveId, videoInfo.broadCaster.accountId, params);
            }
            // Clears the link id that showConnectionView published for tracking.
            PKTrackUtil.linkId = null;
        }
    }

    private void showConnectionView() {
        // With SEI detection disabled the overlay never becomes visible, so handlerStatus
        // recomputes the layout on each call.
        if (!TaoLiveConfig.enableSEIDetect()) {
            return ;
        }
        // Publishes the link id so that tracking calls made while the link is shown can use it.
        if (null != mBBConnectingModel) {
            PKTrackUtil.linkId = mBBConnectingModel.linkId;
        }
        mLinkStartTime = SystemClock.uptimeMillis();
        if (mConnectionView != null) {
            mConnectionView.setVisibility(View.VISIBLE);
        }
        if (mBRoomVideoInfo != null && mBRoomVideoInfo.broadCaster != null) {
            // The follow button is hidden when the viewer already follows the anchor or when the
            // follow switch in TaoLiveConfig is off.
            if (mBRoomVideoInfo.broadCaster.follow || !TaoLiveConfig.enableLinkLiveFollow()) {
                mTvFollow.setVisibility(View.GONE);
            } else {
                mTvFollow.setVisibility(View.VISIBLE);
                // A new listener is set on every show, and it reads mBRoomVideoInfo when tapped,
                // not when the overlay was shown.
                mTvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFollowRequesting) {
                            return ;
                        }
                        // Set before the request and cleared in both callbacks; a successful
                        // follow also hides the button.
                        mFollowRequesting = true;
                        PelreRixFollowBusiness account = new PelreRixFollowBusiness(mBRoomVideoInfo.broadCaster.accountId, 0, "livewatch", new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
                            @Override
                            public void onSuccess(int requestType, NetResponse response, boolean isFollowed) {
                                mFollowRequesting = false;
                                Toast.makeText(mContext, R.string.taolive_user_account_follow_success, Toast.LENGTH_SHORT).show();
                                mTvFollow.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(int requestType, NetResponse response) {
                                mFollowRequesting = false;
                                Toast.makeText(mContext, R.string.taolive_user_account_follow_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                        account.follow();

                        PKTrackUtil.linkTrack(2101, "LinkLive_Follow",  mBRoomVideoInfo.liveId, mBRoomVideoInfo.broadCaster.accountId, null);
                    }
                });
                // Exposure track for the follow button, sent each time the overlay is shown with
                // the button visible.
                PKTrackUtil.linkTrack(2201, "Show-LinkLive_Follow", mBRoomVideoInfo.liveId, mBRoomVideoInfo.broadCaster.accountId, null);
            }

            Map<String, Object> trackParams = new HashMap<>();
            if(mBBConnectingModel != null && mBBConnectingModel.extend != null){
                trackParams.put("VideoCallPK", "1");
                trackParams.put("pkid", mBBConnectingModel.extend.pkId);
            }else{
                trackParams.put("VideoCallPK", "0");
            }
            // Exposure of the linked account, sent on every show whatever the follow state.
            PKTrackUtil.exposeUserTrack("Show_ConnectAccount", mBRoomVideoInfo.broadCaster.accountId, mBRoomVideoInfo.liveId, trackParams);
        }
    }

    /**
     * Handles only get_sei_info; its object is cast to String later, on the handler thread. Once
     * the thread has quit, the message is dropped.
     */
    @Override
    public void onEvent(String eventType, Object object) {
        TaoLiveLog.tlogI(TAG, "onEvent : " + eventType);

        if ("com.taobao.taolive.room.get_sei_info".equals(eventType)) {
            Message msg = new Message();
            msg.what = MSG_SEI;
            msg.obj = object;
            if (mHandlerThread.isAlive()) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Limits bus delivery to the one SEI event name that onEvent checks.
     */
    @Override
    public String[] observeEvents() {
        return new String[] {"com.taobao.taolive.room.get_sei_info"};
    }

    /**
     * Returns silently when a request is already running or no provider exists. When there is no
     * provider, mPreRoomID has already moved on, so that room is not requested again until a
     * different id arrives.
     */
    private void requestBRoomLiveDetail(String roomId, String bBRmParams) {
        ILiveDataProvider liveDataProvider = PelreRixRuntime.getInstance().getLiveDataProvider();
        if ( liveDataProvider != null && !mRequesting) {
            mRequesting = true;
            mRequestRoomID = roomId;
            liveDataProvider.getVideoInfo(roomId, bBRmParams, null, this);
        }
    }

    @Override
    public void renderSuccess(View view) {
    }

    @Override
    public void renderError(String errorCode) {

    }

    /**
     * Expects JSON with bizCode "link", linkmicType "BB" or "BB_PK", params[0] as
     * "userId-roomId-status", rect[0] as "x-y-width-height", baseSize as "width-height", and an
     * optional linkmicPK object. For example, params "u7-r42-1" gives bUserId u7, bRoomId r42 and
     * status 1.
     */
    private BBConnectingModel parseSEIData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        BBConnectingModel model = null;
        try {
            JSONObject jsonData = new JSONObject(data);
            //判断业务
            String bizCode = jsonData.getString("bizCode");
            // The getString call above throws when bizCode is missing, which jumps to the outer
            // catch while model is still null, so the result is null.
            if (!"link".equals(bizCode)) return null;
            String linkmicType = jsonData.optString("linkmicType");
            if (!"BB".equals(linkmicType) && !"BB_PK".equals(linkmicType)) return null;
            model = new BBConnectingModel();
            model.bizCode = bizCode;
            model.linkId = jsonData.optString("link_id");
            //解析拨打状态
            try {
                // Each group is parsed in its own try, so a bad params, rect or baseSize string
                // leaves only those fields unset and parsing goes on. A value with too few
                // dash-separated parts throws an index exception, which is caught here.
                String paramInfo = (String) jsonData.getJSONArray("params").get(0);
                String[] paramInfos = paramInfo.split("-");
                model.bUserId = paramInfos[0];
                model.bRoomId = paramInfos[1];
                model.status = Integer.parseInt(paramInfos[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //{45-148-100-100;477-480} 解析L坐标
            try {
                String rectStr = (String) jsonData.getJSONArray("rect").get(0);
                String[] rects = rectStr.split("-");
                model.startX = Integer.parseInt(rects[0]);
                model.startY = Integer.parseInt(rects[1]);
                model.width = Integer.parseInt(rects[2]);
                model.height = Integer.parseInt(rects[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // reference size the rect coordinates are given in, as "width-height"
            try {
                String baseSizeStr = jsonData.getString("baseSize");
                String[] baseSizeStrs = baseSizeStr.split("-");
                model.baseWidth = Integer.parseInt(baseSizeStrs[0]);
                model.baseHeight = Integer.parseInt(baseSizeStrs[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }


            //解析pk状态
            JSONObject pkObject = jsonData.optJSONObject("linkmicPK");
            // PK data is read only for BB_PK with a linkmicPK object. Its getString and getLong
            // calls throw on missing keys, so the outer catch then returns the model without
            // extend, though mPkStatus may already be set.
            if (TextUtils.equals(linkmicType, "BB_PK") && pkObject != null) {
                PKGameStatusModel pk = new PKGameStatusModel();
                mPkStatus = pkObject.getString("pkStatus");
                pk.pkStatus = mPkStatus;
                pk.pkType = pkObject.getString("pkType");
                pk.pkRemainingTime = pkObject.getLong("pkRemainingTime");
                mPkId = pkObject.getString("pkId");
                pk.pkId = mPkId;
                model.extend = pk;
            } else {
                // A non-PK payload clears the PK id and status, and status 2 resets the PK panel
                // right away, from this background thread.
                if (mLinkLivePkFrame != null) {
                    if (model.status == 2) {
                        mLinkLivePkFrame.resetStatus();
                    }
                }
                mPkId = null;
                mPkStatus = null;
            }

            // The fastjson parse here only feeds the log line.
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "SEI info = " + JSON.parseObject(data));
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "linkmicPK = " +  pkObject);

        } catch (JSONException e) {
            // malformed SEI payload: return whatever was parsed so far
        }
        return model;
    }

    /**
     * An answer for a room that is no longer current is thrown away and the current room is
     * requested instead; mRequesting is cleared first so that the new request is allowed.
     * Otherwise the detail is stored, handed to the PK panel and posted on the bus.
     */
    @Override
    public void onGetVideoInfoSuccess(VideoInfo info, String bRoomParams) {
        mRequesting = false;
        if (mPreRoomID != null && !mPreRoomID.equals(mRequestRoomID)) {
            requestBRoomLiveDetail(mPreRoomID, null);
            return;
        }
        mBRoomVideoInfo = info;
        if (mLinkLivePkFrame != null) {
            mLinkLivePkFrame.setVideoInfo(mBRoomVideoInfo);
        }

        EventBus2.getInstance().postEvent("com.taobao.taolive.pk.get_video_info", mBRoomVideoInfo);

        // Applies the latest model now that detail exists, without waiting for the 100 ms tick.
        handlerStatus();

        Map<String, Object> userTrackParams = new HashMap<>();
        userTrackParams.put("pkStatus", mPkStatus);
        PKTrackUtil.clickTrack("linkLivePKAnchorBInfoRequest", mBBConnectingModel.bUserId,
                mBBConnectingModel.bRoomId, mPkId, userTrackParams);
    }

    @Override
    public void onGetVideoInfoFail(String s) {
        // Clearing mPreRoomID makes the next SEI frame with the same room id start a new request;
        // meanwhile the 100 ms tick keeps waiting.
        mRequesting = false;
        mPreRoomID = null;

        Map<String, Object> userTrackParams = new HashMap<>();
        userTrackParams.put("success", "0");
        PKTrackUtil.clickTrack("linkLivePKAnchorBInfoRequest", mBBConnectingModel != null ? mBBConnectingModel.bUserId : null, mBBConnectingModel != null ? mBBConnectingModel.bRoomId : null, mPkId, userTrackParams);
    }

    @Override
    public void onGetFandomInfoSuccess(FandomInfo fandomInfo, String s) {

    }

    /**
     * Hides the overlay and resets and hides the PK panel, the same steps as the anchor-leave
     * video status below.
     */
    @Override
    public void onMessageReceived(int type, Object msg) {
        if (type == MessageCenter.MSG_TYPE_LIVE_END || type == MessageCenter.MSG_TYPE_ANCHOR_LEAVE) {
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ", "onMessageReceived  msgType = MSG_TYPE_LIVE_END" + type);
            hideConnectionView();

            if (mLinkLivePkFrame != null) {
                mLinkLivePkFrame.resetStatus();
                mLinkLivePkFrame.hide();
            }
        }
    }

    /**
     * Player status callbacks, registered with VideoViewManager in init and removed in onDestroy.
     */
    private class VideoStatusChangeListener extends VideoStatusImpl {
        @Override
        public void onAnchorLeave() {
            super.onAnchorLeave();
            hideConnectionView();
            if (mLinkLivePkFrame != null) {
                mLinkLivePkFrame.resetStatus();
                mLinkLivePkFrame.hide();
            }
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // A player error hides the whole component, not only the overlay. It records a PK
            // interrupt only when the last SEI carried both a PK id and a PK status.
            ConnectionFrame.this.hide();
            if (mLinkLivePkFrame != null) {
                mLinkLivePkFrame.resetStatus();
                if (!TextUtils.isEmpty(mPkId) && !TextUtils.isEmpty(mPkStatus)) {
                    Map<String, Object> userTrackParams = new HashMap<>();
                    userTrackParams.put("pkStatus", mPkStatus);
                    String bUserId = null;
                    String bRoomId = null;
                    if (mBBConnectingModel != null) {
                        bUserId = mBBConnectingModel.bUserId;
                    }
                    if (mBBConnectingModel != null) {
                        bRoomId = mBBConnectingModel.bRoomId;
                    }
                    if (null != mBBConnectingModel && null != mBBConnectingModel.extend) {
                        userTrackParams.put("pkType", mBBConnectingModel.extend.pkType);
                    }
                    PKTrackUtil.clickTrack("linkLivePKInterrupt", bUserId, bRoomId, mPkId, userTrackParams);
                }

            }

            // The base class's result is returned unchanged.
            return super.onError(iMediaPlayer, what, extra);
        }
    }

    static {
        TAG = "ConnectionFrame";
    }
}
