/*
 * Declares the player contract that the live SDK drives and that IMediaPlayerCreator produces.
 * Playback runs through setDataSource, prepareAsync, start, pause, stop, reset and release, and
 * the add methods register any number of listeners. Each callback gets the player itself back, so
 * one listener object can serve several players. A large group of setters passes room, user and
 * transport settings and tracking parameters to the player. Only setVideoToken has a default body,
 * so every other method must be supplied by each implementer.
 */
package com.taobao.taolive.sdk.ui.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;

import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.HashMap;

/**
 * A video player the host hands to the live SDK: created on a context, fed a MediaData, started
 * and paused, and telling its listeners what happens, with itself as the player.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /**
     * onError and onInfo return a boolean, while the other callbacks return nothing;
     * VideoStatusImpl's matching methods return false by default.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * This has one more long (extraExt) than VideoStatusImpl.onInfo, so code that forwards one to
     * the other must drop or map that value.
     */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra, long extraExt, Object obj);
    }

    interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    /**
     * MediaPlayController narrows this return type to ViewGroup, so the small window can add its
     * own views to it.
     */
    View getView();

    View getVideoView();

    void createInstance(Context context);

    void setCoverImg(Drawable drawable, boolean gaussianBlur);

    void destroy();

    /**
     * getDataSource returns the MediaData handed in here, for the caller to read back the room and
     * its stream URLs.
     */
    void setDataSource(MediaData mediaData, String key);

    MediaData getDataSource();

    String getPlayUrl();

    void setPropertyLong(int property, long value);

    void setPropertyFloat(int property, float value);

    void changeQuality(int definition);

    void setDefinition(String definition);

    void setMediaSourceType(String mediaSourceType);

    void setRenderType(int renderType);

    void setPlayerType(int playerType);

    void setPlayRate(float playRate);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void prepareAsync();

    void setMuted(boolean muted);

    void setVolume(float left, float right);

    void setLooping(boolean looping);

    boolean isLooping();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    void setLowDeviceFirstRender(boolean lowDeviceFirstRender);

    void setFirstRenderTime();

    void setScreenOnWhilePlaying(boolean screenOn);

    void addOnPreparedListener(OnPreparedListener listener);

    void addOnCompletionListener(OnCompletionListener listener);

    void addOnSeekCompleteListener(OnSeekCompleteListener listener);

    void addOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void addOnErrorListener(OnErrorListener listener);

    void addOnInfoListener(OnInfoListener listener);

    void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void addOnStartListener(OnStartListener listener);

    void addOnPauseListener(OnPauseListener listener);

    void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener);

    void setTLiveMsg(TLiveMsg msg);

    void setDeviceLevel(String level);

    void setSubBusinessType(String businessType);

    void setScenarioType(int scenarioType);

    void setUserId(String userId);

    void setAccountId(String accountId);

    void setFeedId(String feedId);

    void setUserStartTime(long userStartTime);

    void setUseArtp(boolean useArtp);

    void setUseBfrtc(boolean useBfrtc);

    void setUseRtcLive(boolean useRtcLive);

    void setTransH265(boolean transH265);

    void setShowNoWifiToast(boolean showNoWifiToast);

    void addPlayExpUtParams(HashMap<String, String> params);

    /** Not every player takes a token; those that do override this. */
    default void setVideoToken(String videoToken) {
    }

    /**
     * Unlike setVideoToken this has no default body, so every player must implement it, even one
     * that ignores tokens.
     */
    String getVideoToken();
}
