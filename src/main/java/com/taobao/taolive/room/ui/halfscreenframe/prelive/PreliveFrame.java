/*
 * Drives the half-screen panel shown for a live room in its preview stage, reading the current
 * VideoInfo from PelreRixGlobals and forwarding display changes to a PreliveView. The view is
 * built through initHalfScreenView and kept in mView; every later call checks mView for null,
 * since onDestroy clears it. The frame registers itself on EventBus2 when constructed and
 * unregisters in onDestroy, and in between it relays the full-screen event to the view. Sharing
 * builds a title from the broadcaster's account name and uses the cover image chosen by
 * getCoverImg.
 */
package com.taobao.taolive.room.ui.halfscreenframe.prelive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewStub;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive.HalfScreenFrame;
import com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive.HalfScreenLiveContact;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

public class PreliveFrame extends HalfScreenFrame implements EventListener2 {
    private static final String TAG = "PreliveFrame";
    public static final String COMPONENT_NAME = "PreliveFrame";

    /**
     * Has no initializer, so a value assigned while the superclass constructor runs is not reset
     * afterwards; it becomes null after onDestroy.
     */
    private PreliveView mView;

    public PreliveFrame(Context context, ViewStub stub, int position) {
        super(context, stub, position);
        // The constructor's position argument is passed on as the cover height.
        showCoverImg(position);
        // Pairs with removeListener in onDestroy; observeEvents limits delivery to the full-screen
        // event.
        EventBus2.getInstance().addListener(this);
    }

    @Override
    protected HalfScreenLiveContact.INoticeView initHalfScreenView(Context context, ViewStub stub, int position) {
        mView = new PreliveView(this, context, stub, position);
        return mView;
    }

    @Override
    public void initHalfScreen(Context context) {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without video info none of the sections below are set up.
        if (videoInfo == null) {
            return;
        }
        initLiveCnt();
        initChatBar(context);
        initFavor();
        initInput();
        initShowCase();
        initGoodListFrame();
        initMediaPlatform();
    }

    @Override
    public void hide() {
        super.hide();
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        if (mView != null) {
            mView.show();
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the view is torn down, and mView is then nulled so later calls on
        // this frame become no-ops.
        EventBus2.getInstance().removeListener(this);
        if (mView != null) {
            mView.onDestory();
        }
        mView = null;
    }

    @Override
    public void showShareFrame() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        // Stays empty when the video has no broadcaster, so the title is formatted with an empty
        // name.
        String broadcastName = "";
        if (videoInfo.broadCaster != null) {
            broadcastName = videoInfo.broadCaster.accountName;
        }

        String shareTitle;
        // A non-empty configured tip is used as a format string with the name as its single
        // argument, so "%s is going live" with name Host gives "Host is going live"; otherwise the
        // taolive_share_prelive resource is formatted the same way.
        if (TextUtils.isEmpty(TaoLiveConfig.getPreLiveShareTips())) {
            shareTitle = mContext.getString(R.string.taolive_share_prelive, broadcastName);
        } else {
            shareTitle = String.format(TaoLiveConfig.getPreLiveShareTips(), broadcastName);
        }

        // mContext must be an Activity here, or the cast throws ClassCastException.
        ActionUtils.shareLive((Activity) mContext, shareTitle, getCoverImg(videoInfo), videoInfo.liveId, videoInfo.topic, null);
        // The track event is posted after the share call returns.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.track", "ShareLive");
    }

    private void showCoverImg(int height) {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // The cover is shown only when there is no tidbits URL; with one, or with no video info,
        // nothing is done.
        if (videoInfo == null || !TextUtils.isEmpty(videoInfo.tidbitsUrl)) {
            return;
        }

        if (mView != null) {
            mView.onShowCoverImg(height, getCoverImg(videoInfo));
        }
    }

    private String getCoverImg(VideoInfo info) {
        if (info == null) {
            return null;
        }
        // Prefers the 16:9 cover and falls back to coverImg when that is null or empty; the
        // fallback itself may be null.
        if (!TextUtils.isEmpty(info.coverImg169)) {
            return info.coverImg169;
        } else {
            return info.coverImg;
        }
    }

    @Override
    public void onEvent(String eventType, Object event) {
        if ("com.taobao.taolive.room.prelive_video_show_full_screen".equals(eventType)) {
            if (mView != null) {
                // The payload is unboxed from Boolean, so it must be a non-null Boolean.
                mView.onShowFullScreen((Boolean) event);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] { "com.taobao.taolive.room.prelive_video_show_full_screen" };
    }

    @Override
    public String getComponentName() {
        return COMPONENT_NAME;
    }

    public void setIsShowShareBtn(boolean isShow) {
        if (mView != null) {
            mView.setIsShowShareBtn(isShow);
        }
    }
}
