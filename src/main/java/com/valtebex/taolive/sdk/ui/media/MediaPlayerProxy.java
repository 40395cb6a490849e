/*
 * Wraps a live-stream player obtained from the adapter's player creator, forwards the IMediaPlayer
 * calls to it, and adds a FrameLayout that hosts the player's view. createInstance must run first,
 * because it builds both the container and the inner player. Until then each forwarded call does
 * nothing, and each getter returns null, 0, false or an empty string. Callers get the container
 * from getView, not the player's own view. Data-source changes are also reported to StatsTracker
 * before they reach the player.
 */
package com.valtebex.taolive.sdk.ui.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtebex.taolive.sdk.util.AppEnvironment;
import com.valtebex.taolive.sdk.util.StatsTracker;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.MediaData;

import java.util.HashMap;

/**
 * 直播播放器代理
 */
public class MediaPlayerProxy implements IMediaPlayer {
    /**
     * Inner player built in createInstance. It is null until then, which is why every delegate
     * below checks it before forwarding.
     */
    private IMediaPlayer player;
    /**
     * Host view returned by getView and getContainer. It holds the player's view at index 0, so
     * views added to it later draw on top of the video.
     */
    private FrameLayout container;

    @Override
    public View getView() {
        // Returns the wrapping container rather than the player's view. It is null before
        // createInstance has run.
        return getContainer();
    }

    @Override
    public void createInstance(Context context) {
        container = new FrameLayout(context);
        // The creator supplied by TLiveAdapter decides the concrete player type; this proxy only
        // works through the IMediaPlayer interface.
        player = TLiveAdapter.getInstance().getMediaPlayerCreator().createInstance();
        // The inner player is initialised before its getView is read below, so the view attached
        // to the container comes from a player that already exists.
        player.createInstance(context);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Index 0 with MATCH_PARENT and CENTER makes the video fill the container and stay under
        // any sibling added later. Calling createInstance again builds a new container and player,
        // and the proxy drops its references to the previous ones.
        container.addView(player.getView(), 0, videoParams);
    }

    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public View getVideoView() {
        // Reaches through to the inner player's video view, unlike getView, which returns the
        // container.
        return null != player ? player.getVideoView() : null;
    }

    @Override
    public void setCoverImg(Drawable d, boolean isCoverGoneAfterFirstFrame) {
        if (player != null) {
            player.setCoverImg(d, isCoverGoneAfterFirstFrame);
        }
    }

    @Override
    public void destroy() {
        // Only the inner player is destroyed. The player and container fields keep their
        // references, so the null checks in the other methods still pass after this call.
        if (null != player) {
            player.destroy();
        }
    }

    @Override
    public void setDataSource(MediaData data, String url) {
        // Tracking runs before the null check on player, so the data source is reported even when
        // no player exists yet. A non-null MediaData takes precedence: if both data and url are
        // set, only the MediaData description is tracked, but both are still forwarded to the
        // player.
        if (null != data) {
            StatsTracker.getInstance().track("setDataSource:MediaData:", AppEnvironment.describe(data));
        } else {
            StatsTracker.getInstance().track("setDataSource:Url:", url);
        }
        if (null != player) {
            player.setDataSource(data, url);
        }
    }

    @Override
    public MediaData getDataSource() {
        return null != player ? player.getDataSource() : null;
    }

    @Override
    public String getPlayUrl() {
        return null != player ? player.getPlayUrl() : null;
    }

    /**
     * The key and value are forwarded unchanged; the proxy does not check either one.
     */
    @Override
    public void setPropertyLong(int i, long l) {
        if (null != player) {
            player.setPropertyLong(i, l);
        }
    }

    @Override
    public void setPropertyFloat(int i, float v) {
        if (null != player) {
            player.setPropertyFloat(i, v);
        }
    }

    @Override
    public void changeQuality(int i) {
        if (null != player) {
            player.changeQuality(i);
        }
    }

    @Override
    public void setDefinition(String s) {
        if (null != player) {
            player.setDefinition(s);
        }
    }

    @Override
    public void setMediaSourceType(String s) {
        if (null != player) {
            player.setMediaSourceType(s);
        }
    }

    @Override
    public void setRenderType(int type) {
        if (null != player) {
            player.setRenderType(type);
        }
    }

    @Override
    public void setPlayerType(int type) {
        if (null != player) {
            player.setPlayerType(type);
        }
    }

    @Override
    public void setPlayRate(float rate) {
        if (null != player) {
            player.setPlayRate(rate);
        }
    }

    @Override
    public void prepareAsync() {
        if (null != player) {
            player.prepareAsync();
        }
    }

    @Override
    public void start() {
        if (null != player) {
            player.start();
        }
    }

    @Override
    public void stop() {
        if (null != player) {
            player.stop();
        }
    }

