/*
 * Drives a fan-community live room from entry to teardown. changeStatus(9, model) picks the
 * current pre-live entry into PelreRixGlobals, hides the host video frame and builds a FandomFrame
 * with its background, comment hint and background music. After that the controller reacts to
 * event-bus events and to engine messages. The mVideoPlaying flag links video and music: a
 * video-start message pauses the music, a video-end message resumes it, and onPrepared and
 * onResume play only while the flag is false. The constructor registers the controller on
 * EventBus2, and onDestroy removes it, unregisters the engine listener and clears the global
 * current live. Subscribe and unsubscribe requests go through the subscribe adapter, whose
 * callbacks post success events back on the bus.
 */
package com.taobao.taolive.room;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.fandom.MusicPlayerController;
import com.taobao.taolive.room.fandom.ShareController;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.FandomFrame;
import com.taobao.taolive.room.ui.dataadapter.RoomDataAdapter;
import com.taobao.taolive.room.ui.fandom.FandomPreLiveGoodsFame;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.ui.input.SendMessageListener;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.subscribe.ISubScribeCallback;
import com.taobao.taolive.sdk.adapter.subscribe.SubScribeCenterResult;
import com.taobao.taolive.sdk.adapter.subscribe.SubScribeTopic;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.PelreRixDataModel;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomMusic;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.TUserMsg;
import com.taobao.taolive.sdk.model.message.UserMessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives every name returned by observeEvents through onEvent once the constructor adds it to
 * EventBus2.
 */
public class TaoLiveFandomController implements EventListener2 {

    private Context mContext;
    /**
     * Host controller that supplies the video frame, the view stub, the current live id and the
     * background image; every use in this class is guarded by a null check.
     */
    private TaoLiveController mTaoLiveController;
    private MusicPlayerController mMusicPlayer;
    private SendMessageListener mSendMessageListener;
    /**
     * Created in the constructor, used only to send chat messages, and destroyed in onDestroy.
     */
    private InteractBusiness mInteractBusiness;

    // 爱粉直播界面
    private FandomFrame mFandomFrame;

    // 记录当前视频播放开始时间，目的为统计视频观看时间
    private long mStartTime;
    /**
     * Set true by a MSG_VIDEO_START message, and set false by MSG_VIDEO_END and by onStop; read by
     * onPrepared and onResume to decide whether music may play.
     */
    private boolean mVideoPlaying = false;

    public TaoLiveFandomController(Context context, TaoLiveController controller) {
        mInteractBusiness = new InteractBusiness();
        mContext = context;
        mTaoLiveController = controller;
        mMusicPlayer = new MusicPlayerController();
        // The listener starts playback once the source is prepared, but only when no video is
        // playing and the current pre-live entry has no tidbitsUrl; onCompletion does nothing.
        mMusicPlayer.setListener(new MusicPlayerController.IMusicListener() {
            @Override
            public void onPrepared() {
                // Example: if MSG_VIDEO_START arrived before preparation finished, the flag is
                // true and nothing plays here; a later MSG_VIDEO_END then calls play.
                if (!mVideoPlaying) {
                    FandomPreLiveInfo info = PelreRixGlobals.getCurFandomLive();
                    // A null current entry is treated like an empty tidbitsUrl, so music plays.
                    if (info == null || TextUtils.isEmpty(info.tidbitsUrl)) {
                        if (mMusicPlayer != null) {
                            mMusicPlayer.play();
                        }
                    }
                }
            }

            @Override
            public void onCompletion() {
            }
        });

        mSendMessageListener = new SendMessageListener(context);
        // Paired with removeListener in onDestroy; without that call the bus keeps a reference to
        // this controller.
        EventBus2.getInstance().addListener(this);
    }

    /**
     * Resume restarts the music only when mVideoPlaying is false, so a video under way at resume
     * time keeps the music paused.
     */
    public void onResume() {
        if (mMusicPlayer != null && !mVideoPlaying) {
            mMusicPlayer.play();
        }
    }

    public void onPause() {
        if (mMusicPlayer != null) {
            mMusicPlayer.pause();
        }
    }

    /**
     * Clears the playing flag so the next onResume may restart the music, and broadcasts
     * video_play_end; this class does not observe that event itself.
     */
    public void onStop() {
        mVideoPlaying = false;
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.fandom.video_play_end");
    }

