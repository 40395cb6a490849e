/*
 * Adapts a LiveMediaPlayer to the SDK's IMediaPlayer interface. The wrapped player exists only
 * between createInstance and destroy. Most calls that use it check for null, so outside that span
 * they do nothing or return 0, false or null. The adapter registers itself as the player's
 * listener for prepare, completion, error, info, start and pause events and passes each event on
 * to its own lists, handing listeners itself rather than the underlying player. Data sources and
 * live messages are copied field by field into the player's own model types.
 */
package com.taobao.live4anchor.adapterImpl.floatwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.mediaplay.LiveMediaPlayer;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.mediaplay.model.TBLiveMSGInfo;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.IMediaPlayerCreator;
import com.taobao.taolive.sdk.ui.media.MediaData;
import com.taobao.taopai.business.util.DensityUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPlayerAdapter implements AudioManager.OnAudioFocusChangeListener, TaoLiveVideoView.OnVideoStartListener,
        TaoLiveVideoView.OnVideoPauseListener, IMediaPlayer,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener {

    /**
     * Factory behind IMediaPlayerCreator. Each call returns a new adapter whose player does not
     * exist yet, so createInstance must run before any playback call has an effect.
     */
    public static class Creator implements IMediaPlayerCreator {
        @Override
        public IMediaPlayer createInstance() {
            return new MediaPlayerAdapter();
        }
    }

    /**
     * Null until createInstance runs, and null again after destroy.
     */
    private LiveMediaPlayer mediaPlayer;

    /**
     * Kept even when there is no player, so getDataSource returns whatever was last set. A value
     * set before createInstance is not passed on to the player created later.
     */
    private MediaData dataSource;

    /**
     * Filled by the add methods and emptied by destroy. contains uses equals, so adding the same
     * listener twice keeps one entry, and that listener is notified once per event.
     */
    private List<OnCompletionListener> completionListeners = new ArrayList<>();
    private List<OnSeekCompleteListener> seekCompleteListeners = new ArrayList<>();
    private List<OnPreparedListener> preparedListeners = new ArrayList<>();
    private List<OnErrorListener> errorListeners = new ArrayList<>();
    private List<OnInfoListener> infoListeners = new ArrayList<>();
    private List<OnStartListener> startListeners = new ArrayList<>();
    private List<OnPauseListener> pauseListeners = new ArrayList<>();
    private List<AudioManager.OnAudioFocusChangeListener> audioFocusListeners = new ArrayList<>();

    public ViewGroup getContainerView() {
        if (mediaPlayer != null) {
            // The cast assumes the player's view is a ViewGroup; getView returns this same
            // container.
            return (ViewGroup) mediaPlayer.getView();
        }

        return null;
    }

    @Override
    public View getVideoView() {
        if (mediaPlayer != null) {
            return mediaPlayer.getView();
        }

        return null;
    }

    @Override
    public View getView() {
        return getContainerView();
    }

    @Override
    public void createInstance(Context context) {
        mediaPlayer = new LiveMediaPlayer(context, false, "PelreRix");

        // One TLogConfigAdapter object serves as both the log adapter and the config adapter,
        // hence the two casts of the same instance.
        TLogConfigAdapter logConfig = new TLogConfigAdapter();
        mediaPlayer.setLogAdapter((LogAdapter) logConfig);
        mediaPlayer.setConfigAdapter((ConfigAdapter) logConfig);

        // 设置宽屏为居中显示
        int width = DensityUtil2.getScreenWidth(context);
        int height = DensityUtil2.getScreenHeight(context);
        // The float cast stops the division from truncating to 0. Example: 1080x1920 gives 0.5625
        // and keeps the player's default ratio, while 1600x2000 gives 0.8 and switches to
        // fit-center.
        if ((float) width / height > 0.75f) {
            mediaPlayer.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
        }

        // destroy undoes these six registrations; a listener added here must also be removed
        // there.
        mediaPlayer.registerOnPauseListener(this);
        mediaPlayer.registerOnCompletionListener(this);
        mediaPlayer.registerOnErrorListener(this);
        mediaPlayer.registerOnInfoListener(this);
        mediaPlayer.registerOnPreparedListener(this);
        mediaPlayer.registerOnStartListener(this);
    }

    @Override
    public void setCoverImg(Drawable drawable, boolean isCdnPic) {
        if (mediaPlayer != null) {
            mediaPlayer.setCoverImg(drawable, isCdnPic);
        }
    }

    @Override
    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.unregisterOnPauseListener(this);
            mediaPlayer.unregisterOnCompletionListener(this);
            mediaPlayer.unregisterOnErrorListener(this);
            mediaPlayer.unregisterOnInfoListener(this);
            mediaPlayer.unregisterOnPreparedListener(this);
            mediaPlayer.unregisterOnStartListener(this);

            // The listeners are unregistered first, so this adapter is no longer hooked to the
            // player it is about to drop.
            mediaPlayer.destroy();
            mediaPlayer = null;
        }

        // The lists are cleared even when no player existed, so listeners added before
        // createInstance are released too.
        completionListeners.clear();
        seekCompleteListeners.clear();
        preparedListeners.clear();
        errorListeners.clear();
        infoListeners.clear();
        startListeners.clear();
        pauseListeners.clear();
        audioFocusListeners.clear();
    }

    @Override
    public void setDataSource(MediaData dataSource, String key) {
        this.dataSource = dataSource;
        if (mediaPlayer != null) {
            // The key is passed through unchanged; the converted info is null when dataSource is
            // null.
            mediaPlayer.setDataSource(toMediaLiveInfo(dataSource), key);
        }
    }

    /**
     * Copies the scalar fields directly and rebuilds each quality entry as a new QualityLiveItem,
     * in the same order. For example, two entries in give two QualityLiveItem out. A null or empty
     * liveUrlList leaves liveInfo.liveUrlList unset rather than making it an empty list.
     */
    private MediaLiveInfo toMediaLiveInfo(MediaData data) {
        if (data == null) {
            return null;
        }

        MediaLiveInfo liveInfo = new MediaLiveInfo();
        liveInfo.h265 = data.h265;
        liveInfo.rateAdapte = data.rateAdapte;
        liveInfo.anchorId = data.anchorId;
        liveInfo.liveId = data.liveId;
        liveInfo.mediaSourceType = data.mediaSourceType;
        liveInfo.edgePcdn = data.edgePcdn;
        liveInfo.mediaConfig = data.mediaConfig;
        if (data.liveUrlList != null && data.liveUrlList.size() > 0) {
            int size = data.liveUrlList.size();
            liveInfo.liveUrlList = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                QualityLiveItem qualityLiveItem = new QualityLiveItem();
                qualityLiveItem.artpUrl = data.liveUrlList.get(i).artpUrl;
                qualityLiveItem.definition = data.liveUrlList.get(i).definition;
                qualityLiveItem.flvUrl = data.liveUrlList.get(i).flvUrl;
                qualityLiveItem.h265Url = data.liveUrlList.get(i).h265Url;
                qualityLiveItem.hlsUrl = data.liveUrlList.get(i).hlsUrl;
                qualityLiveItem.artpUrl = data.liveUrlList.get(i).artpUrl;
                qualityLiveItem.name = data.liveUrlList.get(i).name;
                qualityLiveItem.replayUrl = data.liveUrlList.get(i).replayUrl;
                qualityLiveItem.videoUrl = data.liveUrlList.get(i).videoUrl;
                qualityLiveItem.wholeH265ArtpUrl = data.liveUrlList.get(i).wholeH265ArtpUrl;
                qualityLiveItem.wholeH265FlvUrl = data.liveUrlList.get(i).wholeH265FlvUrl;
                qualityLiveItem.bfrtcUrl = data.liveUrlList.get(i).bfrtcUrl;
                qualityLiveItem.unit = data.liveUrlList.get(i).unit;
                qualityLiveItem.unitType = data.liveUrlList.get(i).unitType;
                liveInfo.liveUrlList.add(qualityLiveItem);
            }
        }

        return liveInfo;
    }

    @Override
    public MediaData getDataSource() {
        return dataSource;
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (mediaPlayer != null) {
            mediaPlayer.setMuted(isMuted);
        }
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }

        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }

        return 0;
    }

    @Override
    public String getPlayUrl() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayUrl();
        }
        return null;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            // The player takes an int position, so the long is narrowed here.
            mediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setPropertyLong(int key, long value) {
        if (mediaPlayer != null) {
            mediaPlayer.setPropertyLong(key, value);
        }
    }

    @Override
    public void setPropertyFloat(int key, float value) {
        if (mediaPlayer != null) {
            mediaPlayer.setPropertyFloat(key, value);
        }
    }

    @Override
    public void changeQuality(int index) {
        if (mediaPlayer != null) {
            mediaPlayer.changeQuality(index);
        }
    }

    @Override
    public void setDefinition(String definition) {
        if (mediaPlayer != null) {
            mediaPlayer.setDefinition(definition);
        }
    }

    @Override
    public void setMediaSourceType(String mediaSourceType) {
        if (mediaPlayer != null) {
            mediaPlayer.setMediaSourceType(mediaSourceType);
        }
    }

    @Override
    public void setRenderType(int renderType) {
        if (mediaPlayer != null) {
            // Only the render type is forwarded; the other arguments are fixed as false and zeros.
            mediaPlayer.setRenderType(false, renderType, 0, 0, 0);
        }
    }

    @Override
    public void setPlayerType(int playerType) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerType(playerType);
        }
    }

    @Override
    public void setPlayRate(float rate) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayRate(rate);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setDeviceLevel(String deviceLevel) {
        if (mediaPlayer != null) {
            mediaPlayer.setDeviceLevel(deviceLevel);
        }
    }

    @Override
    public void setSubBusinessType(String type) {
        if (mediaPlayer != null) {
            mediaPlayer.setSubBusinessType(type);
        }
    }

    @Override
    public void setScenarioType(int scenarioType) {
        if (mediaPlayer != null) {
            mediaPlayer.setScenarioType(scenarioType);
        }
    }

    @Override
    public void setUserId(String userId) {
        if (mediaPlayer != null) {
            mediaPlayer.setUserId(userId);
        }
    }

    @Override
    public void setAccountId(String accountId) {
        if (mediaPlayer != null) {
            mediaPlayer.setAccountId(accountId);
        }
    }

    @Override
    public void setFeedId(String feedId) {
        if (mediaPlayer != null) {
            mediaPlayer.setFeedId(feedId);
        }
    }

    @Override
    public void setUseArtp(boolean useArtp) {
        if (mediaPlayer != null) {
            mediaPlayer.setUseArtp(useArtp);
        }
    }

    @Override
    public void setUseBfrtc(boolean useBfrtc) {
        if (mediaPlayer != null) {
            mediaPlayer.setUseBfrtc(useBfrtc);
        }
    }

    @Override
    public void setUseRtcLive(boolean useRtcLive) {

    }

    @Override
    public void setUserStartTime(long startTime) {

    }

    @Override
    public void setTransH265(boolean transH265) {
        if (mediaPlayer != null) {
            mediaPlayer.setTransH265(transH265);
        }
    }

    @Override
    public void setFirstRenderTime() {
        if (mediaPlayer != null) {
            mediaPlayer.setFirstRenderTime();
        }
    }

    @Override
    public void setLowDeviceFirstRender(boolean isWaa) {
        if (mediaPlayer != null) {
            mediaPlayer.setFirstRenderTime();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setShowNoWifiToast(boolean showNoWifiToast) {
        if (mediaPlayer != null) {
            mediaPlayer.setShowNoWifiToast(showNoWifiToast);
        }
    }

    @Override
    public void setVideoToken(String token) {

    }

    @Override
    public void addPlayExpUtParams(HashMap<String, String> utMap) {
        if (mediaPlayer != null) {
            mediaPlayer.addPlayExpUtParams(utMap);
        }
    }

    @Override
    public void prepareAsync() {

    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            // setup runs before every start, so start is also the step that prepares the player;
            // prepareAsync does nothing.
            mediaPlayer.setup();
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * release keeps mediaPlayer set and its listeners registered; only destroy clears them.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public String getVideoToken() {
        // Returns an empty string, not null; setVideoToken stores nothing.
        return "";
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener onPreparedListener) {
        if (!preparedListeners.contains(onPreparedListener)) {
            preparedListeners.add(onPreparedListener);
        }
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener onCompletionListener) {
        if (!completionListeners.contains(onCompletionListener)) {
            completionListeners.add(onCompletionListener);
        }
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        if (!seekCompleteListeners.contains(onSeekCompleteListener)) {
            seekCompleteListeners.add(onSeekCompleteListener);
        }
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {

    }

    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

    }

    @Override
    public void addOnErrorListener(OnErrorListener onErrorListener) {
        if (!errorListeners.contains(onErrorListener)) {
            errorListeners.add(onErrorListener);
        }
    }

    @Override
    public void addOnInfoListener(OnInfoListener onInfoListener) {
        if (!infoListeners.contains(onInfoListener)) {
            infoListeners.add(onInfoListener);
        }
    }

    @Override
    public void addOnStartListener(OnStartListener onStartListener) {
        if (!startListeners.contains(onStartListener)) {
            startListeners.add(onStartListener);
        }
    }

    @Override
    public void addOnPauseListener(OnPauseListener onPauseListener) {
        if (!pauseListeners.contains(onPauseListener)) {
            pauseListeners.add(onPauseListener);
        }
    }

    @Override
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        if (!audioFocusListeners.contains(listener)) {
            audioFocusListeners.add(listener);
        }

        // The adapter hooks itself into the player only when the list holds exactly one listener.
        // Later listeners are reached through the loop in onAudioFocusChange. Adding the sole
        // listener again keeps the size at 1, so the adapter registers again.
        if (audioFocusListeners.size() == 1) {
            mediaPlayer.setAudioFocusChangeListener(this);
        }
    }

    @Override
    public void setTLiveMsg(TLiveMsg mTLiveMsg) {
        if (mediaPlayer != null && mTLiveMsg != null) {
            // Builds the player's own message type from the SDK message field by field; a null
            // message or a missing player sends nothing.
            TBLiveMSGInfo msgInfo = new TBLiveMSGInfo();
            msgInfo.bizCode = mTLiveMsg.bizCode;
            msgInfo.data = mTLiveMsg.data;
            msgInfo.from = mTLiveMsg.from;
            msgInfo.messageId = mTLiveMsg.messageId;
            msgInfo.needAck = mTLiveMsg.needAck;
            msgInfo.priority = mTLiveMsg.priority;
            msgInfo.qosLevel = mTLiveMsg.qosLevel;
            msgInfo.sendFullTags = mTLiveMsg.sendFullTags;
            msgInfo.tags = mTLiveMsg.tags;
            msgInfo.timestamp = mTLiveMsg.timestamp;
            msgInfo.to = mTLiveMsg.to;
            msgInfo.topic = mTLiveMsg.topic;
            msgInfo.type = mTLiveMsg.type;
            msgInfo.userId = mTLiveMsg.userId;
            mediaPlayer.setTLiveMsg(msgInfo);
        }
    }

    @Override
    public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        // The player instance passed in is ignored. Listeners get this adapter, so they only ever
        // deal with the SDK interface; the same holds for every callback below.
        for (OnPreparedListener l : preparedListeners) {
            l.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        for (OnCompletionListener l : completionListeners) {
            l.onCompletion(this);
        }
    }

    @Override
    public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
        for (OnErrorListener l : errorListeners) {
            l.onError(this, framework_err, impl_err);
        }
        // Always returns false once every error listener has been notified.
        return false;
    }

    @Override
    public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, long what, long extra, long extra1, Object obj) {
        for (OnInfoListener l : infoListeners) {
            l.onInfo(this, what, extra, extra1, obj);
        }
        // Always returns false once every info listener has been notified.
        return false;
    }

    @Override
    public void onVideoStart(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        for (OnStartListener l : startListeners) {
            l.onStart(this);
        }
    }

    @Override
    public void onVideoPause(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        for (OnPauseListener l : pauseListeners) {
            l.onPause(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Reached only after setAudioFocusChangeListener has registered this adapter with the
        // player; every stored listener gets the same focusChange value.
        for (AudioManager.OnAudioFocusChangeListener l : audioFocusListeners) {
            l.onAudioFocusChange(focusChange);
        }
    }

}
