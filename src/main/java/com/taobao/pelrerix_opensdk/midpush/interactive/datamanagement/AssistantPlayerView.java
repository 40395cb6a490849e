/*
 * Shows a muted, embedded live-stream preview built from the video info in LiveDataHolder, with a
 * loading indicator, a tap-to-retry tip and a root tap that opens the live room. The owner drives
 * it through play, pause and release. play builds the MediaPlayCenter on first use and sets it up
 * and starts it again on every call; pause releases it without destroying it; release destroys it.
 * The player reports back through the lifecycle listener callbacks, which toggle the loading and
 * tip views. An error also switches the realtime transports off for the next retry, which the
 * tip's click handler performs.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.taolive.sdk.ui.media.MediaData;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.VideoInfoConverter;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AssistantPlayerView implements View.OnClickListener, IMediaPlayLifecycleListener {

    /**
     * Created lazily by initPlayer and null until the first play; after that the same object is
     * reused across pause/play cycles.
     */
    public MediaPlayCenter mediaPlayer;
    /**
     * Starts true and feeds both realtime transport switches. onMediaError may clear it, and only
     * a retry from the tip reapplies the new value; play does not.
     */
    private boolean useRealtimeTransport = true;
    /**
     * Set by release; afterwards it blocks the tip retry and the keep-screen-on flag in
     * onMediaError.
     */
    private boolean destroyed;
    public Context context;
    private View rootView;
    private String liveId;
    private String anchorId;
    private View loadingView;
    private View tipView;
    public FrameLayout container;
    boolean playing;

    public AssistantPlayerView(Context context, String liveId, String anchorId){
        this.context = context;
        this.liveId = liveId;
        this.anchorId = anchorId;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.kb_assistant_player_layout,null);

        loadingView = rootView.findViewById(R.id.kb_assistant_player_loading);
        tipView = rootView.findViewById(R.id.kb_assistant_player_txt);
        // The tip view doubles as the retry button handled in onClick.
        tipView.setOnClickListener(this);
        container = rootView.findViewById(R.id.kb_assistant_player_cotainer);

        // The live-room button is made visible only when the remote switch is on.
        if (TaoLiveOrangeConfig.isAssistantLiveRoomEnabled()) {
            View assistantLiveRoomBtnView = rootView.findViewById(R.id.kb_assistant_player_liveroom);
            assistantLiveRoomBtnView.setVisibility(View.VISIBLE);
        }

        rootView.setOnClickListener((v) -> {
            onRootClick(v);
        });
    }

    /**
     * Opens the live room for liveId through Nav; an empty or null id makes the tap do nothing.
     */
    private void onRootClick(View v) {
        if (!TextUtils.isEmpty(liveId)) {
            Nav.a(context).b(ActionUtils.getLiveUrl(liveId));
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Every call leaves a started player. On the first call initPlayer creates and starts it, then
     * the release/setup/start below restarts it, so the stream reloads on each resume. The loading
     * view stays up until onMediaStart or onMediaPlay hides it.
     */
    public void play() {
        if(mediaPlayer == null){
            initPlayer();
        }
        playing = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer.setup();
            loadingView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);

            mediaPlayer.start();
        }
    }

    /**
     * Releases playback but keeps the MediaPlayCenter object, so a later play can set it up again;
     * destroying it is left to release.
     */
    public void pause() {
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Final teardown. mediaPlayer still references the destroyed player afterwards, so a later
     * play would reuse it rather than build a new one. The keep-screen-on flag is cleared as well.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer.destroy();
        }
        destroyed=true;
        // The cast throws when the context is not an Activity; the catch makes clearing the flag
        // best effort.
        try {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
    }

    /**
     * Configures a muted, controller-less embedded player from the current LiveDataHolder video
     * info. Its view is inserted at index 0 of container, beneath any children the container
     * already has.
     */
    private void initPlayer() {
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayCenter(context);
            mediaPlayer.setUseBfrtc(useRealtimeTransport);
            mediaPlayer.setUseArtp(useRealtimeTransport);
            // If the converted media data is null, buildLiveInfo returns null and the player gets
            // no stream description.
            mediaPlayer.updateLiveMediaInfoData(buildLiveInfo(VideoInfoConverter.toMediaData(LiveDataHolder.getVideoInfo())));
            mediaPlayer.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
            mediaPlayer.setPlayerType(3);
            mediaPlayer.setScenarioType(0);
            mediaPlayer.setEmbedLivePlay(true);
            mediaPlayer.setNeedPlayControlView(false);
            mediaPlayer.setConfigGroup("MediaLive");
            mediaPlayer.setBusinessId("PelreRix");
            mediaPlayer.setUserId(Login.getUserId());
            mediaPlayer.mute(true);
            mediaPlayer.hideController();
            mediaPlayer.setup();
            loadingView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);

            mediaPlayer.start();
            mediaPlayer.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
            container.addView(mediaPlayer.getView(), 0, lp);
        }
    }

    /**
     * Copies the stream fields and each quality entry into the player's model. A null input yields
     * null, and a null or empty URL list leaves liveUrlList unset. For example, a list with two
     * qualities produces two QualityLiveItem objects in the same order.
     */
    private MediaLiveInfo buildLiveInfo(MediaData mediaData) {
        if (mediaData == null) {
            return null;
        }
        MediaLiveInfo tempLiveInfo = new MediaLiveInfo();
        tempLiveInfo.h265 = mediaData.h265;
        tempLiveInfo.rateAdapte = mediaData.rateAdapte;
        tempLiveInfo.anchorId = mediaData.anchorId;
        tempLiveInfo.liveId = mediaData.liveId;
        tempLiveInfo.mediaSourceType = mediaData.mediaSourceType;
        tempLiveInfo.edgePcdn = mediaData.edgePcdn;
        tempLiveInfo.mediaConfig = mediaData.mediaConfig;

        if(mediaData.liveUrlList!=null && mediaData.liveUrlList.size()>0){
            int urlListSize = mediaData.liveUrlList.size();
            tempLiveInfo.liveUrlList = new ArrayList<>();
            for(int i=0;i<urlListSize;i++){
                QualityLiveItem mediaLiveQuality = new QualityLiveItem();
                mediaLiveQuality.artpUrl = mediaData.liveUrlList.get(i).artpUrl;
                mediaLiveQuality.definition = mediaData.liveUrlList.get(i).definition;
                mediaLiveQuality.flvUrl = mediaData.liveUrlList.get(i).flvUrl;
                mediaLiveQuality.h265Url = mediaData.liveUrlList.get(i).h265Url;
                mediaLiveQuality.hlsUrl = mediaData.liveUrlList.get(i).hlsUrl;
                mediaLiveQuality.artpUrl = mediaData.liveUrlList.get(i).artpUrl;
                mediaLiveQuality.name = mediaData.liveUrlList.get(i).name;
                mediaLiveQuality.replayUrl = mediaData.liveUrlList.get(i).replayUrl;
                mediaLiveQuality.videoUrl = mediaData.liveUrlList.get(i).videoUrl;
                mediaLiveQuality.wholeH265ArtpUrl = mediaData.liveUrlList.get(i).wholeH265ArtpUrl;
                mediaLiveQuality.wholeH265FlvUrl = mediaData.liveUrlList.get(i).wholeH265FlvUrl;
                mediaLiveQuality.bfrtcUrl = mediaData.liveUrlList.get(i).bfrtcUrl;
                mediaLiveQuality.unit = mediaData.liveUrlList.get(i).unit;
                mediaLiveQuality.unitType = mediaData.liveUrlList.get(i).unitType;

                tempLiveInfo.liveUrlList.add(mediaLiveQuality);
            }
        }

        return tempLiveInfo;
    }

    /**
     * Playback has begun, so both the spinner and the retry tip are hidden.
     */
    @Override
    public void onMediaStart() {
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPause(boolean realPause) {

    }

    @Override
    public void onMediaPlay() {
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onMediaSeekTo(int i) {

    }

    @Override
    public void onMediaComplete() {

    }

    /**
     * Any error code other than -10205 turns the realtime transports off for the next tip retry.
     * The loading view is replaced by the tip so the user can retry.
     */
    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int code, int code1) {
        if (code != -10205) {
            useRealtimeTransport=false;
        }
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        // Keep-screen-on is added only while not destroyed; the Activity cast is guarded as in
        // release.
        try {
            if (destroyed) {
                return;
            }
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {

        }
    }

    /**
     * Only the loading view is hidden; the tip keeps whatever state it had.
     */
    @Override
    public void onMediaClose() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra, long ext, Object obj) {

    }

    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }

    @Override
    public void onMediaProgressChanged(int position, int buffer, int duration) {

    }

    /**
     * Retry from the tip: rebuilds the player with the current transport choice, unless release
     * has already run.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kb_assistant_player_txt
                && !destroyed) {
            mediaPlayer.release();
            mediaPlayer.setUseArtp(useRealtimeTransport);
            mediaPlayer.setUseBfrtc(useRealtimeTransport);
            mediaPlayer.setup();
            loadingView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            // The video info is read again here, so a changed LiveDataHolder value takes effect on
            // this retry.
            mediaPlayer.updateLiveMediaInfoData(buildLiveInfo(VideoInfoConverter.toMediaData(LiveDataHolder.getVideoInfo())));
            mediaPlayer.start();
        }
    }
}
