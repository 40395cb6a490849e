/*
 * Drives the anchor-side PK progress bar. It inflates a layout into a ViewStub, then shows both
 * sides' scores, a countdown and an optional topic, and moves a small indicator along the bar to
 * mark the split between the two scores. decorate must run first, because it binds every view the
 * other methods touch, and the update methods null-check only some of them. onTimeUpdate turns the
 * two scores into a secondary-progress value out of 1000, moves the bar and indicator there, then
 * rewrites the score texts, side icons and topic. calculateTimes reads the score pair from the
 * game result, keyed by the logged-in user and by the tail of linkId.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameResultModel;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

/**
 * 主播PK时的进度条模块
 */
public class PKAnchorProgressView extends BasePkController {

    private ImageView leftAnchorView;
    private ImageView rightAnchorView;
    private ProgressBar progressBar;
    private FrameLayout progressIndicator;
    private ImageView indicatorBg;
    private TextView myScoreText;
    private TextView otherScoreText;
    private TextView topicText;
    private TextView countdownText;
    private RelativeLayout progressLayout;

    /**
     * When true, animateProgress jumps the bar and indicator straight to the target instead of
     * running the 500 ms animation; it starts as false.
     */
    private boolean noAnimation = false;

    public PKAnchorProgressView(Context context) {
        super(context);
    }

    /**
     * Only a ViewStub is inflated and bound; for any other view, the current contentView is
     * returned unchanged and no views are bound.
     */
    @Override
    public View decorate(View wrappedComponent) {
        if (wrappedComponent instanceof ViewStub) {
            ViewStub stub = (ViewStub) wrappedComponent;
            stub.setLayoutResource(R.layout.tb_anchor_pk_progress_layout);
            contentView = stub.inflate();
            bindViews();
        }
        return contentView;
    }

    /**
     * The base handler runs before the icons are swapped, so updateIndicatorIcon runs after
     * whatever the base does with the new type.
     */
    @Override
    public void onGameTypeChanged(int gameType) {
        super.onGameTypeChanged(gameType);
        updateIndicatorIcon();
    }

    @Override
    public void onTick(long second) {
        if (countdownText != null) {
            countdownText.setText(formatTime(second));
        }
    }

