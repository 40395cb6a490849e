/*
 * Wraps a k player behind the taolive IMediaPlayer interface, so callers never reach the inner
 * player directly. createInstance builds the inner player, hands it a MiniLiveAdapter and
 * registers this object for its pause, completion, error, info, prepared and start events. Those
 * callbacks are then fanned out to local listener lists, passing the wrapper rather than the inner
 * player. Control and property calls are forwarded one to one, with MediaData and TLiveMsg first
 * translated into mediaplay model objects. Before createInstance and after destroy, most
 * forwarding calls are ignored and getters return null, 0 or false.
 */
package com.taobao.live4anchor.minilive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.a.g;
import com.taobao.mediaplay.k;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.mediaplay.model.TBLiveMSGInfo;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.MediaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the taolive interface that callers use and also the ijk and video-view listener
 * interfaces, so one object both receives the low-level events and relays them.
 */
public class MiniLivePlayer implements AudioManager.OnAudioFocusChangeListener, TaoLiveVideoView.a_2, TaoLiveVideoView.b_2,
        IMediaPlayer, tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener{

    /**
     * Null before createInstance and after destroy; the forwarding methods check it, so calls made
     * while it is null do nothing and getters fall back to null, 0 or false.
     */
    private k mediaPlayer;
    /**
     * Copy-on-write lists let a listener add to a list while a dispatch loop is iterating it,
     * without a ConcurrentModificationException; each add method skips duplicates by equals.
     */
    private final List<OnCompletionListener> completionListeners = new CopyOnWriteArrayList<>();
    private final List<OnSeekCompleteListener> seekCompleteListeners = new CopyOnWriteArrayList<>();
    private final List<OnPreparedListener> preparedListeners = new CopyOnWriteArrayList<>();
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OnInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<OnStartListener> startListeners = new CopyOnWriteArrayList<>();
    private final List<OnPauseListener> pauseListeners = new CopyOnWriteArrayList<>();
    private final List<AudioManager.OnAudioFocusChangeListener> audioFocusListeners = new CopyOnWriteArrayList<>();
    /**
     * Kept as given, so getDataSource returns the caller's own MediaData rather than the converted
     * MediaLiveInfo.
     */
    private MediaData dataSource;


    /**
     * Starts true, so playback begins muted unless setMuted(false) runs while a player exists;
     * start pushes this value to the inner player again each time.
     */
    private boolean muted = true;

    @Override
    public View getView() {
        // Same object as getVideoView, typed as a ViewGroup; null before createInstance.
        return getViewGroup();
    }

    public ViewGroup getViewGroup() {
        if (mediaPlayer != null) {
            // The cast throws ClassCastException if l() returns a View that is not a ViewGroup.
            return (ViewGroup) mediaPlayer.l();
        }
        return null;
    }
    @Override
    public View getVideoView() {
        if (mediaPlayer != null) {
            return mediaPlayer.l();
        }
        return null;
    }

    @Override
    public void createInstance(Context context) {
        // Each call replaces the previous instance; destroy only unregisters from and calls m() on
        // the instance current at that time.
        mediaPlayer = new k(context ,false, "PelreRix");
        mediaPlayer.b("TBMiniLive");
        // the same adapter serves as both the config and the log provider
        MiniLiveAdapter adapter = new MiniLiveAdapter();
        // The explicit casts choose which a overload receives the adapter, since it implements
        // both parameter types.
        mediaPlayer.a((com.taobao.a.b_2) adapter);
        mediaPlayer.a((g) adapter);
        // External listeners never register with the inner player; they go into the local lists,
        // and these six registrations feed the dispatch callbacks below.
        mediaPlayer.registerOnPauseListener(this);
        mediaPlayer.registerOnCompletionListener(this);
        mediaPlayer.registerOnErrorListener(this);
        mediaPlayer.registerOnInfoListener(this);
        mediaPlayer.registerOnPreparedListener(this);
        mediaPlayer.registerOnStartListener(this);
    }
    @Override
    public void setCoverImg(Drawable drawable, boolean blur) {
        if (mediaPlayer != null) {
            mediaPlayer.a(drawable, blur);
        }
    }

    @Override
    public void destroy() {
        if (mediaPlayer != null) {
            // Unregisters the same six registrations made in createInstance, then calls m() and
            // drops the reference so later calls become no-ops.
            mediaPlayer.unregisterOnPauseListener(this);
            mediaPlayer.unregisterOnCompletionListener(this);
            mediaPlayer.unregisterOnErrorListener(this);
            mediaPlayer.unregisterOnInfoListener(this);
            mediaPlayer.unregisterOnPreparedListener(this);
            mediaPlayer.unregisterOnStartListener(this);
            mediaPlayer.m();
            mediaPlayer = null;
        }
        // The lists are cleared even when no player existed, so listeners added before
        // createInstance are dropped too and must be added again after a new createInstance.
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
    public void setDataSource(MediaData mediaDataSource, String accountId) {
        // Stored even without a player, but it is not replayed to a player created later, so
        // createInstance has to come first for the source to reach the inner player.
        this.dataSource = mediaDataSource;
        if (mediaPlayer != null) {
            mediaPlayer.a(toMediaLiveInfo(mediaDataSource), accountId);
        }
    }
    /**
     * Copies MediaData into the mediaplay model field by field; a null input gives null, and a
     * null or empty liveUrlList leaves result.liveUrlList unset.
     */
    private MediaLiveInfo toMediaLiveInfo(MediaData data) {
        if (data == null)
            return null;
        MediaLiveInfo result = new MediaLiveInfo();
        result.h265 = data.h265;
        result.rateAdapte = data.rateAdapte;
        result.anchorId = data.anchorId;
        result.liveId = data.liveId;
        result.mediaSourceType = data.mediaSourceType;
        result.edgePcdn = data.edgePcdn;
        result.mediaConfig = data.mediaConfig;
        // Each entry becomes a new QualityLiveItem in the same position; for example, a
        // three-entry source list yields a three-item list in the same order.
        if (data.liveUrlList != null && data.liveUrlList.size() > 0){
            int size = data.liveUrlList.size();
            result.liveUrlList = new ArrayList<>();
            for(int i = 0;i < size; i++){
                QualityLiveItem item = new QualityLiveItem();
                item.artpUrl = data.liveUrlList.get(i).artpUrl;
                item.definition = data.liveUrlList.get(i).definition;
                item.flvUrl = data.liveUrlList.get(i).flvUrl;
                item.h265Url = data.liveUrlList.get(i).h265Url;
                item.hlsUrl = data.liveUrlList.get(i).hlsUrl;
                item.artpUrl = data.liveUrlList.get(i).artpUrl;
                item.name = data.liveUrlList.get(i).name;
                item.replayUrl = data.liveUrlList.get(i).replayUrl;
                item.videoUrl = data.liveUrlList.get(i).videoUrl;
                item.wholeH265ArtpUrl = data.liveUrlList.get(i).wholeH265ArtpUrl;
                item.wholeH265FlvUrl = data.liveUrlList.get(i).wholeH265FlvUrl;
                item.bfrtcUrl = data.liveUrlList.get(i).bfrtcUrl;
                result.liveUrlList.add(item);
            }
        }
        return result;
    }

    @Override
    public MediaData getDataSource() {
        return dataSource;
    }

    @Override
    public String getPlayUrl() {
        if (mediaPlayer != null) {
            return mediaPlayer.a();
        }
        return null;
    }
    @Override
    public void addOnPreparedListener(OnPreparedListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry; in this class
        // only destroy empties the lists.
        if (!preparedListeners.contains(listener)) {
            preparedListeners.add(listener);
        }
    }
    @Override
    public void addOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
    }
    @Override
    public void addOnCompletionListener(OnCompletionListener listener) {
        if (!completionListeners.contains(listener)) {
            completionListeners.add(listener);
        }
    }
    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (!seekCompleteListeners.contains(listener)) {
            seekCompleteListeners.add(listener);
        }
    }

    /**
     * Ignored: size-change listeners are not kept and receive no callbacks.
     */
    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }
    @Override
    public void addOnInfoListener(OnInfoListener listener) {
        if (!infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }
    @Override
    public void addOnStartListener(OnStartListener listener) {
        if (!startListeners.contains(listener)) {
            startListeners.add(listener);
        }
    }
    @Override
    public void addOnPauseListener(OnPauseListener listener) {
        if (!pauseListeners.contains(listener)) {
            pauseListeners.add(listener);
        }
    }

    @Override
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        // Duplicates are skipped here as in the other add methods.
        if (!audioFocusListeners.contains(listener)) {
            audioFocusListeners.add(listener);
        }
        // The inner player gets this object as its focus listener only when the list reaches its
        // first entry; later listeners just join the fan-out. After destroy clears the list, the
        // next add registers with the new player again. This method needs createInstance to have
        // run first, because mediaPlayer is dereferenced without a null check.
        if (audioFocusListeners.size() == 1) {
            mediaPlayer.setAudioFocusChangeListener(this);
        }
    }
    @Override
    public void setTLiveMsg(TLiveMsg msg) {
        // A message is forwarded only when both a player and a message exist; otherwise it is
        // dropped. Its fields are copied one to one into the mediaplay message model.
        if (mediaPlayer != null && msg != null) {
            TBLiveMSGInfo pelrerixMSGInfo = new TBLiveMSGInfo();
            pelrerixMSGInfo.bizCode = msg.bizCode;
            pelrerixMSGInfo.data = msg.data;
            pelrerixMSGInfo.from = msg.from;
            pelrerixMSGInfo.messageId = msg.messageId;
            pelrerixMSGInfo.needAck = msg.needAck;
            pelrerixMSGInfo.priority = msg.priority;
            pelrerixMSGInfo.qosLevel = msg.qosLevel;
            pelrerixMSGInfo.sendFullTags = msg.sendFullTags;
            pelrerixMSGInfo.tags = msg.tags;
            pelrerixMSGInfo.timestamp = msg.timestamp;
            pelrerixMSGInfo.to = msg.to;
            pelrerixMSGInfo.topic = msg.topic;
            pelrerixMSGInfo.type = msg.type;
            pelrerixMSGInfo.userId = msg.userId;
            mediaPlayer.a(pelrerixMSGInfo);
        }
    }

    @Override
    public void setDeviceLevel(String deviceLevel) {
        if (mediaPlayer != null) {
            mediaPlayer.a(deviceLevel);
        }
    }

    @Override
    public void setSubBusinessType(String subType) {
        if (mediaPlayer != null) {
            mediaPlayer.b(subType);
        }
    }

    @Override
    public void setScenarioType(int type) {
        if (mediaPlayer != null) {
            mediaPlayer.a(type);
        }
    }

    @Override
    public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        // Each listener receives this wrapper, not the inner mp, so callers only ever see the
        // taolive interface.
        for (OnPreparedListener listener : preparedListeners) {
            listener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnCompletionListener listener : completionListeners) {
            listener.onCompletion(this);
        }
    }
    @Override
    public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, long what, long extra,long info, Object obj) {
        // Listeners get the four values unchanged.
        for (OnInfoListener listener : infoListeners) {
            listener.onInfo(this, what, extra, info, obj);
        }
        // Listener results are ignored, and false is always returned to the inner player; onError
        // does the same.
        return false;
    }
    @Override
    public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
        for (OnErrorListener listener : errorListeners) {
            listener.onError(this, what, extra);
        }
        return false;
    }
    // start callback of the underlying video view
    @Override
    public void a(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnStartListener listener : startListeners) {
            listener.onStart(this);
        }
    }
    // pause callback of the underlying video view
    @Override
    public void b(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnPauseListener listener : pauseListeners) {
            listener.onPause(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every registered listener receives the same focusChange value, in the order it was
        // added.
        for (AudioManager.OnAudioFocusChangeListener listener : audioFocusListeners) {
            listener.onAudioFocusChange(focusChange);
        }
    }

    /**
     * No-op, like setUseRtcLive and setVideoToken; getVideoToken always returns null.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean on) {
    }

    @Override
    public void setUseRtcLive(boolean useRtcLive) {
    }

    @Override
    public void setVideoToken(String videoToken) {
    }

    @Override
    public String getVideoToken() {
        return null;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            // k() runs before c(), and then the remembered mute flag is pushed again, so each
            // start keeps the last mute choice made while a player existed.
            mediaPlayer.k();
            mediaPlayer.c();
            setMuted(muted);
        }
    }

    /**
     * No-op: nothing is forwarded to the inner player.
     */
    @Override
    public void stop() {

    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.d();
        }
    }

    @Override
    public void setMuted(boolean on) {
        // The flag changes only while a player exists, so a call before createInstance leaves
        // muted unchanged, and start applies the older value instead.
        if (mediaPlayer != null) {
            muted = on;
            mediaPlayer.d(on);
        }
    }

    @Override
    public void setVolume(float f, float f2) {
    }

    @Override
    public int getVideoWidth() {
        // Width and height are 0 when there is no player.
        return mediaPlayer != null ? mediaPlayer.i() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.j() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.b() : false;
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            // Narrowing to int keeps the low 32 bits. A position above Integer.MAX_VALUE
            // milliseconds (about 24.8 days) wraps; for example, 2147483648 becomes -2147483648.
            mediaPlayer.c((int) msec);
        }
    }

    /**
     * No-op; nothing is reset on the inner player.
     */
    @Override
    public void reset() {
    }

    @Override
    public void setUserStartTime(long time) {
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.f(): 0;
    }

    /**
     * Always false; setLooping below is a no-op, so this never changes.
     */
    @Override
    public boolean isLooping() {
        return false;
    }

    /**
     * No-op; playback goes through start instead.
     */
    @Override
    public void prepareAsync() {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void setLowDeviceFirstRender(boolean isLowDevice) {
        if (mediaPlayer != null) {
            mediaPlayer.g();
        }
    }

    @Override
    public void addPlayExpUtParams(HashMap<String, String> properties) {
        if (mediaPlayer != null) {
            mediaPlayer.a(properties);
        }
    }

    @Override
    public void changeQuality(int quality) {
        if (mediaPlayer != null) {
            mediaPlayer.d(quality);
        }
    }

    @Override
    public void setDefinition(String definition) {
        if (mediaPlayer != null) {
            mediaPlayer.c(definition);
        }
    }

    @Override
    public void setMediaSourceType(String type) {
        if (mediaPlayer != null) {
            mediaPlayer.e(type);
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.e() : 0;
    }

    @Override
    public void setRenderType(int renderType) {
        if (mediaPlayer != null) {
            // Only renderType varies; the other four arguments are fixed at false and zeros.
            mediaPlayer.a(false,renderType,0,0,0);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // Unlike destroy, this keeps the player reference, its listener registrations and
            // every local listener list.
            mediaPlayer.h();
        }
    }

    @Override
    public void setPropertyLong(int id, long value) {
        if (mediaPlayer != null) {
            // The overload is picked by the static type of value: long here and float in
            // setPropertyFloat.
            mediaPlayer.a(id,value);
        }
    }

    @Override
    public void setPropertyFloat(int id, float value) {
        if (mediaPlayer != null) {
            mediaPlayer.a(id,value);
        }
    }

    @Override
    public void setPlayerType(int playerType) {
        if (mediaPlayer != null) {
            mediaPlayer.b(playerType);
        }
    }

    @Override
    public void setPlayRate(float playRate) {
        if (mediaPlayer != null) {
            mediaPlayer.a(playRate);
        }
    }

    @Override
    public void setUserId(String userId) {
        if (mediaPlayer != null) {
            mediaPlayer.g(userId);
        }
    }

    @Override
    public void setAccountId(String accountId) {
        if (mediaPlayer != null) {
            mediaPlayer.f(accountId);
        }
    }

    @Override
    public void setFeedId(String feedId) {
        if (mediaPlayer != null) {
            mediaPlayer.d(feedId);
        }
    }

    @Override
    public void setUseArtp(boolean use) {
        if (mediaPlayer != null) {
            mediaPlayer.a(use);
        }
    }

    @Override
    public void setUseBfrtc(boolean useBfrtc) {
        if (mediaPlayer != null) {
            mediaPlayer.b(useBfrtc);
        }
    }

    @Override
    public void setTransH265(boolean transH265) {
        if (mediaPlayer != null) {
            mediaPlayer.e(transH265);
        }
    }

    @Override
    public void setFirstRenderTime() {
        if (mediaPlayer != null) {
            // Makes the same g() call as setLowDeviceFirstRender.
            mediaPlayer.g();
        }
    }

    @Override
    public void setShowNoWifiToast(boolean showNoWifiToast) {
        if (mediaPlayer != null) {
            mediaPlayer.c(showNoWifiToast);
        }
    }
}