    @Override
    public void pause() {
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (null != player) {
            player.setMuted(muted);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (null != player) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        // Without a player, the size reads as 0 by 0.
        return null != player ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return null != player ? player.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        // Short-circuits to false when there is no player, so the inner isPlaying is only called
        // on a real instance.
        return null != player && player.isPlaying();
    }

    @Override
    public void seekTo(long position) {
        if (null != player) {
            player.seekTo(position);
        }
    }

    /**
     * Position and duration both fall back to 0 when there is no player.
     */
    @Override
    public long getCurrentPosition() {
        return null != player ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setLowDeviceFirstRender(boolean lowDeviceFirstRender) {
        if (null != player) {
            player.setLowDeviceFirstRender(lowDeviceFirstRender);
        }
    }

    @Override
    public long getDuration() {
        return null != player ? player.getDuration() : 0;
    }

    @Override
    public void release() {
        // Forwards only. Like destroy, it leaves the player field set, so later calls still reach
        // the released player.
        if (null != player) {
            player.release();
        }
    }

    @Override
    public void reset() {
        if (null != player) {
            player.reset();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (null != player) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (null != player) {
            player.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        // Returns false without a player, by the same short-circuit as isPlaying.
        return null != player && player.isLooping();
    }

    /**
     * Listeners registered before createInstance are dropped, not queued, because there is no
     * player to hand them to. The same holds for every add and set listener method below.
     */
    @Override
    public void addOnPreparedListener(OnPreparedListener listener) {
        if (null != player) {
            player.addOnPreparedListener(listener);
        }
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener listener) {
        if (null != player) {
            player.addOnCompletionListener(listener);
        }
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if (null != player) {
            player.addOnBufferingUpdateListener(listener);
        }
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (null != player) {
            player.addOnSeekCompleteListener(listener);
        }
    }

    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (null != player) {
            player.addOnVideoSizeChangedListener(listener);
        }
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        if (null != player) {
            player.addOnErrorListener(listener);
        }
    }

    @Override
    public void addOnInfoListener(OnInfoListener listener) {
        if (null != player) {
            player.addOnInfoListener(listener);
        }
    }

    @Override
    public void addOnStartListener(OnStartListener listener) {
        if (null != player) {
            player.addOnStartListener(listener);
        }
    }

    @Override
    public void addOnPauseListener(OnPauseListener listener) {
        if (null != player) {
            player.addOnPauseListener(listener);
        }
    }

    @Override
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        if (null != player) {
            player.setAudioFocusChangeListener(listener);
        }
    }

    @Override
    public void setTLiveMsg(TLiveMsg msg) {
        if (null != player) {
            player.setTLiveMsg(msg);
        }
    }

    @Override
    public void setDeviceLevel(String level) {
        if (null != player) {
            player.setDeviceLevel(level);
        }
    }

    @Override
    public void setSubBusinessType(String type) {
        if (null != player) {
            player.setSubBusinessType(type);
        }
    }

    @Override
    public void setScenarioType(int socialScenario) {
        if (null != player) {
            player.setScenarioType(socialScenario);
        }
    }

    @Override
    public void setUserId(String userId) {
        if (null != player) {
            player.setUserId(userId);
        }
    }

    @Override
    public void setAccountId(String accountId) {
        if (null != player) {
            player.setAccountId(accountId);
        }
    }

    @Override
    public void setFeedId(String feedId) {
        if (null != player) {
            player.setFeedId(feedId);
        }
    }

    @Override
    public void setUserStartTime(long userStartTime) {
        if (null != player) {
            player.setUserStartTime(userStartTime);
        }
    }

    @Override
    public void setUseArtp(boolean isArtp) {
        if (null != player) {
            player.setUseArtp(isArtp);
        }
    }

    @Override
    public void setUseBfrtc(boolean isBfrtc) {
        if (null != player) {
            player.setUseBfrtc(isBfrtc);
        }
    }

    @Override
    public void setUseRtcLive(boolean useRtcLive) {
        if (null != player) {
            player.setUseRtcLive(useRtcLive);
        }
    }

    @Override
    public void setTransH265(boolean transH265) {
        if (null != player) {
            player.setTransH265(transH265);
        }
    }

    @Override
    public void setFirstRenderTime() {
        if (null != player) {
            player.setFirstRenderTime();
        }
    }


    @Override
    public void setShowNoWifiToast(boolean showNoWifiToast) {
        if (null != player) {
            player.setShowNoWifiToast(showNoWifiToast);
        }
    }

    /**
     * The map is forwarded as given; the proxy neither reads nor changes it.
     */
    @Override
    public void addPlayExpUtParams(HashMap<String, String> utParams) {
        if (null != player) {
            player.addPlayExpUtParams(utParams);
        }
    }

    @Override
    public void setVideoToken(String videoToken) {
        if (null != player) {
            player.setVideoToken(videoToken);
        }
    }

    @Override
    public String getVideoToken() {
        // Returns an empty string rather than null when there is no player, so callers can use the
        // result without a null check.
        return null != player ? player.getVideoToken() : "";
    }
}
