/*
 * Shows a follow button for the current live room's broadcaster and keeps it in step with the
 * follow state. After a view is inflated, init reads the broadcaster from the global fandom or
 * video info, hides the button if the broadcaster is already followed, and registers for
 * room-switch messages and bus events; destroy removes both registrations and the pending timed
 * check. Clicking an unfollowed button sends a follow request. On success the controller
 * subscribes, hides the button, writes the state back into the global info, and sends a room chat
 * message and a bus event. Bus events from elsewhere can mark the account followed or unfollowed,
 * ask for a fresh server check, or send a share message.
 */
package com.taobao.taolive.room.ui.follow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.frame.ExtendedFrameComponent;
import com.taobao.gardelix.frame.FrameComponent2;
import com.taobao.gardelix.frame.FrameComponentFactory;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.business.subscribe.SubscribeBusiness;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the button's click listener, a frame component built by FollowCreator, a bus listener
 * for follow and share events, and the network listener for SubscribeBusiness results.
 */
public class FollowController implements View.OnClickListener, ExtendedFrameComponent, EventListener2, INetworkListener {

    /**
     * Account types passed to the follow request: broadcaster type "shop" and the related in-house
     * account use 1, and every other type uses 2.
     */
    private static final int ACCOUNT_TYPE_DAREN = 2;
    private static final int ACCOUNT_TYPE_SHOP = 1;
    /**
     * Tags stored on the button so onClick knows its state; a click sends a request only when the
     * tag is TAG_UNFOLLOW, and a missing tag counts as TAG_FOLLOWED.
     */
    private static final int TAG_FOLLOWED = 1000;
    private static final int TAG_UNFOLLOW = 1001;

    private Context mContext;
    private View mContainer;
    private LinearLayout mFollowStatus;

    private ImageView followIcon;
    private TextView followText;
    /**
     * Runnable posted by startFollowCheck; when it runs it only clears this field, so a non-null
     * value means a check is still queued.
     */
    private Runnable mFollowCheckRunnable;
    private WindowManager.LayoutParams mWMParams;
    /**
     * Account whose follow state the button shows; set from the initial broadcaster, replaced on
     * room switch, and compared with the ids carried by follow and unfollow events.
     */
    private String mCurrentAccountId;
    private boolean mbHasSendMessage = false;
    private SubscribeBusiness mSubscribeBusiness;
    /**
     * mInteractBusiness sends the text follow message, and mInteractBusinessV2 sends the message
     * that carries the render map and enhancedType; sendCustomMessage creates both lazily.
     */
    private InteractBusiness mInteractBusiness;
    private InteractBusiness mInteractBusinessV2;

    /**
     * isFansLevelPage matches the factory signature but is not stored.
     */
    public FollowController(Context context, boolean isFansLevelPage) {
        mContext = context;
    }

    /**
     * 初始化控件
     */
    @Override
    public View initView(ViewStub containerStub) {
        // With a null stub nothing is inflated, init is skipped and null is returned, so no
        // listeners get registered.
        if (containerStub != null) {
            containerStub.setLayoutResource(getLayoutId());
            mContainer = containerStub.inflate();
            init();
        }
        return mContainer;
    }

    /**
     * 初始化控件
     */
    public View initView(ViewGroup containerGroup) {
        if (containerGroup != null) {
            // Because attachToRoot is true, inflate returns containerGroup itself, so init's
            // lookups search the whole group.
            mContainer = LayoutInflater.from(mContext).inflate(getLayoutId(), containerGroup, true);
            init();
        }
        return mContainer;
    }