    @Override
    public void refresh() {
        if (topicText != null) {
            // The topic row is hidden when status is empty or equals the fixed literal compared
            // here; any other status is shown as it is.
            if (!TextUtils.isEmpty(status) && !status.equals("\u65e0\u4e3b\u9898")) {
                topicText.setText(status);
                topicText.setVisibility(View.VISIBLE);
            } else {
                topicText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The two values are rendered as scores: startTime is the own side and endTime the other side,
     * each passed through CountFormatter. The two format strings take the label and the count in
     * opposite orders.
     */
    @Override
    public void updateTimer(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (myScoreText != null) {
            myScoreText.setText(String.format(context.getString(R.string.taolive_pk_my_anchor_score), getScoreLabel(), CountFormatter.formatCount(startTime)));
            myScoreText.setVisibility(View.VISIBLE);
        }
        if (otherScoreText != null) {
            otherScoreText.setText(String.format(context.getString(R.string.taolive_pk_other_anchor_score), CountFormatter.formatCount(endTime), getScoreLabel()));
            otherScoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Types 2 and 4 share one label, type 1 gets another, and any other type yields null.
     */
    protected String getScoreLabel() {
        switch (gameType) {
            case 1:
                return "\u79cd\u8349";
            case 2:
                return "\u4eba\u6c14";
            case 4:
                return "\u4eba\u6c14";
            default:
                return null;
        }
    }

    @Override
    public void onTimeUpdate(long startTime, long endTime) {
        // The bar is filled from the scores only when at least one of them is positive; with both
        // zero it takes the else branch and sits at the midpoint.
        if (progressBar != null && (startTime > 0 || endTime > 0)) {
            // Own share of the total on a 0–1000 scale, computed in float: scores 300 and 100 give
            // 1000*300/400 = 750.
            int progress = (int) (1000L * startTime * 1.0f / (startTime + endTime));
            // Clamped to 135..865 so neither side ever looks empty: 50 against 950 gives 50, which
            // is raised to 135.
            if (progress < 135) {
                progress = 135;
            } else if (progress > 865) {
                progress = 865;
            }
            // The animation starts from the secondary progress currently drawn, so each update
            // continues from the last shown value.
            int currentProgress = progressBar.getSecondaryProgress();
            animateProgress(progressBar, currentProgress, progress);

            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setSecondaryProgress(500);
                // Indicator x is bar width × 500/1000, which is half the width: on a 600 px bar
                // that is 300.
                int progressWidth = (int) (progressBar.getWidth() * 1.0f / 1000.0f * 500);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
                // Half of the dip2px(6) offset is subtracted so the indicator is centred on that
                // point instead of starting at it.
                layoutParams.leftMargin = progressWidth - DensityUtils.dip2px(context, 6) / 2;
                progressIndicator.setLayoutParams(layoutParams);
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Labels, icons and topic are refreshed on both branches, after the bar, using the raw
        // scores.
        updateTimer(startTime, endTime);
        updateIndicatorIcon();
        refresh();
    }

    /**
     * Returns (own score, other score), each 0 when its key is absent. The own key is the
     * logged-in user id. The other key is the part of linkId after its last underscore, so
     * "abc_123" gives "123"; the whole linkId is used when the underscore is missing or at
     * position 0. Any exception while reading, such as a null score map, is printed, and the
     * values set so far are kept.
     */
    @Override
    protected Pair<Long, Long> calculateTimes(PKGameModel pkGameModel) {
        long start = 0;
        long end = 0;
        if (pkGameModel != null && pkGameModel.gameResult != null) {
            try {
                PKGameResultModel gameResultModel = pkGameModel.gameResult;
                String userId = Login.getUserId();
                if (!TextUtils.isEmpty(userId) && gameResultModel.score.containsKey(userId)) {
                    start = gameResultModel.score.get(userId);
                }

                if (!TextUtils.isEmpty(this.linkId)) {
                    String key;
                    int index = this.linkId.lastIndexOf("_");
                    if (index > 0) {
                        key = this.linkId.substring(index + 1);
                    } else {
                        key = this.linkId;
                    }
                    if (gameResultModel.score.containsKey(key)) {
                        end = gameResultModel.score.get(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(start, end);
    }

    /**
     * Looks up every child view and starts the indicator background animation loaded from
     * resources. It then places the bar and indicator at the midpoint.
     */
    private void bindViews() {
        leftAnchorView = contentView.findViewById(R.id.taolive_linklive_pk_left_anchor);
        myScoreText = contentView.findViewById(R.id.taolive_pk_myanchor_score);
        otherScoreText = contentView.findViewById(R.id.taolive_pk_otheranchor_score);
        rightAnchorView = contentView.findViewById(R.id.taolive_linklive_pk_right_anchor);
        countdownText = contentView.findViewById(R.id.taolive_pk_progress_countdown_view);
        topicText = contentView.findViewById(R.id.taolive_pk_progress_pk_topic);
        progressBar = contentView.findViewById(R.id.taolive_pk_progressbar);
        progressIndicator = contentView.findViewById(R.id.taolive_pk_progress_indicator);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.taolive_anchor_pk_progress_indicator_anim);
        indicatorBg = contentView.findViewById(R.id.taolive_pk_progress_indicator_bg);
        indicatorBg.startAnimation(animation);
        progressLayout = contentView.findViewById(R.id.taolive_linklive_pk_progress_layout);

        // Starts balanced at 500 of 1000, the same as the no-score branch of onTimeUpdate.
        progressBar.setSecondaryProgress(500);
        // progressBar 和 progressIndicator 的宽度是不一致的，progressIndicator需要减去自身的宽度才为 progressBar的中间位置
        int progress = progressBar.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
        layoutParams.leftMargin = progress / 2 - DensityUtils.dip2px(context, 6) / 2;
        progressIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Types 2 and 4 show the favor icon on both sides, and every other type shows the cart icon.
     * Both image views must already be bound by decorate.
     */
    private void updateIndicatorIcon() {
        if (gameType == 2) {
            leftAnchorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
            rightAnchorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
        } else if (gameType == 4) {
            leftAnchorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
            rightAnchorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
        } else {
            leftAnchorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_cart);
            rightAnchorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_cart);
        }
    }

    /**
     * Moves the bar's secondary progress from previousValue to currentValue and keeps the
     * indicator's left margin at the matching pixel position. It does this either at once or over
     * a 500 ms ease-in-out animation.
     */
    private void animateProgress(final ProgressBar progress, int previousValue, int currentValue) {
        if (progress != null) {
            if (noAnimation) {
                progress.setSecondaryProgress(currentValue);
                int progressWidth = (int) (progressBar.getWidth() * 1.0f / 1000.0f * currentValue);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
                layoutParams.leftMargin = progressWidth - DensityUtils.dip2px(context, 6) / 2;
                progressIndicator.setLayoutParams(layoutParams);
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(previousValue, currentValue).setDuration(500);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value animated by ofInt is turned into text and parsed back to an
                        // int before use.
                        String value = String.valueOf(animation.getAnimatedValue());
                        if (!TextUtils.isEmpty(value)) {
                            int progressValue = Integer.valueOf(value);
                            progress.setSecondaryProgress(progressValue);
                            // Same mapping as the midpoint case: width × value/1000, minus half
                            // the dip2px(6) offset. It is recomputed every frame so the indicator
                            // follows the bar.
                            int progressWidth = (int) (progressBar.getWidth() * 1.0f / 1000.0f * progressValue);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
                            layoutParams.leftMargin = progressWidth - DensityUtils.dip2px(context, 6) / 2;
                            progressIndicator.setLayoutParams(layoutParams);
                        }
                    }
                });
                animator.start();
            }
        }
    }
}
