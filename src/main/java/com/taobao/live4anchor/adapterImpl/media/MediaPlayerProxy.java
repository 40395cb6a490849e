/*
 * Adapts a media play view proxy to the live SDK's IMediaPlayer interface, so callers can drive
 * playback through one facade. createInstance builds the view proxy and subscribes this object to
 * its prepared, start, pause, completion, error and info events. The callbacks then pass each
 * event on to the listener lists filled by the add methods, with this facade given as the player.
 * Setters and playback calls go to the view proxy and do nothing while it is absent, that is,
 * before createInstance or after destroy. setDataSource converts MediaData into a MediaLiveInfo,
 * and MediaPlayerCreator hands out fresh, not yet created instances.
 */
package com.taobao.live4anchor.adapterImpl.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.mediaplay.model.TBLiveMSGInfo;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.IMediaPlayerCreator;
import com.taobao.taolive.sdk.ui.media.MediaData;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both the SDK-facing IMediaPlayer and the underlying player's listener interfaces. It
 * receives events from the view proxy and re-dispatches them with itself as the source, so
 * listeners never see the inner player object.
 */
public class MediaPlayerProxy implements IMediaPlayer, tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener, tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener, tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener, tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener, TaoLiveVideoView.OnStartListener, TaoLiveVideoView.OnPauseListener, AudioManager.OnAudioFocusChangeListener{

    /**
     * Null until createInstance runs and again after destroy. Every forwarding method checks it
     * first, which makes calls made outside that window into no-ops or default return values.
     */
    private MediaPlayViewProxy mMediaPlayViewProxy;
    /**
     * Kept exactly as passed to setDataSource and returned by getDataSource. It is not cleared by
     * destroy, so it survives a destroy and create cycle.
     */
    private MediaData mMediaData;

    /**
     * Each list holds distinct listeners by equals(), because the add methods check contains()
     * first. A listener added twice is notified once. All lists are emptied by destroy.
     */
    private List<IMediaPlayer.OnCompletionListener> mOnCompletionListeners = new ArrayList<>();
    private List<IMediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListeners = new ArrayList<>();
    private List<IMediaPlayer.OnPreparedListener> mOnPreparedListeners = new ArrayList<>();
    private List<IMediaPlayer.OnErrorListener> mOnErrorListeners = new ArrayList<>();
    private List<IMediaPlayer.OnInfoListener> mOnInfoListeners = new ArrayList<>();
    private List<IMediaPlayer.OnStartListener> mOnStartListeners = new ArrayList<>();
    private List<IMediaPlayer.OnPauseListener> onPauseListeners = new ArrayList<>();
    private List<AudioManager.OnAudioFocusChangeListener> onAudioFocusChangeListeners = new ArrayList<>();

    @Override
    public ViewGroup getView() {
        if (mMediaPlayViewProxy != null) {
            // The cast assumes the proxy's view is a ViewGroup. If it is some other View, this
            // throws ClassCastException, whereas getVideoView returns the same object uncast.
            return (ViewGroup)mMediaPlayViewProxy.getView();
        }
        return null;
    }

    @Override
    public View getVideoView() {
        if (mMediaPlayViewProxy != null) {
            return mMediaPlayViewProxy.getView();
        }
        return null;
    }