    @Override
    public void destroy() {
        // Removes the queued check from the button's handler before the business objects are
        // released and both listeners are unregistered.
        stopFollowCheck();
        if (mInteractBusiness != null) {
            mInteractBusiness.destroy();
        }
        if (mInteractBusinessV2 != null) {
            mInteractBusinessV2.destroy();
            mInteractBusinessV2 = null;
        }
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    private int getLayoutId() {
        return R.layout.taolive_frame_follow;
    }

    /**
     * Color.parseColor throws on an invalid string; that is caught and printed, and an empty
     * string leaves the color unchanged.
     */
    public void setTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                if (followText != null) {
                    followText.setTextColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a left-to-right gradient from two color strings with 12dp rounded corners; if either
     * string is empty or fails to parse, the current background stays.
     */
    public void setColor(String startColor, String endColor) {
        if (mFollowStatus != null && !TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
            try {
                int nStartColor = Color.parseColor(startColor);
                int nEndColor = Color.parseColor(endColor);
                int[] colors = {
                        nStartColor, nEndColor
                };
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        colors);
                gradientDrawable.setCornerRadius(AndroidUtils.dip2px(mContext, 12));
                mFollowStatus.setBackgroundDrawable(gradientDrawable);
            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * Must run after mContainer is set, because every view lookup goes through it.
     */
    private void init() {
        mFollowStatus = (LinearLayout) mContainer.findViewById(R.id.taolive_follow_status);
        mFollowStatus.setOnClickListener(this);

        followIcon = (ImageView) mContainer.findViewById(R.id.taolive_follow_icon);
        followIcon.setImageResource(R.drawable.taolive_we_light);
        followText = (TextView) mContainer.findViewById(R.id.taolive_follow_text);

        // If the needed fandom or video info is null, init returns here: no check starts and
        // neither the message listener nor the bus listener is registered.
        boolean followed = false;
        if (PelreRixGlobals.isFandomRoom()) {
            FandomInfo videoInfo = PelreRixGlobals.getFandomInfo();
            if (videoInfo == null) {
                return;
            }
            followed = updateFollowInfo(videoInfo.broadCaster);
        } else {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo == null) {
                return;
            }
            followed = updateFollowInfo(videoInfo.broadCaster);
        }
        // The delayed check starts only when the broadcaster is not yet followed.
        if (!followed) {
            startFollowCheck();
        }

        // The filter passes only room-switch messages to mMessageListener; bus events are chosen
        // separately by observeEvents.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener,new MessageFilter2(){
			@Override
			public boolean accept(int msgType) {
				return msgType==MessageCenter.MSG_TYPE_ROOM_SWITCH;
			}});
        EventBus2.getInstance().addListener(this);
    }

    /**
     * destroy unregisters this same instance, so the field must keep the object that init
     * registered.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener(){
		@Override
		public void onMessageReceived(int msgType, Object msg) {
			// A type-1039 TBTVProgramMessage signals a room switch. Follow state is fetched fresh
			// for the new room's account. A message missing liveDO or its broadcaster is ignored.
			if (msgType ==MessageCenter.MSG_TYPE_ROOM_SWITCH && msg != null && msg instanceof TBTVProgramMessage) {
                TBTVProgramMessage programMessage = (TBTVProgramMessage) msg;
                if (programMessage.liveDO == null || programMessage.liveDO.broadCaster == null) return;
                TLiveAdapter.getInstance().getTLogAdapter().logi("PelreRix", "onMessageReceived roomSwitch time = " + System.currentTimeMillis());
                // mCurrentAccountId changes before the async check, so follow and unfollow events
                // for the new account match at once.
                mCurrentAccountId = programMessage.liveDO.broadCaster.accountId;
                checkFollowStatus(programMessage.liveDO.broadCaster.accountId);
            }
		}
	};

    /**
     * Updates the button and mCurrentAccountId from the broadcaster and returns its follow flag; a
     * null info leaves the button untouched and returns false, which makes init start the check.
     */
    private boolean updateFollowInfo(AccountInfo info) {
        if (info != null) {
            updateFollowStatus(info.follow, false);
            mCurrentAccountId = info.accountId;
            return info.follow;
        }
        return false;
    }

    /**
     * Asks the server whether the user follows accountId, with type 0 and no source. On success it
     * updates the button and global info, cancels the check if followed, and posts the result as
     * get_follow_status. Errors are ignored, so the button keeps its state.
     */
    private void checkFollowStatus(String accountId) {
        PelreRixFollowBusiness followBusiness = new PelreRixFollowBusiness(accountId, 0, null, new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
            @Override
            public void onSuccess(int retCode, NetResponse response, boolean isFollow) {
                updateFollowStatus(isFollow, false);
                if (isFollow) {
                    stopFollowCheck();
                }
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.get_follow_status", isFollow);
            }

            @Override
            public void onError(int retCode, NetResponse response) {

            }
        });
        followBusiness.isFollow();
    }

