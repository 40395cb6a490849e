/*
 * Drives the gift-style PK progress bar. After decorate inflates and binds the layout, it shows
 * both sides' raw counts, a countdown that switches to a fixed end text and icon at zero, and an
 * animated indicator image that tracks the split between the two counts on a 0–1000 bar. When
 * either count is positive, onTimeUpdate does not let a count fall below the value last stored by
 * updateTimer. The indicator is moved through setIndicatorPosition, which edits its layout params
 * at once but applies them in a task posted to the view. calculateTimes keys the own score by the
 * current live id and the other by userId.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameResultModel;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * PK打礼物样式的进度条模块
 */

public class PKGiftProgressView extends BasePkController {

    private TUrlImageView indicatorBg;
    private ProgressBar progressBar;
    private ImageView countdownIcon;
    private ImageView endIcon;
    private TextView myScoreText;
    private TextView otherScoreText;
    private TextView countdownText;
    private RelativeLayout progressLayout;

    public PKGiftProgressView(Context context) {
        super(context);
    }

    @Override
    public View decorate(View wrappedComponent) {
        if (wrappedComponent instanceof ViewStub) {
            ViewStub stub = (ViewStub) wrappedComponent;
            stub.setLayoutResource(R.layout.tb_anchor_pk_gift_progress_layout);
            contentView = stub.inflate();
            bindViews();
        }
        return contentView;
    }

