/*
 * Shows a cover picture for the current pre-live entry from PelreRixGlobals when that entry has no
 * tidbits video, and otherwise forwards the entry on EventBus2 so a video can be played instead.
 * onCreateView inflates the layout, sizes the cover and atmosphere images in initViews, then
 * either hides or calls show. show queues a one-shot Handler callback that runs hide after the
 * configured number of seconds, posts a play-start event and stamps mStartTime. hide posts the
 * play-end event and tracks the picture play from that stamp. onClickPlay switches between the
 * picture path and the video path for a newly chosen entry.
 */
package com.taobao.taolive.room.ui.fandom;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewStub;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;

public class FandomEnterFrame extends ViewComponent {
    private AliUrlImageView mCover;
    /**
     * Runs only the auto-hide callback; show, onClickPlay and onDestroy each clear it first, so at
     * most one hide is queued at a time.
     */
    private Handler mHandler;
    /**
     * Uptime in milliseconds when the picture was last shown, used as the start of each tracked
     * play; zero until show first runs.
     */
    private long mStartTime;

    public FandomEnterFrame(Context context, boolean isLand) {
        super(context, isLand);
        this.mHandler = new Handler();
    }

    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_fandom_enter_frame);
            this.mContainer = viewStub.inflate();
            initViews();
            FandomPreLiveInfo currFandomPreLiveInfo = PelreRixGlobals.getCurFandomLive();
            // A null entry hides only; an entry with a non-empty tidbitsUrl hides and forwards
            // itself on update_video_url; only an entry with an empty URL reaches show.
            if (currFandomPreLiveInfo == null || !StringUtil.isEmpty(currFandomPreLiveInfo.tidbitsUrl)) {
                // super.hide() rather than this.hide(), so no play-end event or picture tracking
                // is sent for a picture that was never shown.
                super.hide();
                if (currFandomPreLiveInfo != null && !StringUtil.isEmpty(currFandomPreLiveInfo.tidbitsUrl)) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.update_video_url", currFandomPreLiveInfo);
                    return;
                }
                return;
            }
            show();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void show() {
        super.show();
        if (this.mHandler != null) {
            // Clearing first restarts the countdown when show runs again from onClickPlay, instead
            // of stacking two hide callbacks.
            this.mHandler.removeCallbacksAndMessages(null);
            // The delay is configured in seconds, so a value of 5 gives 5000 ms before hide runs.
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    FandomEnterFrame.this.hide();
                }
            }, TaoLiveConfig.fandomImageShowTime() * 1000);
        }
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.video_play_start", this.mContainer);
        this.mStartTime = SystemClock.uptimeMillis();
    }

    public void hide() {
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.video_play_end", this.mContainer);
        TrackUtils.trackFandomPlay(this.mStartTime, "picture", PelreRixGlobals.getCurFandomLive());
    }

    public void onClickPlay(FandomPreLiveInfo fandomLiveInfo) {
        if (fandomLiveInfo != null) {
            if (StringUtil.isEmpty(fandomLiveInfo.tidbitsUrl)) {
                // A visible picture has its play tracked before show resets mStartTime for the new
                // cover.
                if (this.mContainer != null && this.mContainer.getVisibility() == View.VISIBLE) {
                    TrackUtils.trackFandomPlay(this.mStartTime, "picture", fandomLiveInfo);
                }
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.hide_video_layer", fandomLiveInfo);
                setCoverImageUrl(fandomLiveInfo.coverImg);
                show();
                return;
            }
            // The entry has a video: close any visible picture play, hide the container directly,
            // cancel the auto-hide, then hand the entry on through update_video_url.
            if (this.mContainer != null) {
                if (this.mContainer.getVisibility() == View.VISIBLE) {
                    TrackUtils.trackFandomPlay(this.mStartTime, "picture", fandomLiveInfo);
                }
                this.mContainer.setVisibility(View.GONE);
            }
            if (this.mHandler != null) {
                this.mHandler.removeCallbacksAndMessages(null);
            }
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.update_video_url", fandomLiveInfo);
        }
    }

    private void initViews() {
        // These defaults are for screens with a display cutout; all six are replaced below when
        // sIsDisplayCutout is false, e.g. the cover shrinks from 300 dp to 262 dp square.
        int coverTopMargin = AndroidUtils.dip2px(this.mContext, 31.0f);
        int coverWidth = AndroidUtils.dip2px(this.mContext, 300.0f);
        int coverMarginTop = AndroidUtils.dip2px(this.mContext, 209.5f);
        int atmosphereWidth = AndroidUtils.dip2px(this.mContext, 255.0f);
        int atmosphereHeight = AndroidUtils.dip2px(this.mContext, 190.0f);
        int atmosphereTopMargin = AndroidUtils.dip2px(this.mContext, 94.5f);
        if (!PelreRixGlobals.sIsDisplayCutout) {
            coverTopMargin = AndroidUtils.dip2px(this.mContext, 27.0f);
            coverWidth = AndroidUtils.dip2px(this.mContext, 262.0f);
            coverMarginTop = AndroidUtils.dip2px(this.mContext, 173.0f);
            atmosphereWidth = AndroidUtils.dip2px(this.mContext, 223.0f);
            atmosphereHeight = AndroidUtils.dip2px(this.mContext, 157.0f);
            atmosphereTopMargin = AndroidUtils.dip2px(this.mContext, 73.0f);
        }
        this.mCover = (AliUrlImageView) this.mContainer.findViewById(R.id.taolive_fandom_cover_image);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.mCover.getLayoutParams();
        if (params != null) {
            // Width and height both take coverWidth, so the cover stays square; coverTopMargin is
            // not a margin here and is only passed to setRoundeCornerView.
            params.setMargins(0, coverMarginTop, 0, 0);
            params.width = coverWidth;
            params.height = coverWidth;
        }
        this.mCover.setLayoutParams(params);
        this.mCover.setRoundeCornerView(coverWidth, coverWidth, coverTopMargin, 0, 0);
        // The cover URL is loaded even if onCreateView then hides the frame, so the image is
        // already set if onClickPlay later shows it.
        FandomPreLiveInfo liveInfo = PelreRixGlobals.getCurFandomLive();
        if (liveInfo != null) {
            setCoverImageUrl(liveInfo.coverImg);
        }
        AliUrlImageView atmosphereIV = (AliUrlImageView) this.mContainer.findViewById(R.id.taolive_fandom_atmosphere_view);
        atmosphereIV.setImageUrl(TaoLiveConfig.fandomImageAtmosphere());
        ConstraintLayout.LayoutParams atmosphereParams = (ConstraintLayout.LayoutParams) atmosphereIV.getLayoutParams();
        if (atmosphereParams != null) {
            atmosphereParams.setMargins(0, atmosphereTopMargin, 0, 0);
            atmosphereParams.width = atmosphereWidth;
            atmosphereParams.height = atmosphereHeight;
        }
        atmosphereIV.setLayoutParams(atmosphereParams);
    }

    /**
     * Empty URLs and calls made before initViews has found the cover are ignored, leaving the
     * previous image in place.
     */
    private void setCoverImageUrl(String url) {
        if (this.mCover != null && !StringUtil.isEmpty(url)) {
            this.mCover.setImageUrl(url);
        }
    }
}
