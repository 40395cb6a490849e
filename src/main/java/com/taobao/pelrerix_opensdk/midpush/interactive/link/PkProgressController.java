/*
 * Drives the PK progress strip shown while two anchors compete: a ViewStub is inflated into a
 * layout with score labels, a countdown, a topic label, two side icons and a bar whose secondary
 * progress is marked by a sliding indicator. updateProgress is the main entry point. It maps both
 * scores onto a 0–1000 bar scale and moves the bar and indicator, animated unless lowDevice is
 * set, then refreshes the labels, icons and topic. Scores are kept in the inherited myAnchorScore
 * and otherAnchorScore fields, and getPKResultPair reads both scores out of a game model by user
 * id. initView must run before setPkType or updateProgress, because the side icons are used
 * without null checks.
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
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameResultModel;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;

public class PkProgressController extends AbstractPkProgressController {
    private ImageView mLeftAddFavorView;
    private TextView mMyAnchorScoreView;
    private TextView mOtherAnchorScoreView;
    private ImageView mRightAddFavorView;
    /**
     * When true, setProgressAnimation jumps straight to the new value instead of running a tween.
     */
    private boolean lowDevice = false;
    private ProgressBar pkProgressBar;
    private RelativeLayout progressLayout;
    private TextView pkCountDownTextView;
    private TextView pkTopicTextView;
    /**
     * The indicator sits in a FrameLayout and is placed by its left margin, always less half of
     * 6dp, so its centre lands on the bar's progress point.
     */
    private FrameLayout pkIndicatorView;
    private ImageView pkIndicatorBgView;

    public PkProgressController(Context context) {
        super(context);
    }

    @Override
    public View initView(View container) {
        // Only a ViewStub is inflated and wired up; any other container gets back mContainer as it
        // already stands, with the view fields left unset.
        if (container instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) container;
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_progress_layout);
            mContainer = viewStub.inflate();
            initPKProgressView();

        }
        return mContainer;
    }

    @Override
    public void setPkType(int pkType) {
        // The side icons depend on the type, so they are refreshed right after the base class
        // stores it; this requires the views from initView.
        super.setPkType(pkType);
        updatePKProgressView();
    }

    @Override
    public void updateCountView(long gameLeftTime) {
        if(pkCountDownTextView != null){
            pkCountDownTextView.setText(getCountDownTextString(gameLeftTime));
        }
    }

    @Override
    public void updateTopicView() {
        if(pkTopicTextView != null){
            // The label is hidden when the topic is empty or equals the literal shown here;
            // otherwise it shows the topic text.
            if(TextUtils.isEmpty(mPKTopic) || mPKTopic.equals("无主题")){
                pkTopicTextView.setVisibility(View.GONE);
            }else {
                pkTopicTextView.setText(mPKTopic);
                pkTopicTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateScoreView(long myScore, long otherScore) {
        // The scores are stored before the labels are touched, so the inherited fields hold the
        // latest values even when the label views are absent.
        this.myAnchorScore = myScore;
        this.otherAnchorScore = otherScore;
        if (mMyAnchorScoreView != null) {
            // The my-side format takes the unit first and the number second, while the other-side
            // format below takes the number then the unit; the argument order must match each
            // string resource.
            mMyAnchorScoreView.setText(String.format(mContext.getString(R.string.taolive_pk_my_anchor_score), getPkValueUnit(), NumberUtils.formatPKNumber(myScore)));
            mMyAnchorScoreView.setVisibility(View.VISIBLE);
        }
        if (mOtherAnchorScoreView != null) {
            mOtherAnchorScoreView.setText(String.format(mContext.getString(R.string.taolive_pk_other_anchor_score), NumberUtils.formatPKNumber(otherScore), getPkValueUnit()));
            mOtherAnchorScoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateProgress(final long myScore, final long otherScore) {
        if (pkProgressBar != null) {
            if(myScore <= 0 && otherScore <= 0){//特殊处理，双方得分均为0的时候，现在中央，无结果传递
                pkProgressBar.setSecondaryProgress(500);
                // Midpoint example: a bar 720px wide puts indicatorX at 720/1000*500 = 360, and no
                // animation is run.
                int indicatorX = (int) (pkProgressBar.getWidth() * 1.0f / 1000 * 500);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
                params.leftMargin = indicatorX - ConvertUtils.dp2px(mContext, 6)/2;
                pkIndicatorView.setLayoutParams(params);
                if(progressLayout.getVisibility() != View.VISIBLE){
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }else{
                // This is my share of the total on a 0–1000 scale; for example, 30 against 70
                // gives 300. The float math keeps the fraction until the final cast. If one side
                // is zero, the result hits 0 or 1000 and is then clamped.
                int progress = (int) (myScore * 1000 * 1.0f / (myScore + otherScore));
                // The clamp keeps each side at 13.5% of the bar or more; for example, 1 against 99
                // gives 10, which is raised to 135, and 99 against 1 gives 990, which is cut to
                // 865.
                if (progress < 135) {
                    progress = 135;
                } else if (progress > 865) {
                    progress = 865;
                }
                // The tween starts from the bar's current secondary progress, so a new update
                // continues from wherever the bar stands, including a point reached mid-animation.
                int oldP = pkProgressBar.getSecondaryProgress();
                setProgressAnimation(pkProgressBar, oldP,progress);
                if(progressLayout.getVisibility() != View.VISIBLE){
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The labels, icons and topic are refreshed even when the progress bar was not found.
        updateScoreView(myScore, otherScore);
        updatePKProgressView();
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
                    // My score is keyed by the logged-in user id; an empty id or a missing key
                    // leaves it at 0.
                    String myUserId = Login.getUserId();
                    if (!TextUtils.isEmpty(myUserId) && result.score.containsKey(myUserId)) {
                        myScore = result.score.get(myUserId);
                    }

                    if (!TextUtils.isEmpty(bUserId)) {
                        // The opponent key is the part after the last underscore, so "room_123"
                        // becomes "123"; with no underscore, or one only at index 0, the whole
                        // string is used.
                        int index = bUserId.lastIndexOf("_");
                        String userId = bUserId;
                        if (index > 0) {
                            userId = userId.substring(index + 1);
                        }
                        if (result.score.containsKey(userId)) {
                            otherScore = result.score.get(userId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new Pair<>(myScore, otherScore);
    }

    private void initPKProgressView() {
        mLeftAddFavorView = (ImageView) mContainer.findViewById(R.id.taolive_linklive_pk_left_anchor);
        mMyAnchorScoreView = (TextView) mContainer.findViewById(R.id.taolive_pk_myanchor_score);
        mOtherAnchorScoreView = (TextView) mContainer.findViewById(R.id.taolive_pk_otheranchor_score);
        mRightAddFavorView = (ImageView) mContainer.findViewById(R.id.taolive_linklive_pk_right_anchor);
        pkCountDownTextView = (TextView) mContainer.findViewById(R.id.taolive_pk_progress_countdown_view);
        pkTopicTextView = (TextView) mContainer.findViewById(R.id.taolive_pk_progress_pk_topic);
        pkProgressBar = (ProgressBar) mContainer.findViewById(R.id.taolive_pk_progressbar);
        pkIndicatorView = (FrameLayout) mContainer.findViewById(R.id.taolive_pk_progress_indicator);
        pkIndicatorBgView = (ImageView) mContainer.findViewById(R.id.taolive_pk_progress_indicator_bg);
        // The indicator background runs its view animation from inflation onward.
        Animation blinkAnimation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_anchor_pk_progress_indicator_anim);
        pkIndicatorBgView.startAnimation(blinkAnimation);
        progressLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_linklive_pk_progress_layout);
        // The bar starts at the midpoint 500. The width read next is the bar's own width, and the
        // indicator is centred on half of it.
        pkProgressBar.setSecondaryProgress(500);
        int screenWidth = pkProgressBar.getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
        params.leftMargin = screenWidth/2 - ConvertUtils.dp2px(mContext, 6)/2;
        pkIndicatorView.setLayoutParams(params);
    }

    private void updatePKProgressView() {
        // Types 2 and 4 show the favor drawable on both sides; every other type, including 1,
        // shows the cart drawable.
        if (mPkType == 2) {
            mLeftAddFavorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
            mRightAddFavorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
        } else if(mPkType == 4){
            mLeftAddFavorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
            mRightAddFavorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_favor);
        }else {
            mLeftAddFavorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_cart);
            mRightAddFavorView.setImageResource(R.drawable.taolive_anchor_linklive_pk_cart);
        }
    }

    private void setProgressAnimation(final ProgressBar progress, int oldP, int newP) {
        if (progress != null) {
            if(lowDevice){
                progress.setSecondaryProgress(newP);
                // The indicator x maps progress to pixels as width/1000*progress; for example,
                // 800px at 300 gives 240, which is then shifted left by half of 6dp.
                int indicatorX = (int) (pkProgressBar.getWidth() * 1.0f / 1000 * newP);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
                params.leftMargin = indicatorX - ConvertUtils.dp2px(mContext, 6)/2;
                pkIndicatorView.setLayoutParams(params);
            }else{
                // A 500ms ease-in-out tween from the old to the new progress; each frame moves the
                // bar and indicator together so they stay aligned.
                ValueAnimator anim = ValueAnimator.ofInt(oldP, newP).setDuration(500);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The int animator's value is turned back into an int through its string
                        // form before it is applied.
                        String val = String.valueOf(animation.getAnimatedValue());
                        if (!TextUtils.isEmpty(val)) {
                            int vale = Integer.valueOf(val);
                            progress.setSecondaryProgress(vale);
                            int indicatorX = (int) (pkProgressBar.getWidth() * 1.0f / 1000 * vale);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
                            params.leftMargin = indicatorX - ConvertUtils.dp2px(mContext, 6)/2;
                            pkIndicatorView.setLayoutParams(params);
                        }
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Unit text inserted into the score labels: type 1 maps to one literal, types 2 and 4 share
     * another, and any other type yields null.
     */
    protected String getPkValueUnit() {
        String ret = null;
        switch (mPkType) {
            case 1:
                ret = "种草";
                break;
            case 2:
            case 4:
                ret = "人气";
                break;
        }
        return ret;
    }
}