    /**
     * Stops bus events and engine messages first, so no handler runs against the released player
     * or the nulled frame. It then clears the global current live so a later room does not inherit
     * it, and releases the share, music, video frame and interact resources.
     */
    public void onDestroy() {
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        PelreRixGlobals.setCurFandomLive(null);
        ShareController.destroy();
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
            mMusicPlayer.release();
        }
        if (mTaoLiveController != null) {
            mTaoLiveController.resetVideoFrame();
        }
        mInteractBusiness.destroy();
        mFandomFrame = null;
    }

    /**
     * Status 9 carries a PelreRixDataModel to enter the room; status 10 shows the error state. Any
     * other status is ignored.
     */
    public void changeStatus(int status, Object object) {
        // The int codes are compared as plain literals.
        switch (status) {
            case 10:
                showError();
                break;
            case 9:
                // The object is cast without a check, so status 9 with a non-null object of
                // another type throws ClassCastException; null reaches redirRoom, which returns
                // without doing anything.
                redirRoom((PelreRixDataModel) object);
                break;
        }
    }

    /**
     * The current live must be chosen before showByStatus builds the frame, and the player's
     * onCreate runs before autoPlayMusic hands it a data source.
     */
    private void redirRoom(PelreRixDataModel dataModel) {
        if (dataModel == null) {
            return;
        }

        updateTheCurrentLive(dataModel.mFandomInfo);
        if (mTaoLiveController != null) {
            mTaoLiveController.hideVideoFrame();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.onCreate();
        }

        showByStatus(dataModel);
    }

    /**
     * Clears the global current live first, then matches the host's live id against preLives and
     * falls back to the first entry. Example: preLives [A with liveId "1", B with liveId "2"] and
     * host id "2" selects B; host id "3" or an empty id selects A. A null or empty preLives list,
     * or a null host controller, leaves the global null. A null fandomInfo returns before the
     * clear, so the previous value stays.
     */
    private void updateTheCurrentLive(FandomInfo fandomInfo) {
        if (fandomInfo == null) {
            return;
        }
        PelreRixGlobals.setCurFandomLive(null);
        if (mTaoLiveController != null && fandomInfo.preLives != null && !fandomInfo.preLives.isEmpty()) {
            String liveId = mTaoLiveController.getId();
            if (!StringUtil.isEmpty(liveId)) {
                for (FandomPreLiveInfo info : fandomInfo.preLives) {
                    if (liveId.equals(info.liveId)) {
                        PelreRixGlobals.setCurFandomLive(info);
                        break;
                    }
                }
            }
            // 未匹配到当前直播时默认取第一个
            if (PelreRixGlobals.getCurFandomLive() == null) {
                PelreRixGlobals.setCurFandomLive(fandomInfo.preLives.get(0));
            }
        }
    }

    private void showByStatus(PelreRixDataModel dataModel) {
        // A model missing room or fandom info goes to showError and returns before any listener is
        // registered or any frame is built.
        if (dataModel == null || dataModel.mRoomInfo == null || dataModel.mFandomInfo == null) {
            showError();
            return;
        }
        // 注册消息监听
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == 10001 || type == UserMessageType.MSG_VIDEO_START.getType() || type == UserMessageType.MSG_VIDEO_END.getType();
            }
        });
        //粉丝
        if (dataModel.mFandomInfo.visitorIdentity != null) {
            // The level is read from the visitorIdentity map under "fanLevel" and passed on as is,
            // including null when the key is absent.
            String fanLevel = dataModel.mFandomInfo.visitorIdentity.get("fanLevel");
            FansLevelInfo.getInstace().setCurrentLevel(fanLevel);
        }
        if (dataModel.mFandomInfo.broadCaster != null) {
            // Seeds the shared follow state with the broadcaster's account id and current follow
            // flag.
            PelreRixFollowBusiness.updateFollow(dataModel.mFandomInfo.broadCaster.accountId, dataModel.mFandomInfo.broadCaster.follow);
        }
        if (mTaoLiveController != null) {
            // The frame inflates into the host's live stub and is then added as a host component;
            // the close button and the background are updated after it is shown.
            mFandomFrame = new FandomFrame(mContext, false);
            mFandomFrame.onCreateView((ViewStub) (mTaoLiveController.findViewById(R.id.taolive_status_live_stub)));
            showFrame(mFandomFrame);
            mTaoLiveController.updateCloseBtn();
            mTaoLiveController.setBackgroundImage(dataModel.mFandomInfo.backgroundPic);
        }

        //直播间评论提示
        if (dataModel.mFandomInfo.modules != null && dataModel.mFandomInfo.modules.wishList != null) {
            // The hint event is posted only when both modules and wishList exist and the prefix is
            // non-empty.
            String commentText = dataModel.mFandomInfo.modules.wishList.commentPrefix;
            if (!TextUtils.isEmpty(commentText)) {
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.comment.update_hint", commentText);
            }
        }
        autoPlayMusic(dataModel.mFandomInfo.backgroundMusic);
    }

    /**
     * Sets only the data source; playback itself starts from the onPrepared listener. Only the
     * first track is used: for musicList [null, x] the first entry is null, so no source is set at
     * all.
     */
    private void autoPlayMusic(FandomMusic music) {
        if (music != null) {
            if (music.musicList != null && music.musicList.size() > 0) {
                FandomMusic.Music m = music.musicList.get(0);
                if (m != null && !TextUtils.isEmpty(m.url)) {
                    if (mMusicPlayer != null) {
                        mMusicPlayer.setDataSource(m.url);
                    }
                }
            }
        }
    }

    /**
     * A null component is ignored, and so is any component when there is no host controller.
     */
    private void showFrame(ViewComponent view) {
        if (view == null) {
            return;
        }
        if (mTaoLiveController != null) {
            mTaoLiveController.addComponent(view);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.fandom.hide_video_layer",
                "com.taobao.taolive.room.fandom.subscribe_live",
                "com.taobao.taolive.room.fandom.unsubscribe_live",
                "com.taobao.taolive.room.fandom.subscribe_item",
                "com.taobao.taolive.room.fandom.unsubscribe_item",
                "com.taobao.taolive.room.fandom.start_to_live",
                "com.taobao.taolive.room.fandom.update_video_url",
                "com.taobao.taolive.room.fandom.video_play_start",
                "com.taobao.taolive.room.fandom.video_play_anim_end",
                "com.taobao.taolive.room.fandom.send_chat_message"
        };
    }

    @Override
    public void onEvent(String event, Object object) {
        // Watch time is logged only when the video frame is visible and the payload is a
        // FandomPreLiveInfo, but the frame is hidden in every case with a host controller.
        if ("com.taobao.taolive.room.fandom.hide_video_layer".equals(event)) {
            if (mTaoLiveController != null) {
                if (mTaoLiveController.getVideoFrameVisibility() == View.VISIBLE) {
                    if (object instanceof FandomPreLiveInfo) {
                        TrackUtils.trackFandomPlay(mStartTime, "video", (FandomPreLiveInfo) object);
                    }
                }
                mTaoLiveController.hideVideoFrame();
            }
        } else if ("com.taobao.taolive.room.fandom.subscribe_live".equals(event)) {
            // The pre-live's liveId is used as the subscription topic, together with two fixed
            // strings that the unsubscribe branch repeats; SubscribeLiveCallback posts the result.
            if (object instanceof FandomPreLiveInfo) {
                FandomPreLiveInfo info = (FandomPreLiveInfo) object;
                TLiveAdapter.getInstance().getSubscribeAdapter().subscribeLiveTopic(
                        info.liveId,
                        "pelrerix_siyu",
                        "taoLiveStartNotify",
                        mContext,
                        new SubscribeLiveCallback(info)
                );
            }
        } else if ("com.taobao.taolive.room.fandom.unsubscribe_live".equals(event)) {
            // Uses the same callback class as subscribing; the callback decides between the
            // success events from the returned topic status, not from which request was sent.
            if (object instanceof FandomPreLiveInfo) {
                FandomPreLiveInfo info = (FandomPreLiveInfo) object;
                TLiveAdapter.getInstance().getSubscribeAdapter().cancelScribeLiveTopic(
                        info.liveId,
                        "pelrerix_siyu",
                        "taoLiveStartNotify",
                        mContext,
                        new SubscribeLiveCallback(info)
                );

            }
        } else if ("com.taobao.taolive.room.fandom.subscribe_item".equals(event)) {
            // Item subscriptions use ItemPosition.topic as the topic and a second pair of fixed
            // strings, shared with the cancel branch below.
            if (object instanceof FandomPreLiveGoodsFame.ItemPosition) {
                FandomPreLiveGoodsFame.ItemPosition itemPosition = (FandomPreLiveGoodsFame.ItemPosition) object;
                TLiveAdapter.getInstance().getSubscribeAdapter().subscribeLiveTopic(
                        itemPosition.topic,
                        "preLiveListSub",
                        "taoliveItemSubscribe",
                        mContext,
                        new SubscribeItemCallback(itemPosition)
                );
            }
        } else if ("com.taobao.taolive.room.fandom.unsubscribe_item".equals(event)) {
            if (object instanceof FandomPreLiveGoodsFame.ItemPosition) {
                FandomPreLiveGoodsFame.ItemPosition itemPosition = (FandomPreLiveGoodsFame.ItemPosition) object;
                TLiveAdapter.getInstance().getSubscribeAdapter().cancelScribeLiveTopic(
                        itemPosition.topic,
                        "preLiveListSub",
                        "taoliveItemSubscribe",
                        mContext,
                        new SubscribeItemCallback(itemPosition)
                );
            }
        } else if ("com.taobao.taolive.room.fandom.start_to_live".equals(event)) {
            // Example: for liveId "123" the URL is getLiveUrl("123") followed by
            // "&livesource=SiYu&forceRefresh=true"; the parameters are appended with '&', so they
            // join whatever query string getLiveUrl returns.
            if (object instanceof String) {
                String entrance = "SiYu";
                String liveId = (String) object;
                String url = ActionUtils.getLiveUrl(liveId);
                url = url + "&livesource=" + entrance + "&forceRefresh=true";
                NavUtils.nav(mContext, url);
            }
        } else if ("com.taobao.taolive.room.fandom.update_video_url".equals(event)) {
            // If a video is already visible, the watch time of the previous one is logged before
            // switching. The clock then restarts, so mStartTime always measures from the latest
            // switch.
            if (object instanceof FandomPreLiveInfo) {
                FandomPreLiveInfo info = (FandomPreLiveInfo) object;
                if (mTaoLiveController != null) {
                    int visibility = mTaoLiveController.getVideoFrameVisibility();
                    if (visibility == View.VISIBLE) {
                        TrackUtils.trackFandomPlay(mStartTime, "video", info);
                    }
                    mTaoLiveController.showFandomLive(info);
                    mStartTime = SystemClock.uptimeMillis();
                }
            }
        } else if ("com.taobao.taolive.room.fandom.video_play_start".equals(event)) {
            if (mTaoLiveController != null) {
                // Uses the background picture from the global fandom info; nothing happens when
                // that info is null.
                FandomInfo info = PelreRixGlobals.getFandomInfo();
                if (info != null) {
                    mTaoLiveController.showFandomBlurBgImage(info.backgroundPic);
                }
            }
        } else if ("com.taobao.taolive.room.fandom.video_play_anim_end".equals(event)) {
            if (mTaoLiveController != null) {
                // Logs watch time against the global current live, which may be null here, then
                // hides both the blur image and the video frame.
                if (mTaoLiveController.getVideoFrameVisibility() == View.VISIBLE) {
                    TrackUtils.trackFandomPlay(mStartTime, "video", PelreRixGlobals.getCurFandomLive());
                }
                mTaoLiveController.hideFandomBlurImage();
                mTaoLiveController.hideVideoFrame();
            }
        } else if ("com.taobao.taolive.room.fandom.send_chat_message".equals(event)) {
            if (object instanceof ChatMessage) {
                // The content is stored in the listener before sending, so the listener has it
                // when the send result returns; the topic comes from RoomDataAdapter.
                ChatMessage chatMessage = (ChatMessage) object;
                if (mSendMessageListener != null) {
                    mSendMessageListener.setSendCommentsContent(chatMessage.mContent);
                }
                mInteractBusiness.sendMessageFandom(RoomDataAdapter.getTopic(), chatMessage.mContent, chatMessage.renders, mSendMessageListener);
            }
        }
    }

    /**
     * Remembers which pre-live the request was for, and turns a successful response into a
     * subscribe or unsubscribe success event for that live.
     */
    private static class SubscribeLiveCallback implements ISubScribeCallback {

        private FandomPreLiveInfo mFandomPreLiveInfo;

        SubscribeLiveCallback(FandomPreLiveInfo info) {
            mFandomPreLiveInfo = info;
        }

        @Override
        public void onComplete() {
        }


        @Override
        public void onNext(SubScribeCenterResult response) {
            // Responses whose retCode is not "SUCCESS" are dropped, and onError does nothing, so a
            // failed request posts no event.
            if (response != null && !StringUtil.isEmpty(response.getRetCode()) && "SUCCESS".equals(response.getRetCode())) {
                List<SubScribeTopic> subScribeTopics = response.getSubScribeTopicList();
                if (subScribeTopics != null) {
                    for (int i = 0; i < subScribeTopics.size(); i++) {
                        SubScribeTopic topic = subScribeTopics.get(i);
                        // A topic matches when its id equals the remembered liveId. Status "1"
                        // means subscribed and "0" means unsubscribed; other statuses are skipped
                        // and the loop moves on to the next topic.
                        if (!StringUtil.isEmpty(topic.getTopicId()) && mFandomPreLiveInfo != null && topic.getTopicId().equals(mFandomPreLiveInfo.liveId)) {
                            if ("1".equals(topic.getStatus())) {
                                //打开
                                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_live_success", mFandomPreLiveInfo.liveId);
                                // When the lottery flag is set, the container is told with the
                                // liveId and, when the global broadcaster is known, the
                                // broadcaster's accountId.
                                if (mFandomPreLiveInfo.extendInfo.subscribeLottery) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("liveId", mFandomPreLiveInfo.liveId);
                                    if (PelreRixGlobals.getFandomInfo() != null && PelreRixGlobals.getFandomInfo().broadCaster != null) {
                                        // 订阅抽奖回调，需要主播的accountId
                                        params.put("accountId", PelreRixGlobals.getFandomInfo().broadCaster.accountId);
                                    }
                                    PelreRixContainerManager.getInstance().notifyMsg("PelreRixWVPlugin.Event.callFandomSubscribeLive", params);
                                }
                                // Stops at the first matching topic with status "1" or "0", so at
                                // most one success event is posted per response.
                                break;
                            } else if ("0".equals(topic.getStatus())) {
                                //关闭
                                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.unsubscribe_live_success", mFandomPreLiveInfo.liveId);
                                if (mFandomPreLiveInfo.extendInfo.subscribeLottery) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("liveId", mFandomPreLiveInfo.liveId);
                                    if (PelreRixGlobals.getFandomInfo() != null && PelreRixGlobals.getFandomInfo().broadCaster != null) {
                                        // 订阅抽奖回调，需要主播的accountId
                                        params.put("accountId", PelreRixGlobals.getFandomInfo().broadCaster.accountId);
                                    }
                                    PelreRixContainerManager.getInstance().notifyMsg("PelreRixWVPlugin.Event.callFandomUnSubscribeLive", params);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onError() {
            //订阅失败后的回调
        }
    }

    /**
     * Posts the ItemPosition itself as the payload. Unlike the live callback it does not break, so
     * every matching topic in the list posts an event.
     */
    private static class SubscribeItemCallback implements ISubScribeCallback {

        private FandomPreLiveGoodsFame.ItemPosition mItemPos;

        SubscribeItemCallback(FandomPreLiveGoodsFame.ItemPosition pos) {
            mItemPos = pos;
        }

        @Override
        public void onComplete() {
        }


        @Override
        public void onNext(SubScribeCenterResult response) {
            if (response != null && !StringUtil.isEmpty(response.getRetCode()) && "SUCCESS".equals(response.getRetCode())) {
                List<SubScribeTopic> subScribeTopics = response.getSubScribeTopicList();
                if (subScribeTopics != null) {
                    for (int i = 0; i < subScribeTopics.size(); i++) {
                        SubScribeTopic topic = subScribeTopics.get(i);
                        if (topic != null && !StringUtil.isEmpty(topic.getTopicId()) && topic.getTopicId().equals(mItemPos.topic)) {
                            if ("1".equals(topic.getStatus())) {
                                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_item_success", mItemPos);
                            } else if ("0".equals(topic.getStatus())) {
                                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.unsubscribe_item_success", mItemPos);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onError() {
            //订阅失败后的回调
        }
    }

    private void showError() {
    }

    /**
     * Registered in showByStatus with a filter for three types and unregistered in onDestroy; it
     * runs on whatever thread the engine delivers messages on.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {
            // 10001 携带待播放的直播视频地址
            if (10001 == type) {
                // A String payload is passed to the frame; before showByStatus creates the frame,
                // these messages are ignored.
                if (msg instanceof String) {
                    if (mFandomFrame != null) {
                        mFandomFrame.startLiveVideo((String) msg);
                    }
                }
            } else if (UserMessageType.MSG_VIDEO_START.getType() == type) {
                // The flag is set and the music paused even when the payload is not a TUserMsg;
                // only the bus event depends on the payload type.
                if (msg instanceof TUserMsg) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.video_play_start", ((TUserMsg) msg).data);
                }
                mVideoPlaying = true;
                if (mMusicPlayer != null) {
                    mMusicPlayer.pause();
                }
            } else if (UserMessageType.MSG_VIDEO_END.getType() == type) {
                // Clearing the flag here lets later onResume and onPrepared calls play the music
                // again.
                if (msg instanceof TUserMsg) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.video_play_end", ((TUserMsg) msg).data);
                }
                mVideoPlaying = false;
                if (mMusicPlayer != null) {
                    mMusicPlayer.play();
                }
            }
        }
    };
}
