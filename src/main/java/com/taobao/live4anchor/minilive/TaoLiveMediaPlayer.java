/*
 * Wraps a MediaPlayViewProxy behind the SDK's IMediaPlayer interface, so callers drive playback
 * without touching the proxy type. createInstance must run first: it builds and configures the
 * proxy and registers this object as its pause, completion, error, info, prepared and start
 * listener. Nearly every setter and query then forwards to the proxy and becomes a no-op, or
 * returns null, 0 or false, while the proxy is absent, including after destroy. Player callbacks
 * arrive here and are fanned out to per-event listener lists, with this wrapper passed in place of
 * the underlying ijk player. setDataSource converts the SDK's MediaData into the proxy's
 * MediaLiveInfo before start sets up and begins playback.
 */
package com.taobao.live4anchor.minilive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.adapterImpl.media.VideoViewAdapter;
import com.taobao.mediaplay.MediaPlayViewProxy;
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
 * 媒体播放实现类，对外屏蔽MediaPlayViewProxy
 */
public class TaoLiveMediaPlayer implements IMediaPlayer,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener,
        tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener,
        TaoLiveVideoView.OnPauseListener,
        TaoLiveVideoView.OnStartListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Last MediaData handed to setDataSource, kept even when no proxy exists so getDataSource can
     * still return it.
     */
    private MediaData mMediaData;
    /**
     * The single backing player; null before createInstance and after destroy, which is what every
     * null check in this class guards against.
     */
    private MediaPlayViewProxy mMediaPlayViewProxy;

    /**
     * Copy-on-write lists let a dispatch loop iterate over a snapshot, so a listener that adds
     * another listener during a callback does not cause a ConcurrentModificationException.
     */
    private final List<OnCompletionListener> mOnCompletionListeners = new CopyOnWriteArrayList<OnCompletionListener>();
    private final List<OnSeekCompleteListener> mOnSeekCompleteListeners = new CopyOnWriteArrayList<OnSeekCompleteListener>();
    private final List<OnPreparedListener> mOnPreparedListeners = new CopyOnWriteArrayList<OnPreparedListener>();
    private final List<OnErrorListener> mOnErrorListeners = new CopyOnWriteArrayList<OnErrorListener>();
    private final List<OnInfoListener> mOnInfoListeners = new CopyOnWriteArrayList<OnInfoListener>();
    private final List<OnStartListener> mOnStartListeners = new CopyOnWriteArrayList<>();
    private final List<OnPauseListener> onPauseListeners = new CopyOnWriteArrayList<>();
    private final List<AudioManager.OnAudioFocusChangeListener> onAudioFocusChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so start() mutes playback unless setMuted(false) was applied while a proxy
     * existed.
     */
    private boolean isMute = true;

    @Override
    public ViewGroup getView() {
        // Casts the proxy's view to ViewGroup; this would throw ClassCastException if the proxy's
        // view were not a ViewGroup.
        return null != mMediaPlayViewProxy ? ((ViewGroup) mMediaPlayViewProxy.getView()) : null;
    }

    @Override
    public String getVideoToken() {
        return null != mMediaPlayViewProxy ? null : null;
    }

    @Override
    public View getVideoView() {
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.getView() : null;
    }

    @Override
    public void createInstance(Context context) {
        // The proxy is created fresh on each call, so calling this twice replaces the earlier
        // proxy without unregistering or destroying it.
        mMediaPlayViewProxy = new MediaPlayViewProxy(context, false, "PelreRix");
        mMediaPlayViewProxy.setSubBusinessType("TBMiniLive");

        // One adapter instance serves as both the config adapter and the log adapter.
        VideoViewAdapter adapter = new VideoViewAdapter();
        mMediaPlayViewProxy.setConfigAdapter(adapter);
        mMediaPlayViewProxy.setLogAdapter(adapter);

        // Registering this wrapper, not the caller's listeners, lets the callback methods at the
        // bottom of the class relay each event to every registered listener.
        mMediaPlayViewProxy.registerOnPauseListener(this);

        mMediaPlayViewProxy.registerOnCompletionListener(this);
        mMediaPlayViewProxy.registerOnErrorListener(this);
        mMediaPlayViewProxy.registerOnInfoListener(this);
        mMediaPlayViewProxy.registerOnPreparedListener(this);
        mMediaPlayViewProxy.registerOnStartListener(this);
    }

    @Override
    public void setCoverImg(Drawable image, boolean success) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setCoverImg(image, success);
        }
    }

    @Override
    public void destroy() {
        if (null != mMediaPlayViewProxy) {
            // Listeners are unregistered before the proxy is destroyed so no callback reaches this
            // wrapper during or after teardown; nulling the field then turns all later calls into
            // no-ops until createInstance runs again.
            mMediaPlayViewProxy.unregisterOnPauseListener(this);
            mMediaPlayViewProxy.unregisterOnCompletionListener(this);
            mMediaPlayViewProxy.unregisterOnErrorListener(this);
            mMediaPlayViewProxy.unregisterOnInfoListener(this);
            mMediaPlayViewProxy.unregisterOnPreparedListener(this);
            mMediaPlayViewProxy.unregisterOnStartListener(this);
            mMediaPlayViewProxy.destroy();
            mMediaPlayViewProxy = null;
        }

        // Clearing the lists drops all caller listeners, so a new instance after createInstance
        // needs them added again.
        mOnCompletionListeners.clear();
        mOnSeekCompleteListeners.clear();
        mOnPreparedListeners.clear();
        mOnErrorListeners.clear();
        mOnInfoListeners.clear();
        mOnStartListeners.clear();
        onPauseListeners.clear();
        onAudioFocusChangeListeners.clear();
    }

    @Override
    public void setDataSource(MediaData data, String bizTag) {
        mMediaData = data;
        if (null != mMediaPlayViewProxy) {
            // The conversion runs only when a proxy exists, but the raw data is stored above in
            // either case.
            mMediaPlayViewProxy.setMediaInfoData(convert(data), bizTag);
        }
    }

    /**
     * Builds a MediaLiveInfo from MediaData field by field; a null input gives null, which
     * setDataSource passes on unchanged.
     */
    private MediaLiveInfo convert(MediaData data) {
        if (null == data) {
            return null;
        }

        MediaLiveInfo info = new MediaLiveInfo();
        info.h265 = data.h265;
        info.rateAdapte = data.rateAdapte;
        info.anchorId = data.anchorId;
        info.liveId = data.liveId;
        info.mediaSourceType = data.mediaSourceType;
        info.edgePcdn = data.edgePcdn;
        info.mediaConfig = data.mediaConfig;

        // A null or empty URL list leaves info.liveUrlList at whatever MediaLiveInfo initialises
        // it to; otherwise a new list is built, e.g. two source entries give two new
        // QualityLiveItems in the same order, so later edits to MediaData's list do not reach the
        // proxy.
        if (null != data.liveUrlList && data.liveUrlList.size() > 0) {
            int size = data.liveUrlList.size();
            info.liveUrlList = new ArrayList<QualityLiveItem>();
            for (int i = 0; i < size; i++) {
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
                info.liveUrlList.add(item);
            }
        }
        return info;
    }

    @Override
    public void setLooping(boolean isLooping) {
    }

    @Override
    public MediaData getDataSource() {
        return mMediaData;
    }

    @Override
    public String getPlayUrl() {
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.getVideoPlayUrl() : null;
    }

    @Override
    public void setPropertyLong(int property, long value) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setPropertyLong(property, value);
        }
    }

    @Override
    public void setPropertyFloat(int property, float value) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setPropertyLong(property, value);
        }
    }

    @Override
    public void changeQuality(int quality) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.changeQuality(quality);
        }
    }

    @Override
    public void setDefinition(String definition) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setDefinition(definition);
        }
    }

    @Override
    public void setMediaSourceType(String sourceType) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setMediaSourceType(sourceType);
        }
    }

    @Override
    public void setRenderType(int renderType) {
        if (null != mMediaPlayViewProxy) {
            // Only the render type is passed through; the other arguments are fixed at false and
            // zeros.
            mMediaPlayViewProxy.setRenderType(false, renderType, 0, 0, 0);
        }
    }

    @Override
    public void setPlayerType(int playerType) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setPlayerType(playerType);
        }
    }

    @Override
    public void setPlayRate(float playerRate) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setPlayRate(playerRate);
        }
    }

    @Override
    public void setUseRtcLive(boolean useRTC) {
    }

    @Override
    public void start() {

        if (null != mMediaPlayViewProxy) {
            // setup is called before start each time, so the proxy reads the data source and
            // settings applied since the previous start.
            mMediaPlayViewProxy.setup();
            mMediaPlayViewProxy.start();
            // Re-applies the stored mute state after starting, so the state chosen earlier holds
            // for the new playback.
            setMuted(isMute);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.pause();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void setMuted(boolean muted) {
        if (null != mMediaPlayViewProxy) {
            // The flag is recorded only while a proxy exists; a call made before createInstance or
            // after destroy leaves isMute unchanged.
            isMute = muted;
            mMediaPlayViewProxy.setMuted(muted);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public int getVideoWidth() {
        // Width and height fall back to 0 when there is no proxy.
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.isPlaying() : false;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void seekTo(long msec) {
        if (null != mMediaPlayViewProxy) {
            // The proxy takes an int, so positions above 2147483647 ms wrap when cast.
            mMediaPlayViewProxy.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 with no proxy, the same fallback getDuration uses.
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.getCurrentPosition() : 0;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setLowDeviceFirstRender(boolean enable) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setFirstRenderTime();
        }
    }

    @Override
    public void addPlayExpUtParams(HashMap<String, String> params) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.addPlayExpUtParams(params);
        }
    }

    @Override
    public void prepareAsync() {

    }

    @Override
    public long getDuration() {
        return null != mMediaPlayViewProxy ? mMediaPlayViewProxy.getDuration() : 0;
    }

    @Override
    public void release() {
        if (null != mMediaPlayViewProxy) {
            // Unlike destroy, this keeps the proxy reference and the registered listeners.
            mMediaPlayViewProxy.release();
        }
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener preparedListener) {
        // Each add method ignores a listener already present by equals, so repeated registration
        // does not cause duplicate callbacks.
        if (!mOnPreparedListeners.contains(preparedListener)) {
            mOnPreparedListeners.add(preparedListener);
        }
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener completionListener) {
        if (!mOnCompletionListeners.contains(completionListener)) {
            mOnCompletionListeners.add(completionListener);
        }
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        if (!mOnSeekCompleteListeners.contains(seekCompleteListener)) {
            mOnSeekCompleteListeners.add(seekCompleteListener);
        }
    }

    @Override
    public void addOnErrorListener(OnErrorListener errorListener) {
        if (!mOnErrorListeners.contains(errorListener)) {
            mOnErrorListeners.add(errorListener);
        }
    }

    @Override
    public void addOnInfoListener(OnInfoListener infoListener) {
        if (!mOnInfoListeners.contains(infoListener)) {
            mOnInfoListeners.add(infoListener);
        }
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener) {
        //no need to use
    }

    @Override
    public void addOnStartListener(OnStartListener startListener) {
        if (!mOnStartListeners.contains(startListener)) {
            mOnStartListeners.add(startListener);
        }
    }

    @Override
    public void addOnPauseListener(OnPauseListener pauseListener) {
        if (!onPauseListeners.contains(pauseListener)) {
            onPauseListeners.add(pauseListener);
        }
    }

    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener sizeChangeListener) {
        //no need to use
    }

    /**
     * Caller focus listeners go into a list; the proxy is given this wrapper instead of the
     * caller's listener, and onAudioFocusChange relays each change to the whole list.
     */
    @Override
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        if (!onAudioFocusChangeListeners.contains(listener)) {
            onAudioFocusChangeListeners.add(listener);
        }
        // The wrapper is handed to the proxy when the list holds exactly one entry, i.e. on the
        // first add, or again when that sole listener is added a second time; later additions just
        // join the list.
        if (onAudioFocusChangeListeners.size() == 1 && null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setAudioFocusChangeListener(this);
        }

    }

    @Override
    public void setTLiveMsg(TLiveMsg tLiveMsg) {
        // A null message is ignored; otherwise its fields are copied into the proxy's
        // TBLiveMSGInfo type, with no conversion of values.
        if (null != mMediaPlayViewProxy && null != tLiveMsg) {
            TBLiveMSGInfo msgInfo = new TBLiveMSGInfo();
            msgInfo.bizCode = tLiveMsg.bizCode;
            msgInfo.data = tLiveMsg.data;
            msgInfo.from = tLiveMsg.from;
            msgInfo.messageId = tLiveMsg.messageId;
            msgInfo.needAck = tLiveMsg.needAck;
            msgInfo.priority = tLiveMsg.priority;
            msgInfo.qosLevel = tLiveMsg.qosLevel;
            msgInfo.sendFullTags = tLiveMsg.sendFullTags;
            msgInfo.tags = tLiveMsg.tags;
            msgInfo.timestamp = tLiveMsg.timestamp;
            msgInfo.to = tLiveMsg.to;
            msgInfo.topic = tLiveMsg.topic;
            msgInfo.type = tLiveMsg.type;
            msgInfo.userId = tLiveMsg.userId;

            // The converted message is passed to the proxy only within this non-null branch.
            mMediaPlayViewProxy.setPelreRixMSGInfo(msgInfo);
        }
    }

    @Override
    public void setDeviceLevel(String deviceLevel) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setDeviceLevel(deviceLevel);
        }

    }

    @Override
    public void setSubBusinessType(String subBusinessType) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setSubBusinessType(subBusinessType);
        }
    }

    @Override
    public void setScenarioType(int type) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setScenarioType(type);
        }
    }

    @Override
    public void setUserId(String userId) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setUserId(userId);
        }
    }

    @Override
    public void setAccountId(String accountId) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setAccountId(accountId);
        }
    }

    @Override
    public void setFeedId(String feedId) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setFeedId(feedId);
        }
    }

    @Override
    public void setUserStartTime(long time) {

        try {
            if (null != mMediaPlayViewProxy) {
                //暂不使用
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void setUseArtp(boolean useArtp) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setUseArtp(useArtp);
        }
    }

    @Override
    public void setUseBfrtc(boolean useRTC) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setUseBfrtc(useRTC);
        }
    }

    @Override
    public void setTransH265(boolean transH265) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setTransH265(transH265);
        }

    }

    /**
     * 记录第一帧时间点
     */
    @Override
    public void setFirstRenderTime() {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setFirstRenderTime();
        }
    }

    @Override
    public void setShowNoWifiToast(boolean showNoWifiToast) {
        if (null != mMediaPlayViewProxy) {
            mMediaPlayViewProxy.setShowNoWifiToast(showNoWifiToast);
        }
    }

    /**
     * Each relay passes this wrapper as the source, so listeners see the IMediaPlayer they
     * registered with, not the ijk player instance.
     */
    @Override
    public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnPreparedListener preparedListener : mOnPreparedListeners) {
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnCompletionListener completionListener : mOnCompletionListeners) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Returns false whatever the listeners return, so the listeners' boolean results are ignored.
     */
    @Override
    public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
        for (OnErrorListener errorListener : mOnErrorListeners) {
            errorListener.onError(this, what, extra);
        }
        return false;
    }

    /**
     * Relays all four info values unchanged and, as with onError, returns false regardless of the
     * listeners.
     */
    @Override
    public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, long what, long extra1, long extra2, Object extra3) {
        for (OnInfoListener infoListener : mOnInfoListeners) {
            infoListener.onInfo(this, what, extra1, extra2, extra3);
        }
        return false;
    }

    @Override
    public void onStart(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnStartListener startListener : mOnStartListeners) {
            startListener.onStart(this);
        }
    }

    @Override
    public void onPause(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        for (OnPauseListener pauseListener : onPauseListeners) {
            pauseListener.onPause(this);
        }
    }

    /**
     * Relays every focus change the proxy reports to all listeners added through
     * setAudioFocusChangeListener.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        for (AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener : onAudioFocusChangeListeners) {
            onAudioFocusChangeListener.onAudioFocusChange(focusChange);
        }
    }
}
