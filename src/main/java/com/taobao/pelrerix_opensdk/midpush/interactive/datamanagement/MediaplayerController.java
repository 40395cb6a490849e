/*
 * Embeds a muted live-stream player in an inflated layout, with a loading indicator and a retry
 * label whose visibility follows the player's lifecycle callbacks. The player is built on the
 * first onResume from the video info held in PelreRixGlobals, converted into a MediaLiveInfo. Its
 * view is inserted beneath the container's other children. onResume and a retry click both release
 * the player and set it up again before starting, while onPause only releases it and onDestroy
 * also destroys it. Tapping the content view opens the live URL for the id when one is set.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taolive.sdk.ui.media.MediaData;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.VideoInfoConverter;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaplayerController implements View.OnClickListener, IMediaPlayLifecycleListener {

    /**
     * Stays null until the first onResume builds it through initPlayer.
     */
    public MediaPlayCenter mMediaPlayCenter;
    /**
     * Set true by onResume and false by onPause.
     */
    boolean mResume;

    /**
     * Container from the layout; the player view is added to it at index 0, so the layout's other
     * children draw above the video.
     */
    public FrameLayout mRoot;
    public Context mContext;

    private View mContentView;
    private View mLoadingView;
    private View mRetryView;

    private String mLiveId;

    /**
     * Set by onDestroy; after that retry clicks are ignored and errors no longer change window
     * flags.
     */
    private boolean mDestroyed;

    /**
     * Starts true and feeds both setUseBfrtc and setUseArtp; an error other than -10205 clears it
     * and nothing sets it back, so every later retry runs with both off.
     */
    private boolean mUseBfrtc = true;

    private String mPageName;

    /**
     * Inflates the layout without a parent, so the caller must attach getView() itself; the player
     * is not created here.
     */
    public MediaplayerController(Context context, String liveId, String pageName){
        mContext = context;
        mLiveId = liveId;
        mPageName = pageName;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_assistant_player_layout, null);
        mLoadingView = mContentView.findViewById(R.id.kb_assistant_player_loading);
        mRetryView = mContentView.findViewById(R.id.kb_assistant_player_txt);
        mRetryView.setOnClickListener(this);
        mRoot = mContentView.findViewById(R.id.kb_assistant_player_cotainer);
        // The live-room element keeps its layout default visibility unless the remote switch
        // enables it.
        if (OrangeUtils.enableAssistantLiveRoom()) {
            mContentView.findViewById(R.id.kb_assistant_player_liveroom).setVisibility(View.VISIBLE);
        }

        // A tap on the content view with an empty or null live id does nothing.
        mContentView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mLiveId)) {
                Nav.from(mContext).toUri(ActionUtils.getLiveUrl(mLiveId));
            }
        });
    }

    public View getView() {
        return mContentView;
    }

    /**
     * On the first call initPlayer already sets up and starts the player, and the block below then
     * releases and starts it once more; later calls only do that restart.
     */
    public void onResume() {
        if (mMediaPlayCenter == null) {
            initPlayer();
        }

        mResume = true;

        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        }

    }

    public void onPause() {
        mResume = false;
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
        }
    }

    /**
     * Release runs before destroy; if the context is not an Activity the cast throws and is
     * swallowed, leaving the window flags as they were.
     */
    public void onDestroy() {
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
        }

        mDestroyed = true;
        try {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
    }

    /**
     * All configuration is applied before setup and start, the lifecycle listener is attached
     * after start, and the view then fills the container at index 0, centred.
     */
    private void initPlayer() {
        if (mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(mContext);
            mMediaPlayCenter.setUseBfrtc(mUseBfrtc);
            mMediaPlayCenter.setUseArtp(mUseBfrtc);
            // convert yields null when the video info converts to null MediaData, so the player
            // then gets no live media info.
            mMediaPlayCenter.updateLiveMediaInfoData(convert(VideoInfoConverter.toMediaData(PelreRixGlobals.getVideoInfo())));
            mMediaPlayCenter.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
            mMediaPlayCenter.setPlayerType(3);
            mMediaPlayCenter.setScenarioType(0);
            mMediaPlayCenter.setEmbedLivePlay(true);
            mMediaPlayCenter.setNeedPlayControlView(false);
            mMediaPlayCenter.setConfigGroup("MediaLive");
            mMediaPlayCenter.setBusinessId("PelreRix");
            mMediaPlayCenter.setUserId(Login.getUserId());
            mMediaPlayCenter.mute(true);
            mMediaPlayCenter.hideController();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();

            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mRoot.addView(mMediaPlayCenter.getView(), 0, params);
        }
    }

    /**
     * Copies the stream fields one by one; liveUrlList stays unset when the source list is null or
     * empty, otherwise each source entry becomes one QualityLiveItem in the same order, e.g. 3
     * entries give 3 items.
     */
    private MediaLiveInfo convert(MediaData data) {
        if (data == null) {
            return null;
        }
        MediaLiveInfo mediaInfo = new MediaLiveInfo();
        mediaInfo.h265 = data.h265;
        mediaInfo.rateAdapte = data.rateAdapte;
        mediaInfo.anchorId = data.anchorId;
        mediaInfo.liveId = data.liveId;
        mediaInfo.mediaSourceType = data.mediaSourceType;
        mediaInfo.edgePcdn = data.edgePcdn;
        mediaInfo.mediaConfig = data.mediaConfig;
        if (data.liveUrlList != null && data.liveUrlList.size() > 0) {
            int l = data.liveUrlList.size();
            mediaInfo.liveUrlList = new ArrayList<QualityLiveItem>();
            for (int i = 0; i < l; i++) {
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
                mediaInfo.liveUrlList.add(item);
            }
        }
        return mediaInfo;
    }

    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra, long ext, Object obj) {
    }

    /**
     * Playing and starting both hide the loading and retry overlays.
     */
    @Override
    public void onMediaPlay() {
        mLoadingView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
    }

    @Override
    public void onMediaPause(boolean b) {
    }

    @Override
    public void onMediaSeekTo(int i) {
    }

    @Override
    public void onMediaStart() {
        mLoadingView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
    }

    @Override
    public void onMediaComplete() {
    }

    /**
     * Code -10205 keeps the current flag, and any other code clears mUseBfrtc for the next retry;
     * either way loading is hidden and retry shown. The keep-screen-on flag is added only while
     * not destroyed, and a non-Activity context is ignored.
     */
    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (what != -10205) {
            mUseBfrtc = false;
        }
        mLoadingView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
        try {
            if (mDestroyed) {
                return;
            }
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
    }

    /**
     * Only the loading view is hidden; the retry label keeps whatever state it had.
     */
    @Override
    public void onMediaClose() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }

    @Override
    public void onMediaProgressChanged(int position, int buffer, int duration) {

    }

    /**
     * Retry rebuilds playback: release, reapply the current flags, setup, show loading, reload
     * media info from the globals, then start.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kb_assistant_player_txt && !mDestroyed) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setUseArtp(mUseBfrtc);
            mMediaPlayCenter.setUseBfrtc(mUseBfrtc);
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.updateLiveMediaInfoData(convert(VideoInfoConverter.toMediaData(PelreRixGlobals.getVideoInfo())));
            mMediaPlayCenter.start();
        }
    }
}
