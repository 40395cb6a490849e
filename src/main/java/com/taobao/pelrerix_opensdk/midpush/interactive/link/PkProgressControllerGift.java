/*
 * Drives the PK progress strip for gift battles. It inflates its own layout with two score labels,
 * a countdown whose icon changes to an end icon, and a progress bar whose point is marked by an
 * animated lightning image. updateProgress maps the scores to a 0–1000 bar scale, animates the bar
 * and marker together and updates the labels. It uses the larger of the incoming and the stored
 * score for each side, except when both incoming scores are zero or less. Result scores are looked
 * up in the game model by live id and by room id, and the topic view does nothing here.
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

import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.phenix.animate.b_2;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameResultModel;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PkProgressControllerGift extends AbstractPkProgressController {
    private TextView mMyAnchorScoreView;
    private TextView mOtherAnchorScoreView;
    private ProgressBar pkProgressBar;
    private RelativeLayout progressLayout;
    private TextView pkCountDownTextView;
    private ImageView pkCountDownIcon;
    private ImageView pkEndIcon;
    /**
     * Loads the lightning image and is placed by a RelativeLayout left margin through
     * updateLightenLocation.
     */
    private TUrlImageView pkIndicatorBgView;

    public PkProgressControllerGift(Context context) {
        super(context);
    }

    @Override
    public View initView(View container) {
        // Only a ViewStub is inflated and wired up; any other container gets back mContainer
        // unchanged, with the view fields left unset.
        if (container instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) container;
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_gift_progress_layout);
            mContainer = viewStub.inflate();
            initPKProgressView();

        }
        return mContainer;
    }

    @Override
    public void updateCountView(long gameLeftTime) {
        if(pkCountDownTextView != null){
            // A left time of exactly 0 replaces the countdown with a fixed literal and swaps the
            // countdown icon for the end icon; pkEndIcon is expected to be found whenever
            // pkCountDownIcon is.
            pkCountDownTextView.setText(0 == gameLeftTime ? "惩罚" : getCountDownTextString(gameLeftTime));
        }
        if(pkCountDownIcon != null && 0 == gameLeftTime){
            pkCountDownIcon.setVisibility(View.GONE);
            pkEndIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty because this layout has no topic label, though updateProgress still calls it.
     */
    @Override
    public void updateTopicView() {
    }

    @Override
    public void updateScoreView(long myScore, long otherScore) {
        // These stored values are what the next updateProgress compares the incoming scores
        // against.
        this.myAnchorScore = myScore;
        this.otherAnchorScore = otherScore;
        if (mMyAnchorScoreView != null) {
            mMyAnchorScoreView.setText(NumberUtils.formatPKNumber(myScore));
            mMyAnchorScoreView.setVisibility(View.VISIBLE);
        }
        if (mOtherAnchorScoreView != null) {
            mOtherAnchorScoreView.setText(NumberUtils.formatPKNumber(otherScore));
            mOtherAnchorScoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateProgress(final long myScore, final long otherScore) {
        // These default to the raw scores, so in the zero-or-less case, or when the bar is
        // missing, the raw values reach updateScoreView and become the new stored scores.
        long myNewScore = myScore;
        long otherNewScore = otherScore;
        if (pkProgressBar != null) {
            if(myScore <= 0 && otherScore <= 0){//特殊处理，双方得分均为0的时候，现在中央，无结果传递
                pkProgressBar.setSecondaryProgress(500);
                // The centre marker uses half the screen width here (width/1000*500), while the
                // animated frames use the bar's width.
                int progress = (int) (SystemUtils.getScreenWidth(mContext) * 1.0f / 1000 * 500);
                updateLightenLocation(progress);
                if(progressLayout.getVisibility() != View.VISIBLE){
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }else{
                // scores never drop below the last shown values
                myNewScore = myScore < myAnchorScore ? myAnchorScore : myScore;
                otherNewScore = otherScore < otherAnchorScore ? otherAnchorScore : otherScore;
                // Example: stored 50 and 40 with incoming 45 and 60 gives 50 and 60, so progress =
                // 50000/110 ≈ 454.
                int progress = (int) (myNewScore * 1000 * 1.0f / (myNewScore + otherNewScore));
                // The clamp keeps each side at 13.5% of the bar or more, so the values stay within
                // 135..865.
                if (progress < 135) {
                    progress = 135;
                } else if (progress > 865) {
                    progress = 865;
                }
                // The tween starts from the bar's current secondary progress, so a new update
                // continues from wherever the bar stands.
                int oldP = pkProgressBar.getSecondaryProgress();
                setProgressAnimation(pkProgressBar, oldP, progress);
                if(progressLayout.getVisibility() != View.VISIBLE){
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        updateScoreView(myNewScore, otherNewScore);
        updateTopicView();
    }

    @Override
    protected Pair<Long, Long> getPKResultPair(PKGameModel pkGameModel) {
        long myScore = 0;
        long otherScore = 0;
        if (pkGameModel != null) {
            if (pkGameModel.gameResult != null) {
                try {
                    PKGameResultModel result = pkGameModel.gameResult;
                    // My side is keyed by the current video's liveId and the opponent by mRoomId;
                    // an empty key or a missing entry leaves that score at 0.
                    String myUserId = PelreRixGlobals.getVideoInfo().liveId;
                    if (!TextUtils.isEmpty(myUserId) && result.score.containsKey(myUserId)) {
                        myScore = result.score.get(myUserId);
                    }
                    if (!TextUtils.isEmpty(mRoomId) && result.score.containsKey(mRoomId)) {
                        otherScore = result.score.get(mRoomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new Pair<>(myScore, otherScore);
    }

    private void initPKProgressView() {
        mMyAnchorScoreView = (TextView) mContainer.findViewById(R.id.taolive_pk_gift_myanchor_score);
        mOtherAnchorScoreView = (TextView) mContainer.findViewById(R.id.taolive_pk_gift_otheranchor_score);
        pkCountDownIcon = (ImageView) mContainer.findViewById(R.id.taolive_pk_gift_countdown_icon);
        pkEndIcon = (ImageView) mContainer.findViewById(R.id.taolive_pk_gift_end_icon);
        pkCountDownTextView = (TextView) mContainer.findViewById(R.id.taolive_pk_gift_progress_countdown_view);
        pkProgressBar = (ProgressBar) mContainer.findViewById(R.id.taolive_pk_gift_progressbar);
        pkIndicatorBgView = (TUrlImageView) mContainer.findViewById(R.id.taolive_pk_gift_progress_indicator_bg);
        // The success listener acts only on drawables of the matched animated type; other
        // drawables are left as loaded, and it returns false.
        pkIndicatorBgView.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable result = event.getDrawable();
                if(result instanceof b_2) {
                    b_2 gifAnim = (b_2)result;
                    gifAnim.a(Integer.MAX_VALUE);
                    gifAnim.b();
                }
                return false;
            }
        });
        pkIndicatorBgView.setSkipAutoSize(true);
        // The lightning image is loaded from the app's assets through the wrapped asset scheme.
        pkIndicatorBgView.setImageUrl(SchemeInfo.wrapAsset("taolive_pk_mid_lightning.png"));
        progressLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_linklive_pk_gift_progress_layout);
        pkProgressBar.setSecondaryProgress(500);
        // The marker starts at half the screen width, to match the bar's initial midpoint of 500.
        int progress = (int) (SystemUtils.getScreenWidth(mContext) / 2.0f);
        updateLightenLocation(progress);
    }

    private void setProgressAnimation(final ProgressBar progress, int oldP, int newP) {
        if (progress != null) {
            // A 500ms ease-in-out tween; each frame sets the bar and moves the marker to the
            // matching pixel position.
            ValueAnimator anim = ValueAnimator.ofInt(oldP, newP).setDuration(500);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    String val = String.valueOf(animation.getAnimatedValue());
                    if (!TextUtils.isEmpty(val)) {
                        int vale = Integer.valueOf(val);
                        progress.setSecondaryProgress(vale);
                        // The pixel position comes from the bar's width; for example, 800px at
                        // progress 454 gives 363.
                        int indicatorX = (int) (pkProgressBar.getWidth() * 1.0f / 1000 * vale);
                        updateLightenLocation(indicatorX);
                    }
                }
            });
            anim.start();
        }
    }

    private void updateLightenLocation(int progressX){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pkIndicatorBgView.getLayoutParams();
        // Shifting left by half of 20dp centres the marker on the given x.
        params.leftMargin = progressX - ConvertUtils.dp2px(mContext, 20)/2;
        // The params object is changed now, but it is applied through post, so the view takes the
        // new margin later from its message queue.
        pkIndicatorBgView.post(() -> pkIndicatorBgView.setLayoutParams(params));
    }
}
