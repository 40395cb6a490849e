/*
 * Drives the half-screen live room: the constructor builds the view, subscribes to live messages
 * and attaches child components, each fed a ViewStub or a global layout from HalfScreenLiveView. A
 * message listener keeps the viewer count current and records when the live ends. The end screen
 * is shown at once if the video is in normal status, or else deferred until a backToLive event
 * arrives. VideoInfo comes from PelreRixGlobals throughout. Without it, most of the child setup is
 * skipped. onDestroy undoes the registrations made here and hides the view.
 */
package com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ComponentRegistry;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.mediaplatform.MediaPlatformFrame;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.bottombar.BottomBarFrame;
import com.taobao.taolive.room.ui.favor.FavorFrame;
import com.taobao.taolive.room.ui.input.InputFrame;
import com.taobao.taolive.room.ui.showcase.ShowcaseFrame;
import com.taobao.taolive.room.ui.view.TaoLiveKeyboardLayout;
import com.taobao.taolive.room.ui.weex.WXGoodsListFrame;
import com.taobao.taolive.room.ui.weex.WeexLiveFrame;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.LiveEndMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.valtebex.taolive.sdk.utils.VideoStatus;

public class HalfScreenFrame extends ViewComponent implements EventListener2,HalfScreenLiveContact.INoticePresent {
    public static final String COMPONENT_NAME = "HalfScreenFrame";
    private static final String TAG = "HalfScreenFrame";

    /**
     * Height passed in by the caller and forwarded to the view and the weex frame.
     */
    private int mVideoHeight;
    /**
     * Last count shown; join messages only ever raise it.
     */
    private long mLiveCount = 0;
    private HalfScreenLiveContact.INoticeView mView;
    /**
     * Kept so a deferred end screen can be shown later from onEvent.
     */
    private LiveEndMessage mLiveEndMessage;
    /**
     * Set once a live-end message arrives and never cleared here.
     */
    private boolean mIsEnd;

