// Stand-in for the media player SDK's view proxy com.taobao.mediaplay.MediaPlayViewProxy (outside code).
// No player engine stands behind it: it holds an empty view, plays nothing and reports nothing.
package com.taobao.mediaplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.TBLiveMSGInfo;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayViewProxy {
    private final FrameLayout mView;

    public MediaPlayViewProxy(Context context, boolean useWindow, String bizCode) {
        mView = new FrameLayout(context);
    }

    public View getView() {
        return mView;
    }

    public void setConfigAdapter(ConfigAdapter adapter) {
    }

    public void setLogAdapter(LogAdapter adapter) {
    }

    public void setMediaAspectRatio(MediaAspectRatio ratio) {
    }

    /**
     * Every register and unregister call in this stub drops its listener, so no start, pause,
     * completion, error, info or prepared callback ever comes, unlike the SDK's proxy, which calls
     * them as playback goes on.
     */
    public void registerOnPauseListener(TaoLiveVideoView.OnPauseListener listener) {
    }

    public void unregisterOnPauseListener(TaoLiveVideoView.OnPauseListener listener) {
    }

    public void registerOnStartListener(TaoLiveVideoView.OnStartListener listener) {
    }

    public void unregisterOnStartListener(TaoLiveVideoView.OnStartListener listener) {
    }

    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
    }

    public void setCoverImg(Drawable drawable, boolean gaussianBlur) {
    }

    public void setMediaInfoData(MediaLiveInfo info, String key) {
    }

    /** Nothing plays, so there is no play URL. */
    public String getVideoPlayUrl() {
        return null;
    }

    public void setPropertyLong(int property, long value) {
    }

    public void setPropertyLong(int property, float value) {
    }

    public void changeQuality(int definition) {
    }

    public void setDefinition(String definition) {
    }

    public void setMediaSourceType(String mediaSourceType) {
    }

    public void setRenderType(boolean useTexture, int renderType, int a, int b, int c) {
    }

    public void setPlayerType(int playerType) {
    }

    public void setPlayRate(float playRate) {
    }

    public void setup() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void release() {
    }

    public void destroy() {
    }

    public void setMuted(boolean muted) {
    }

    /**
     * The video width, height and duration all stay 0 in this stub, while the SDK's proxy gives
     * the size and length of the video it plays.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void seekTo(int msec) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void setFirstRenderTime() {
    }

    public void setPelreRixMSGInfo(TBLiveMSGInfo info) {
    }

    public void setDeviceLevel(String level) {
    }

    public void setSubBusinessType(String businessType) {
    }

    public void setScenarioType(int scenarioType) {
    }

    public void setUserId(String userId) {
    }

    public void setAccountId(String accountId) {
    }

    public void setFeedId(String feedId) {
    }

    public void setUseArtp(boolean useArtp) {
    }

    public void setUseBfrtc(boolean useBfrtc) {
    }

    public void setTransH265(boolean transH265) {
    }

    public void setShowNoWifiToast(boolean show) {
    }

    public void addPlayExpUtParams(HashMap<String, String> params) {
    }
}
