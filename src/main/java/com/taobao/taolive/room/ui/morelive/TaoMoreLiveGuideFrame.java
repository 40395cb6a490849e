/*
 * Shows a one-off guide image over the live room when the stub is created, then fades it in, holds
 * it, fades it out over six seconds and hides it. Display is gated in order by feature switches, a
 * shown-at timestamp kept in shared preferences, the presence of a guide image URL, and the device
 * level and orientation. The timestamp is saved before the image and device checks, so those later
 * returns still restart the waiting interval. The image view field is shared between the inflate
 * step and the animator callbacks.
 */
package com.taobao.taolive.room.ui.morelive;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TaoLiveRoomSharedPreferencesHelper;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * 更多直播引导卡
 */
public class TaoMoreLiveGuideFrame extends ViewComponent {
    /**
     * Preference key holding the millisecond time the guide was last allowed to show.
     */
    private static final String sSharedPreferencesKey = "SharedPreferencesKey";
    /**
     * Assigned only after the layout is inflated, so the animator callback checks it for null.
     */
    private AliUrlImageView aliUrlImageView;

    public TaoMoreLiveGuideFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            if (PelreRixGlobals.useNewMoreLive() && !TaoLiveConfig.closeMoreLiveGuide() && !PelreRixGlobals.disableHorizontalScroll) {
                // The configured interval is in seconds; zero or a negative value falls back to
                // 3600 seconds.
                long showFrequency = TaoLiveConfig.getMoreLiveGuideEntryShowFrequency();
                if (showFrequency <= 0) {
                    // 默认1小时
                    showFrequency = 60 * 60;
                }
                long currentMillis = System.currentTimeMillis();
                long sharedCurrentMillis = TaoLiveRoomSharedPreferencesHelper.getLong(sSharedPreferencesKey);
                // With an interval of 3600 the window is 3,600,000 ms; if the stored time is
                // 1,800,000 ms before now, the difference is below the window and nothing is
                // shown.
                if (currentMillis - sharedCurrentMillis < showFrequency * 1000L) {
                    // 频率控制
                    return;
                }
                // Written before the image, device level and landscape checks, so a skipped
                // display after this point still counts as a show.
                TaoLiveRoomSharedPreferencesHelper.setLong(sSharedPreferencesKey, currentMillis);
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo == null || videoInfo.moreLiveTips == null || TextUtils.isEmpty(videoInfo.moreLiveTips.picTip)) {
                    // 没有引导图时不显示引导卡
                    return;
                }
                if (PelreRixGlobals.getDeviceLevel() == 2 || PelreRixGlobals.sLandScape) {
                    // 设备等级为2或横屏时不显示
                    return;
                }
                // The layout has to be set before inflate; a ViewStub can be inflated only once.
                viewStub.setLayoutResource(R.layout.taolive_more_live_guide_layout);
                mContainer = viewStub.inflate();
                mContainer.setVisibility(View.VISIBLE);
                aliUrlImageView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_more_live_guide_image);
                aliUrlImageView.setMaxLoopCount(1);
                aliUrlImageView.setSkipAutoSize(true);
                aliUrlImageView.setImageUrl(videoInfo.moreLiveTips.picTip);
                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                // Only applied when the parent is a RelativeLayout. Example: if the max width is
                // 1080 px and 210 dp converts to 630 px, the top margin is 432 - 630 = -198 px.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).topMargin = ((int) (AndroidUtils.getScreenMaxWidth() * 0.4)) - AndroidUtils.dip2px(mContext, 210);
                }
                // Animates an int from 0 to 6000 over 6000 ms; the update listener uses the first
                // and last 500 units for the fades.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 6000);
                valueAnimator.setDuration(6000L);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation == null || aliUrlImageView == null) {
                            return;
                        }
                        Integer animatedValueInt = ((Integer) animation.getAnimatedValue());
                        if (animatedValueInt == null) {
                            return;
                        }
                        // Fade-in: a value of 250 gives alpha 0.5. Values from 500 to 5500 leave
                        // alpha as last set.
                        if (animatedValueInt < 500) {
                            aliUrlImageView.setAlpha(animatedValueInt / 500F);
                        } else if (animatedValueInt > 5500) {
                            aliUrlImageView.setAlpha((6000 - animatedValueInt) / 500F);
                        }
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending and cancelling both hide the whole container, so the guide never
                        // stays on screen after the animator stops.
                        if (mContainer != null) {
                            mContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (mContainer != null) {
                            mContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            }
        }
    }

}