    @Override
    public void createInstance(Context appContext) {
        // Replaces any previous proxy reference. The listener registrations below are made on this
        // new proxy only.
        mMediaPlayViewProxy = new MediaPlayViewProxy(appContext, false, "PelreRix");

        VideoViewAdapter videoViewAdapter = new VideoViewAdapter();
        mMediaPlayViewProxy.setConfigAdapter(videoViewAdapter);
        mMediaPlayViewProxy.setLogAdapter(videoViewAdapter);

        // Casting the width to float before dividing gives a fractional ratio. For example, 1080
        // by 1920 gives 0.5625 rather than the integer 0.
        float screenRatio = (float) ScreenUtils.getScreenWidth(appContext)/ScreenUtils.getScreenHeight(appContext);
        // The threshold is 9/12 = 0.75, computed in float because the cast applies to 9 first. A
        // 1080 by 1920 phone (0.5625) and a 1536 by 2048 screen (exactly 0.75) keep the proxy's
        // default aspect mode. A 1200 by 1500 screen (0.8) switches to fit-centre.
        if (screenRatio > (float) 9/12){
            mMediaPlayViewProxy.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
        }

        // These registrations are what make the onXxx callbacks at the end of the class fire.
        // Without them, the listener lists would never be notified.
        mMediaPlayViewProxy.registerOnPauseListener(this);
        mMediaPlayViewProxy.registerOnCompletionListener(this);
        mMediaPlayViewProxy.registerOnErrorListener(this);
        mMediaPlayViewProxy.registerOnInfoListener(this);
        mMediaPlayViewProxy.registerOnPreparedListener(this);
        mMediaPlayViewProxy.registerOnStartListener(this);
    }
    @Override
    public void setCoverImg(Drawable drawable, boolean gaussianBlur) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setCoverImg(drawable, gaussianBlur);
        }
    }
    @Override
    public void destroy() {
        // Unregisters this object before destroying the proxy and dropping the reference. After
        // this, every forwarding method returns early until createInstance is called again.
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.unregisterOnPauseListener(this);
            mMediaPlayViewProxy.unregisterOnCompletionListener(this);
            mMediaPlayViewProxy.unregisterOnErrorListener(this);
            mMediaPlayViewProxy.unregisterOnInfoListener(this);
            mMediaPlayViewProxy.unregisterOnPreparedListener(this);
            mMediaPlayViewProxy.unregisterOnStartListener(this);
            mMediaPlayViewProxy.destroy();
            mMediaPlayViewProxy = null;
        }
        // The lists are cleared even when no proxy existed. After destroy, listeners must be added
        // again for a new instance to notify anyone.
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
    public void setDataSource(MediaData mediaData, String videoId) {
        // The data is stored even without a proxy, but it is only forwarded here. Calling
        // setDataSource before createInstance leaves the player without a source, so call
        // createInstance first.
        mMediaData = mediaData;
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setMediaInfoData(convert(mediaData), videoId);
        }
    }

    /**
     * Builds a MediaLiveInfo by copying fields one by one; a null input gives null. When
     * liveUrlList is null or empty, info.liveUrlList is not assigned and keeps whatever
     * MediaLiveInfo sets by default.
     */
    private MediaLiveInfo convert(MediaData data){
        if(data == null){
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
        // Each source entry becomes a new QualityLiveItem in the same order. A two-entry list, for
        // example, yields a two-item list with index 0 still first.
        if(data.liveUrlList != null && data.liveUrlList.size() > 0){
            int len = data.liveUrlList.size();
            info.liveUrlList = new ArrayList<>();
            for(int i = 0; i < len; i++){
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
                item.unit = data.liveUrlList.get(i).unit;
                item.unitType = data.liveUrlList.get(i).unitType;
                info.liveUrlList.add(item);
            }
        }
        return info;
    }

    @Override
    public MediaData getDataSource() {
        return mMediaData;
    }

    @Override
    public String getPlayUrl() {
        if (mMediaPlayViewProxy != null) {
            return mMediaPlayViewProxy.getVideoPlayUrl();
        }
        return null;
    }
    @Override
    public void setPropertyLong(int property, long value){
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setPropertyLong(property, value);
        }
    }
    @Override
    public void setPropertyFloat(int property, float value){
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setPropertyLong(property, value);
        }
    }
    @Override
    public void changeQuality(int definition) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.changeQuality(definition);
        }
    }
    @Override
    public void setDefinition(String definition) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setDefinition(definition);
        }
    }
    @Override
    public void setMediaSourceType(String mediaSourceType) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setMediaSourceType(mediaSourceType);
        }
    }
    @Override
    public void setRenderType(int renderType) {
        if (mMediaPlayViewProxy != null) {
            // Only renderType comes from the caller. The remaining arguments are always passed as
            // false and zeros.
            mMediaPlayViewProxy.setRenderType(false,renderType,0,0,0);
        }
    }
    @Override
    public void setPlayerType(int playerType) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setPlayerType(playerType);
        }
    }
    @Override
    public void setPlayRate(float playRate) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setPlayRate(playRate);
        }
    }

    @Override
    public void start() {
        if (mMediaPlayViewProxy != null) {
            // setup() runs immediately before start() on every call. The data source and other
            // setters should therefore be applied before calling start.
            mMediaPlayViewProxy.setup();
            mMediaPlayViewProxy.start();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.pause();
        }
    }

    @Override
    public void setMuted(boolean bMuted) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setMuted(bMuted);
        }
    }

    @Override
    public int getVideoWidth() {
        // Both dimension getters report 0 when no proxy exists, so callers computing an aspect
        // ratio from them must guard against a zero height.
        return mMediaPlayViewProxy !=null ? mMediaPlayViewProxy.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayViewProxy !=null ? mMediaPlayViewProxy.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayViewProxy != null) {
            return mMediaPlayViewProxy.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(long msec) {
        if (mMediaPlayViewProxy != null) {
            // The position is narrowed to int. Values up to Integer.MAX_VALUE ms (about 24.8 days)
            // pass unchanged; larger values keep only their low 32 bits, so 2^32 + 5000 ms becomes
            // 5000.
            mMediaPlayViewProxy.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mMediaPlayViewProxy != null) {
            return mMediaPlayViewProxy.getCurrentPosition();
        }
        // Both position and duration read 0 when no proxy exists, which callers cannot tell apart
        // from a real zero.
        return 0;
    }
    @Override
    public void setLowDeviceFirstRender(boolean lowDeviceFirstRender) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setFirstRenderTime();
        }
    }

    @Override
    public long getDuration() {
        if (mMediaPlayViewProxy != null) {
            return mMediaPlayViewProxy.getDuration();
        }
        return 0;
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener listener) {
        // The contains check on the ArrayList compares with equals() and is linear in the number
        // of listeners. That is the cost of keeping each list duplicate-free.
        if (!mOnPreparedListeners.contains(listener)) {
            mOnPreparedListeners.add(listener);
        }
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener listener) {
        if (!mOnCompletionListeners.contains(listener)) {
            mOnCompletionListeners.add(listener);
        }
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (!mOnSeekCompleteListeners.contains(listener)) {
            mOnSeekCompleteListeners.add(listener);
        }
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {

    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        if (!mOnErrorListeners.contains(listener)) {
            mOnErrorListeners.add(listener);
        }
    }

    @Override
    public void addOnInfoListener(OnInfoListener listener) {
        if (!mOnInfoListeners.contains(listener)) {
            mOnInfoListeners.add(listener);
        }
    }

    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

    }

    @Override
    public void addOnStartListener(OnStartListener listener) {
        if (!mOnStartListeners.contains(listener)) {
            mOnStartListeners.add(listener);
        }
    }

    @Override
    public void addOnPauseListener(OnPauseListener listener) {
        if (!onPauseListeners.contains(listener)) {
            onPauseListeners.add(listener);
        }
    }

    @Override
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        // The same duplicate check as the other add methods applies here, although the method name
        // says set.
        if (!onAudioFocusChangeListeners.contains(listener)) {
            onAudioFocusChangeListeners.add(listener);
        }

        // This object registers itself with the proxy only when the list holds exactly one entry
        // after this call, which is when the first listener arrives. For focus changes to be
        // forwarded, createInstance must have run before that first listener is added.
        if (onAudioFocusChangeListeners.size() == 1 && mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setAudioFocusChangeListener(this);
        }
    }

    @Override
    public void setTLiveMsg(TLiveMsg tLiveMsg) {
        // Ignored when there is no proxy or the message is null. Otherwise every field is copied
        // into a new TBLiveMSGInfo, so later changes to tLiveMsg's field references do not alter
        // which objects this copy holds.
        if (mMediaPlayViewProxy != null && tLiveMsg != null) {
            TBLiveMSGInfo pelreRixMSGInfo = new TBLiveMSGInfo();
            pelreRixMSGInfo.bizCode = tLiveMsg.bizCode;
            pelreRixMSGInfo.data = tLiveMsg.data;
            pelreRixMSGInfo.from = tLiveMsg.from;
            pelreRixMSGInfo.messageId = tLiveMsg.messageId;
            pelreRixMSGInfo.needAck = tLiveMsg.needAck;
            pelreRixMSGInfo.priority = tLiveMsg.priority;
            pelreRixMSGInfo.qosLevel = tLiveMsg.qosLevel;
            pelreRixMSGInfo.sendFullTags = tLiveMsg.sendFullTags;
            pelreRixMSGInfo.tags = tLiveMsg.tags;
            pelreRixMSGInfo.timestamp = tLiveMsg.timestamp;
            pelreRixMSGInfo.to = tLiveMsg.to;
            pelreRixMSGInfo.topic = tLiveMsg.topic;
            pelreRixMSGInfo.type = tLiveMsg.type;
            pelreRixMSGInfo.userId = tLiveMsg.userId;
            mMediaPlayViewProxy.setPelreRixMSGInfo(pelreRixMSGInfo);
        }
    }

    @Override
    public void release() {
        if (mMediaPlayViewProxy != null) {
            // Unlike destroy, this keeps the proxy reference, the registrations and all listener
            // lists. The same instance can still be addressed afterwards.
            mMediaPlayViewProxy.release();
        }
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void prepareAsync() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setVolume(float left, float right) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setDeviceLevel(String level) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setDeviceLevel(level);
        }
    }

    @Override
    public void setSubBusinessType(String businessType) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setSubBusinessType(businessType);
        }
    }

    @Override
    public void setScenarioType(int scenarioType) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setScenarioType(scenarioType);
        }
    }

    @Override
    public void setUserId(String userId) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setUserId(userId);
        }
    }

    @Override
    public void setAccountId(String accountId) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setAccountId(accountId);
        }
    }

    @Override
    public void setFeedId(String feedId) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setFeedId(feedId);
        }
    }

    @Override
    public void setUserStartTime(long userStartTime) {

    }

    @Override
    public void setUseArtp(boolean useArtp) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setUseArtp(useArtp);
        }
    }

    @Override
    public void setUseBfrtc(boolean bfrtc) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setUseBfrtc(bfrtc);
        }
    }

    @Override
    public void setUseRtcLive(boolean rtcLive) {

    }

    @Override
    public void setTransH265(boolean transH265) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setTransH265(transH265);
        }
    }

    @Override
    public void setFirstRenderTime() {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setFirstRenderTime();
        }
    }

    @Override
    public void setShowNoWifiToast(boolean showNoWifiToast) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.setShowNoWifiToast(showNoWifiToast);
        }
    }

    @Override
    public void addPlayExpUtParams(HashMap<String, String> hashMap) {
        if (mMediaPlayViewProxy != null) {
            mMediaPlayViewProxy.addPlayExpUtParams(hashMap);
        }
    }

    @Override
    public void setVideoToken(String videoToken) {

    }

    @Override
    public String getVideoToken() {
        // Always returns an empty string, whatever was passed to setVideoToken.
        return "";
    }

    @Override
    public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        // Listeners run in the order they were added. Adding a listener to this list from inside a
        // callback makes the for-each iterator throw ConcurrentModificationException, and the same
        // holds for every dispatch loop below.
        for(OnPreparedListener listener : mOnPreparedListeners){
            listener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        for(OnCompletionListener listener : mOnCompletionListeners){
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
        // Every error listener is called, whatever it returns, and false is always reported back
        // to the view proxy as the result.
        for(OnErrorListener listener : mOnErrorListeners){
            listener.onError(this, framework_err, impl_err);
        }
        return false;
    }

    @Override
    public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, long p1, long p2, long p3, Object playerData) {
        // The three numeric arguments and playerData are passed through untouched. False is always
        // returned to the proxy, regardless of the listeners.
        for(OnInfoListener listener : mOnInfoListeners){
            listener.onInfo(this, p1, p2, p3, playerData);
        }
        return false;
    }

    @Override
    public void onStart(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        for (OnStartListener startListener : mOnStartListeners) {
            startListener.onStart(this);
        }
    }

    @Override
    public void onPause(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
        for (OnPauseListener pauseListener : onPauseListeners) {
            pauseListener.onPause(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        // The focus state from the proxy is relayed as is to each registered AudioManager
        // listener, in the order they were added.
        for (AudioManager.OnAudioFocusChangeListener audioFocusChangeListener : onAudioFocusChangeListeners) {
            audioFocusChangeListener.onAudioFocusChange(focusState);
        }
    }

    /**
     * Factory used through IMediaPlayerCreator. Each call returns a new proxy with no view yet, so
     * the caller must still call createInstance(Context) before the instance does anything.
     */
    public static class MediaPlayerCreator implements IMediaPlayerCreator {

        @Override
        public IMediaPlayer createInstance() {
            return new MediaPlayerProxy();
        }
    }
}