    /**
     * Nothing to refresh in this view; onTimeUpdate still calls it after each update.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void onTick(long second) {
        if (countdownText != null) {
            // At zero, the text becomes a fixed literal instead of formatTime(0); any other second
            // count is formatted.
            countdownText.setText(0 == second ? "\u60e9\u7f5a" : formatTime(second));
        }

        // At zero, the countdown icon is swapped for the end icon. Only countdownIcon is
        // null-checked, and bindViews sets both icons together.
        if (countdownIcon != null && 0 == second) {
            countdownIcon.setVisibility(View.GONE);
            endIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTimer(long startTime, long endTime) {
        // Stores the two counts, which onTimeUpdate uses as floors on its next call, then shows
        // them without labels.
        this.startTime = startTime;
        this.endTime = endTime;
        if (myScoreText != null) {
            myScoreText.setText(CountFormatter.formatCount(startTime));
            myScoreText.setVisibility(View.VISIBLE);
        }
        if (otherScoreText != null) {
            otherScoreText.setText(CountFormatter.formatCount(endTime));
            otherScoreText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimeUpdate(long startTime, long endTime) {
        if (progressBar != null && (startTime > 0 || endTime > 0)) {
            // Each side is raised to its last stored value so a count never drops on screen:
            // stored 200/100 and incoming 150/120 become 200/120.
            if (startTime < this.startTime) {
                startTime = this.startTime;
            }
            if (endTime < this.endTime) {
                endTime = this.endTime;
            }
            // Own share on a 0–1000 scale: with 200 and 120 that is 1000*200/320 = 625, which is
            // inside the 135..865 clamp below.
            int progress = (int) (1000L * startTime * 1.0f / (startTime + endTime));
            if (progress < 135) {
                progress = 135;
            } else if (progress > 865) {
                progress = 865;
            }

            int currentProgress = progressBar.getSecondaryProgress();
            animateProgress(progressBar, currentProgress, progress);

            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setSecondaryProgress(500);
                // The midpoint here uses half the screen width, the same basis bindViews uses,
                // whereas animated frames use the bar's width.
                int progressWidth = (int) (SystemUtils.getScreenWidth(context) * 1.0f / 1000.0f * 500);
                setIndicatorPosition(progressWidth);
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Stores the counts the bar was computed from: raised on the first branch, raw on the
        // second. A zero update therefore resets the floors.
        updateTimer(startTime, endTime);
        refresh();
    }

    /**
     * Own score is keyed by the live id from LiveDataHolder and the other score by userId, and a
     * missing key leaves 0. Any exception, such as a null video info or score map, is printed, and
     * the values read so far are kept.
     */
    @Override
    protected Pair<Long, Long> calculateTimes(PKGameModel pkGameModel) {
        long start = 0;
        long end = 0;
        if (pkGameModel != null && pkGameModel.gameResult != null) {
            try {
                PKGameResultModel gameResultModel = pkGameModel.gameResult;

                String linkLiveId = LiveDataHolder.getVideoInfo().liveId;
                if (!TextUtils.isEmpty(linkLiveId) && gameResultModel.score.containsKey(linkLiveId)) {
                    start = gameResultModel.score.get(linkLiveId);
                }

                if (!TextUtils.isEmpty(this.userId) && gameResultModel.score.containsKey(userId)) {
                    end = gameResultModel.score.get(userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(start, end);
    }

    /**
     * Binds the views and loads the indicator image with a success listener. It then puts the bar
     * at 500 with the indicator at half the screen width.
     */
    private void bindViews() {
        myScoreText = contentView.findViewById(R.id.taolive_pk_gift_myanchor_score);
        otherScoreText = contentView.findViewById(R.id.taolive_pk_gift_otheranchor_score);
        countdownIcon = contentView.findViewById(R.id.taolive_pk_gift_countdown_icon);
        endIcon = contentView.findViewById(R.id.taolive_pk_gift_end_icon);
        countdownText = contentView.findViewById(R.id.taolive_pk_gift_progress_countdown_view);
        progressBar = contentView.findViewById(R.id.taolive_pk_gift_progressbar);
        indicatorBg = contentView.findViewById(R.id.taolive_pk_gift_progress_indicator_bg);

        // The listener acts only on a drawable of the checked type, calling a(Integer.MAX_VALUE)
        // and then b() on it. It returns false in every case.
        indicatorBg.succListener(new com.taobao.phenix.g.a.b_2() {
            @Override
            public boolean onHappen(com.taobao.phenix.g.a.e event) {
                com.taobao.phenix.g.a.g successEvent = (com.taobao.phenix.g.a.g) event;
                BitmapDrawable drawable = successEvent.a();
                if (drawable instanceof com.taobao.phenix.animate.b_2) {
                    ((com.taobao.phenix.animate.b_2) drawable).a(Integer.MAX_VALUE);
                    ((com.taobao.phenix.animate.b_2) drawable).b();
                }
                return false;
            }
        });
        indicatorBg.setSkipAutoSize(true);
        indicatorBg.setImageUrl(com.taobao.phenix.request.d.b("taolive_pk_mid_lightning.png"));
        progressLayout = contentView.findViewById(R.id.taolive_linklive_pk_gift_progress_layout);

        progressBar.setSecondaryProgress(500);
        int progressWidth = (int) (SystemUtils.getScreenWidth(context) / 2f);
        setIndicatorPosition(progressWidth);
    }

    /**
     * Always animates over 500 ms from the value currently drawn. Each frame sets the secondary
     * progress and maps it to width × value/1000 pixels for the indicator.
     */
    private void animateProgress(final ProgressBar progress, int previousValue, int currentValue) {
        if (progress != null) {

            ValueAnimator animator = ValueAnimator.ofInt(previousValue, currentValue).setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    String value = String.valueOf(animation.getAnimatedValue());
                    if (!TextUtils.isEmpty(value)) {
                        int progressValue = Integer.valueOf(value);
                        progress.setSecondaryProgress(progressValue);
                        int progressWidth = (int) (progressBar.getWidth() * 1.0f / 1000.0f * progressValue);
                        setIndicatorPosition(progressWidth);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Centres the indicator on progressWidth by subtracting half of dip2px(20). The params object
     * changes right away, but it is set on the view only in a posted task, so the new margin takes
     * effect on a later pass of the UI queue.
     */
    private void setIndicatorPosition(int progressWidth) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorBg.getLayoutParams();
        layoutParams.leftMargin = progressWidth - DensityUtils.dip2px(context, 20) / 2;
        indicatorBg.post(() -> applyIndicatorParams(layoutParams));
    }

    private void applyIndicatorParams(RelativeLayout.LayoutParams layoutParams) {
        indicatorBg.setLayoutParams(layoutParams);
    }
}
