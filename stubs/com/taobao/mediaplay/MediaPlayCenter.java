// Stand-in for the media player SDK's player com.taobao.mediaplay.MediaPlayCenter (outside code).
// No player engine stands behind it: it holds an empty view and plays nothing; it keeps its
// settings, is never playing and stays at position 0.
package com.taobao.mediaplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;

public class MediaPlayCenter {
    private final FrameLayout mView;
    private IMediaPlayLifecycleListener mLifecycleListener;
    private String mMediaUrl;
    private MediaLiveInfo mLiveInfo;

    public MediaPlayCenter(Context context) {
        mView = new FrameLayout(context);
    }

    public View getView() {
        return mView;
    }

    /**
     * The listener is only kept and never called, unlike the SDK's player, which reports start,
     * pause, completion and errors through it; destroy just clears it here.
     */
    public void setMediaLifecycleListener(IMediaPlayLifecycleListener listener) {
        mLifecycleListener = listener;
    }

    public void setMediaUrl(String url) {
        mMediaUrl = url;
    }

    public void updateLiveMediaInfoData(MediaLiveInfo info) {
        mLiveInfo = info;
    }

    public void setCoverImg(Drawable drawable, boolean centerCrop) {
    }

    public void setMediaAspectRatio(MediaAspectRatio ratio) {
    }

    public void setPlayerType(int type) {
    }

    public void setScenarioType(int type) {
    }

    public void setEmbedLivePlay(boolean embed) {
    }

    public void setNeedPlayControlView(boolean need) {
    }

    public void setShowNoWifiToast(boolean show) {
    }

    public void setConfigGroup(String group) {
    }

    public void setBusinessId(String businessId) {
    }

    public void setUserId(String userId) {
    }

    public void setUseBfrtc(boolean use) {
    }

    public void setUseArtp(boolean use) {
    }

    public void mute(boolean mute) {
    }

    public void setVideoLoop(boolean loop) {
    }

    public void hiddenPlayingIcon(boolean hidden) {
    }

    public void setNeedScreenButton(boolean need) {
    }

    public void hideController() {
    }

    public void setup() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(int msec) {
    }

    public boolean isPlaying() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void release() {
    }

    public void destroy() {
        mLifecycleListener = null;
    }
}