    public HalfScreenFrame(Context context,ViewStub viewStub,int videoHeight) {
        super(context);
        mVideoHeight = videoHeight;
        // The view is created first because every later step reads its stubs.
        mView = initHalfScreenView(context,viewStub,videoHeight);
        // mMessageListener is a field initializer, so it is already set when this line runs. The
        // filter admits only types 102 and 1004, the two cases the listener switches on.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                if (type == 102 || type == 1004) {
                    return true;
                }
                return false;
            }
        });
        // If the view has no root, getNoticeWeexStub returns null and the weex frame gets a null
        // stub.
        WeexLiveFrame weexLiveFrame = new WeexLiveFrame(context, mLandscape, videoHeight);
        weexLiveFrame.onCreateView(mView.getNoticeWeexStub());
        addComponent(weexLiveFrame);
        getMessageInfo();
        initHalfScreen(context);
        // Tells other parts of the room through the event bus that up/down switching is disabled,
        // with "halfScreen" as the payload.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.disable_updown_switch", "halfScreen");
    }
    protected HalfScreenLiveContact.INoticeView initHalfScreenView(Context context,ViewStub viewStub,int videoHeight){
        return new HalfScreenLiveView(this,context,viewStub,videoHeight);
    }
    /**
     * Without VideoInfo the count stays at its initial 0 until a join message raises it.
     */
    protected void initLiveCnt() {
        VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
        if (liveInfo == null) {
            return;
        }
        long liveCnt = NumberUtils.getLiveInitCnt(liveInfo);
        updateCount(liveCnt);
    }

    private void updateCount(long liveCnt){
        mLiveCount = liveCnt;
        if(mView != null){
            mView.onShowLive(liveCnt);
        }
    }
    /**
     * The early return also skips adding this object as an event listener, so backToLive is never
     * observed in that case.
     */
    protected void initHalfScreen(Context mContext){
        if (PelreRixGlobals.getVideoInfo() == null) {
            return;
        }
        // Registers for the events listed in observeEvents; onDestroy removes the registration.
        EventBus2.getInstance().addListener(this);
        initLiveCnt();
        initChatBar(mContext);
        initFavor();
        initInput();
        initGoodListFrame();
        initShowCase();
        initMediaPlatform();
    }


    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            switch (type) {
                // join notification: refresh the viewer count if it grew
                case 102:
                    JoinNotifyMessage msg = (JoinNotifyMessage) data;
                    long newCnt = NumberUtils.getLiveCnt(msg);
                    // Stale or out-of-order counts are dropped. With 500 shown, a message carrying
                    // 480 is ignored and one carrying 520 updates the display.
                    if (newCnt > mLiveCount) {
                        updateCount(newCnt);
                    }

                    break;
                // live ended
                case 1004:
                    // Recorded even when the end screen is not shown now, so onEvent can show it
                    // on backToLive.
                    mIsEnd = true;
                    mLiveEndMessage = (LiveEndMessage) data;
                    // In any other video status the end screen waits for the backToLive event.
                    if (VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                        notifyEnd(mLiveEndMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by initInput and released and nulled in onDestroy, so a repeat destroy skips it.
     */
    TaoLiveKeyboardLayout mKeyboardLayout;

    protected void initMediaPlatform() {
        MediaPlatformFrame mediaPlatformFrame = new MediaPlatformFrame(mContext);
        // Given no stub; the frame sets up its view without one.
        mediaPlatformFrame.onCreateView(null);
        addComponent(mediaPlatformFrame);
    }

    protected void initGoodListFrame() {
        VideoInfo info = PelreRixGlobals.getVideoInfo();
        if (info == null) {
            return;
        }

        // Casts mContext to Activity. The frame also gets the global cover view, while the next
        // line hands it the global weex container as its parent.
        WXGoodsListFrame weexGoodsListFrame = new WXGoodsListFrame((Activity) mContext, info.liveId, mLandscape, info.weexBundleUrl.goodsListClient, PelreRixGlobals.findGlobalLayoutById(mContext, R.id.taolive_goods_list_cover));
        weexGoodsListFrame.onCreateView((ViewGroup) PelreRixGlobals.findGlobalLayoutById(mContext, R.id.taolive_goods_list_weex_container));
        addComponent(weexGoodsListFrame);


    }

    /**
     * Empty because the view is already inflated in the constructor through HalfScreenLiveView.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mKeyboardLayout != null) {
            mKeyboardLayout.onDestory();
            mKeyboardLayout = null;
        }
        // Stops the detail info started in getMessageInfo.
        LiveDetailMessInfo.getInstance().onDestroy();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mView != null) {
            mView.onDestory();
        }
        EventBus2.getInstance().removeListener(this);
    }


    protected void initChatBar(Context mContext) {
        if (mView != null) {
            addComponent(new BottomBarFrame(mContext, mLandscape, true, mView.getChatBarStub()));
        }
    }

    protected void initFavor() {
        if (mView == null) {
            return;
        }
        // A component registered under this name is used if present; otherwise the native
        // FavorFrame is the fallback.
        ViewComponent favor = ComponentRegistry.createComponent("tl-bubble-anim-native", mContext, false);
        if (favor == null) {
            favor = new FavorFrame(mContext);
        }
        VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
        // Without VideoInfo the favor component is created but never gets a view or gets added.
        if (liveInfo != null) {
            favor.onCreateView(mView.getFavorAnimStub());
            // Only the fallback FavorFrame is given the room's favor image.
            if (favor instanceof FavorFrame) {
                ((FavorFrame) favor).checkFavorPicByUrl(liveInfo.favorImg);
            }
            addComponent(favor);
        }
    }


    protected void initInput() {
        if (mView == null) {
            return;
        }
        // The input frame is hosted by the global keyboard layout but inflates into this view's
        // input stub.
        mKeyboardLayout = PelreRixGlobals.findGlobalKeyboardLayout(mContext, R.id.taolive_scrollable_layout);
        if (mKeyboardLayout != null) {
            mKeyboardLayout.onCreateView(new InputFrame(mContext), mView.getInputStub());
        }
    }

    @Override
    public void showShareFrame() {

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            // The name stays empty when there is no broadcaster.
            String name = "";
            if (videoInfo.broadCaster != null) {
                name = videoInfo.broadCaster.accountName;
            }

            // Sharing happens only in portrait, but the track event below is posted in both
            // orientations.
            if (!mLandscape) {
                String shareText;

                // A configured template wins over the string resource. Both take the name and then
                // the title, so a template "%s live: %s" with name "abc" and title "xyz" gives
                // "abc live: xyz".
                if (TextUtils.isEmpty(TaoLiveConfig.getShareTips())) {
                    shareText = mContext.getString(R.string.taolive_share_live, name, videoInfo.title);
                } else {
                    shareText = String.format(TaoLiveConfig.getShareTips(), name, videoInfo.title);
                }

                ActionUtils.shareLandScapeLive((Activity) mContext, shareText, videoInfo.coverImg, videoInfo.liveId, videoInfo.topic, false, null);
            }

            EventBus2.getInstance().postEvent("com.taobao.taolive.room.track", "ShareLive");
        }
    }

    protected void initShowCase() {
        if (PelreRixGlobals.getVideoInfo() == null) {
            return;
        }
        if (mView != null) {
            ShowcaseFrame showcaseFrame = new ShowcaseFrame(mContext);
            showcaseFrame.onCreateView(mView.getShowcaseStub());
            addComponent(showcaseFrame);
        }

    }

    /**
     * A null message shows nothing.
     */
    public void notifyEnd(LiveEndMessage msg) {
        if (msg != null) {
            showEnd();
        }
    }

    public void showEnd() {
        if (mView != null) {
            mView.onShowEnd();
        }
    }

    private void getMessageInfo() {
        VideoInfo liveInfo = PelreRixGlobals.getVideoInfo();
        // Needs both the broadcaster's account id and the live id; otherwise no detail info is
        // started.
        if (liveInfo != null && liveInfo.broadCaster != null) {
            LiveDetailMessInfo.getInstance().start(liveInfo.broadCaster.accountId, liveInfo.liveId);
        }
    }


    @Override
    public void onEvent(String eventType, Object object) {
        // Shows the deferred end screen when the user returns to the live after it has ended.
        if ("com.taobao.taolive.room.backToLive".equals(eventType) && mIsEnd){
            notifyEnd(mLiveEndMessage);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.backToLive"
        };
    }
}