    /**
     * Re-enables the button that onClick disabled. Followed hides the button entirely; unfollowed
     * shows it with the unfollow text. Only the click success path and the follow event pass
     * sendMessage=true, so a server check never posts a chat message. mFollowStatus is used
     * without a null check, so init must have run.
     */
    private void updateFollowStatus(boolean isFollow, boolean sendMessage) {
        mFollowStatus.setEnabled(true);
        if (isFollow) {
            mFollowStatus.setVisibility(View.GONE);
            mFollowStatus.setTag(TAG_FOLLOWED);
        } else {
            mFollowStatus.setVisibility(View.VISIBLE);
            followText.setText(R.string.taolive_follow_button_unfollow2);
            mFollowStatus.setTag(TAG_UNFOLLOW);
        }
        if (isFollow && sendMessage) {
            sendCustomMessage("follow");
        }
        updateVideoInfo(isFollow);
    }

    /**
     * Writes the state into the info that matches the room kind, so later reads of
     * broadcaster.follow agree with the button.
     */
    private void updateVideoInfo(boolean isFollow) {
        if (PelreRixGlobals.isFandomRoom()) {
            FandomInfo videoInfo = PelreRixGlobals.getFandomInfo();
            if (videoInfo != null && videoInfo.broadCaster != null) {
                videoInfo.broadCaster.follow = isFollow;
            }
        } else {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && videoInfo.broadCaster != null) {
                videoInfo.broadCaster.follow = isFollow;
            }
        }
    }

    /**
     * Picks the topic from video info, or from fandom info only when video info is null; with no
     * topic nothing is sent. publishCommentsUseMtop chooses sendMessageV2 or sendMessage and
     * defaults to true when video info is absent.
     */
    private void sendCustomMessage(String action) {
        if (mInteractBusiness == null) {
            mInteractBusiness = new InteractBusiness();
        }
        VideoInfo videoinfo = PelreRixGlobals.getVideoInfo();
        String topic = null;
        boolean needReport = true;
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (videoinfo != null) {
            needReport = videoinfo.publishCommentsUseMtop;
            topic = videoinfo.topic;
        } else if (fandomInfo != null) {
            topic = fandomInfo.topic;
        }
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        // The text message goes out only for "follow"; share actions send only the render-map
        // message below.
        if ("follow".equals(action)) {
            if (fandomInfo != null) {
                mInteractBusiness.sendMessageFandom(topic, "\u2042\u2230\u23c7" + action, null, null);
            } else if (needReport) {
                mInteractBusiness.sendMessageV2(topic, "\u2042\u2230\u23c7" + action, null, null);
            } else {
                mInteractBusiness.sendMessage(topic, "\u2042\u2230\u23c7" + action);
            }
        }
        if (mInteractBusinessV2 == null) {
            mInteractBusinessV2 = new InteractBusiness();
        }
        // A new HashMap copy, so adding enhancedType leaves the shared render map unchanged.
        Map<String, String> map = new HashMap<String, String>(FansLevelInfo.getInstace().getRenderMap());
        map.put("enhancedType", action);
        if (fandomInfo != null) {
            mInteractBusinessV2.sendMessageFandom(topic, "test", map, null);
        } else {
            mInteractBusinessV2.sendMessageV2(topic, "test", map, null);
        }
    }

    /**
     * Posts the runnable on the button's handler after the configured number of seconds; for
     * example, a value of 5 gives a 5000 ms delay. A runnable that is already queued is posted
     * again rather than replaced.
     */
    private void startFollowCheck() {
        if (mFollowStatus != null) {
            if (mFollowCheckRunnable == null) {
                mFollowCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFollowCheckRunnable = null;
                    }
                };
            }
            int intervalTime = TaoLiveConfig.getTimeForShowFollowHit();
            mFollowStatus.postDelayed(mFollowCheckRunnable, intervalTime * 1000);
        }
    }

    /**
     * Does nothing when no check is queued or the button view was never found.
     */
    private void stopFollowCheck() {
        if (mFollowStatus != null) {
            if (mFollowCheckRunnable != null) {
                mFollowStatus.removeCallbacks(mFollowCheckRunnable);
                mFollowCheckRunnable = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taolive_follow_status:
                // Disabled so repeated taps send no further requests while a follow request is in
                // flight; success or onError re-enables it.
                v.setEnabled(false);
                int nTag = TAG_FOLLOWED;
                if (v.getTag() != null) {
                    nTag = (Integer) v.getTag();
                }
                String accountId = null;
                String followType = null;
                String accountIdInHouse = null;
                // Video info is read before fandom info even in a fandom room, and the related
                // in-house account comes only from video info.
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null) {
                    if (videoInfo.broadCaster != null) {
                        accountId = videoInfo.broadCaster.accountId;
                        followType = videoInfo.broadCaster.type;
                    }
                    accountIdInHouse = videoInfo.relatedAccountId;
                } else if (PelreRixGlobals.isFandomRoom()) {
                    FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
                    if (fandomInfo != null && fandomInfo.broadCaster != null) {
                        accountId = fandomInfo.broadCaster.accountId;
                        followType = fandomInfo.broadCaster.type;
                    }
                } else if (null != TLiveAdapter.getInstance().getTLogAdapter()) {
                    TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "follow click " + " videoInfo=null");
                }
                // Without both an id and a type, the click is only logged and no request is sent.
                if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(followType)) {
                    if (null != TLiveAdapter.getInstance().getTLogAdapter()) {
                        TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "follow click "+" accountId="+accountId+" accountType="+followType);
                    }
                    break;
                }
                int accountType;
                // For example, type "shop" gives accountType 1, and "daren" or any other string
                // gives 2.
                if ("shop".equals(String.valueOf(followType))) {
                    accountType = ACCOUNT_TYPE_SHOP;
                } else {
                    accountType = ACCOUNT_TYPE_DAREN;
                }
                if (nTag == TAG_UNFOLLOW) {
                    // also follow the related account when it differs from the broadcaster
                    if (!TextUtils.isEmpty(accountIdInHouse) && !"0".equals(accountIdInHouse) && !accountIdInHouse.equals(accountId)) {
                        // The result of this extra request is ignored in both callbacks.
                        PelreRixFollowBusiness followBusiness = new PelreRixFollowBusiness(accountIdInHouse, ACCOUNT_TYPE_SHOP,
                                "livewatch", new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
                            @Override
                            public void onSuccess(int retCode, NetResponse response, boolean isFollow) {
                            }

                            @Override
                            public void onError(int retCode, NetResponse response) {
                            }
                        });
                        followBusiness.follow();
                    }
                    // On success it shows a toast, subscribes, cancels the check, marks the
                    // account followed with a chat message, and posts update_follow_status with
                    // mCurrentAccountId.
                    PelreRixFollowBusiness followBusiness = new PelreRixFollowBusiness(accountId, accountType, "livewatch", new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
                        @Override
                        public void onSuccess(int retCode, NetResponse response, boolean isFollow) {
                            showToast(R.string.taolive_user_account_follow_success);
                            startSubscribeRequest();
                            stopFollowCheck();
                            updateFollowStatus(true, true);
                            EventBus2.getInstance().postEvent("com.taobao.taolive.room.update_follow_status", mCurrentAccountId);
                        }

                        @Override
                        public void onError(int retCode, NetResponse response) {
                            // Shows the server's message instead of the default failure text when
                            // one is present, and re-enables the button so the user can retry.
                            String err = mContext.getString(R.string.taolive_user_account_follow_fail);
                            if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
                                err = response.getRetMsg();
                            }
                            Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
                            mFollowStatus.setEnabled(true);
                        }
                    });
                    followBusiness.follow();
                    TrackUtils.trackFollow(mContext, accountId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * onSystemError forwards here, so every network failure of the subscribe request is dropped.
     */
    @Override
    public void onError(int actionType, NetResponse response, Object handler) {
    }

    @Override
    public void onSystemError(int actionType, NetResponse response, Object handler) {
        onError(actionType, response, handler);
    }

    /**
     * Handles only SubscribeBusiness results: actionType 0 stores follow=true in the global
     * broadcaster info, and any other value stores false.
     */
    @Override
    public void onSuccess(int actionType, NetResponse response, NetBaseOutDo baseOutDo, Object handler) {
        if (handler instanceof SubscribeBusiness) {
            if (PelreRixGlobals.isFandomRoom()) {
                FandomInfo videoInfo = PelreRixGlobals.getFandomInfo();
                if (videoInfo != null && videoInfo.broadCaster != null) {
                    videoInfo.broadCaster.follow = actionType == 0;
                }
            } else {
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null && videoInfo.broadCaster != null) {
                    videoInfo.broadCaster.follow = actionType == 0;
                }
            }
        }
    }

    private void showToast(int nResId) {
        Toast.makeText(mContext, mContext.getString(nResId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only when video info exists; the broadcaster id is parsed as a long, and a result that
     * is not positive skips the subscribe call.
     */
    private void startSubscribeRequest() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            if (mSubscribeBusiness == null) {
                mSubscribeBusiness = new SubscribeBusiness(this);
            }
            long userId = StringUtil.parseLong(videoInfo.broadCaster.accountId);
            if (userId > 0) {
                mSubscribeBusiness.subscribe(userId);
            }
        }
    }

    /**
     * Follow and unfollow events apply only when their String payload equals mCurrentAccountId.
     * check_follow queries the server, and a share click sends "fandomShare" or "share" as a
     * custom message.
     */
    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.follow".equals(event)) {
            if (object != null && object instanceof String) {
                String id = (String) object;
                if (TextUtils.equals(id, mCurrentAccountId)) {
                    updateFollowStatus(true, true);
                }
            }
        } else if ("com.taobao.taolive.room.check_follow".equals(event)) {
            checkFollowStatus(mCurrentAccountId);
        } else if ("com.taobao.taolive.room.unfollow".equals(event)) {
            if (object != null && object instanceof String) {
                String id = (String) object;
                if (TextUtils.equals(id, mCurrentAccountId)) {
                    updateFollowStatus(false, false);
                }
            }
        } else if ("com.taobao.taolive.room.share.click".equals(event)) {
            boolean isFandom = PelreRixGlobals.isFandomRoom();
            if (isFandom) {
                sendCustomMessage("fandomShare");
            } else {
                sendCustomMessage("share");
            }
        }
    }

    /**
     * The event names EventBus2 delivers to onEvent; these strings must match the ones onEvent
     * compares.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.follow",
                "com.taobao.taolive.room.check_follow",
                "com.taobao.taolive.room.unfollow",
                "com.taobao.taolive.room.share.click"
        };
    }

    /**
     * Builds a new FollowController for each call and passes both arguments through.
     */
    public static class FollowCreator implements FrameComponentFactory {
        @Override
        public FrameComponent2 createInstance(Context context, boolean isFansLevelPage) {
            return new FollowController(context, isFansLevelPage);
        }
    }
}
