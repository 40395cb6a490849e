/*
 * Shows the anchor's level and growth card: a refresh tip, a rank-detail link, a level icon, the
 * growth score with yesterday's change, three percentage rings and a level progress bar. init
 * inflates the layout and caches every child view. setData then fills them from one AnchorNewRank
 * and does nothing when it is null. The sign of yesterdayScore selects one color set that tints
 * the growth score and is also passed to the LevelProgressBar, so that branch has to run before
 * the bar is set. All three diagnosis rows open the same diagnosisUrl.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.net.Uri;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.widget.LevelProgressBar;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;
import com.taobao.pelrerix_opensdk.widget.CircularProgressView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AnchorNewRankCardView extends BaseCardView4 {

    private TextView mTitle;
    private TextView mTvUpdateTime;
    private TextView mTvRankDetail;
    private View mLayoutRankDetail;
    private TUrlImageView mIvLevelIcon;
    private TextView mTvGrowSuggest;
    private TextView mTvGrowScore;
    private TextView mTvUpgradeDesc;
    private TextView mTvGrowDesc;
    private TextView mTvYesterdayScore;
    private CircularProgressView mProgressActive;
    private CircularProgressView mProgressWatch;
    private CircularProgressView mProgressPayment;
    private LevelProgressBar mLevelProgressBar;
    private TextView mTvPercentActive;
    private TextView mTvPercentWatch;
    private TextView mTvPercentPayment;
    private LinearLayout mDiagnosisLayout1;
    private LinearLayout mDiagnosisLayout2;
    private LinearLayout mDiagnosisLayout3;

    public AnchorNewRankCardView(Context context) {
        super(context);
    }


    public AnchorNewRankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorNewRankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Overrides the BaseCardView4 hook; each id below must exist in this layout with the cast view
     * type, otherwise the cast throws or a later setter gets null.
     */
    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_anchor_new_rank, this, true);
        mTitle = (TextView) findViewById(R.id.title);
        mTvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        mTvRankDetail = (TextView) findViewById(R.id.tv_rank_detail);
        mLayoutRankDetail = findViewById(R.id.layout_rank_detail);
        mIvLevelIcon = (TUrlImageView) findViewById(R.id.iv_level_icon);
        mTvGrowSuggest = (TextView) findViewById(R.id.tv_grow_suggest);
        mTvGrowScore = (TextView) findViewById(R.id.tv_grow_score);
        mTvUpgradeDesc = (TextView) findViewById(R.id.tv_upgrade_desc);
        mTvGrowDesc = (TextView) findViewById(R.id.tv_grow_desc);
        mTvYesterdayScore = (TextView) findViewById(R.id.tv_yesterday_score);
        mProgressActive = (CircularProgressView) findViewById(R.id.progress_active);
        mProgressWatch = (CircularProgressView) findViewById(R.id.progress_watch);
        mProgressPayment = (CircularProgressView) findViewById(R.id.progress_payment);
        mLevelProgressBar = (LevelProgressBar) findViewById(R.id.progress_level);
        mTvPercentActive = (TextView) findViewById(R.id.percent_active);
        mTvPercentWatch = (TextView) findViewById(R.id.percent_watch);
        mTvPercentPayment = (TextView) findViewById(R.id.percent_payment);
        mDiagnosisLayout1 = (LinearLayout) findViewById(R.id.diagnosis_layout1);
        mDiagnosisLayout2 = (LinearLayout) findViewById(R.id.diagnosis_layout2);
        mDiagnosisLayout3 = (LinearLayout) findViewById(R.id.diagnosis_layout3);
    }


    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }


    public void setData(final AnchorHomePageObject.AnchorNewRank anchorNewRank) {
        if (null != anchorNewRank) {
            mTvUpdateTime.setText(anchorNewRank.anchorRefreshTip);
            mTvRankDetail.setText(anchorNewRank.rankDetail);
            // The listener captures the final anchorNewRank, so a tap uses rankDetailUrl from the
            // most recent setData call; each call replaces the listener.
            mLayoutRankDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(getContext()).b(anchorNewRank.rankDetailUrl);
                }
            });
            mIvLevelIcon.asyncSetImageUrl(anchorNewRank.levelIcon);
            mTvGrowSuggest.setText(anchorNewRank.levelSuggest);
            // TextView marquee scrolling runs only while the view is selected, so the suggestion
            // is marked selected on every bind.
            mTvGrowSuggest.setSelected(true);
            // The int cast truncates toward zero, so a growthScore of 87.9 is shown as "87".
            mTvGrowScore.setText(String.valueOf((int) anchorNewRank.growthScore));
            mTvUpgradeDesc.setText(anchorNewRank.levelUpgradeDesc);
            mTvGrowDesc.setText(StringUtils.buildColorText(anchorNewRank.growthSpeedDesc));
            // Truncation happens before the sign test, so -0.4 becomes 0 and takes the growth
            // branch, and exactly 0 also counts as growth.
            final int yesterdayScore = (int) anchorNewRank.yesterdayScore;
            // Assigned in both branches and used again at the level bar, so it always matches the
            // score's tint.
            int progressColor;
            if (yesterdayScore >= 0) {
                progressColor = 0xFFFF4D79;
                mTvGrowScore.setTextColor(0xFFFF2851);
                // Only non-negative values need an explicit plus: 5 gives "昨日+5", while in the
                // other branch -3 brings its own minus and gives "昨日-3".
                mTvYesterdayScore.setText("昨日+" + yesterdayScore);
                mTvYesterdayScore.setBackgroundResource(R.drawable.bg_yesterday_score_up);
                mTvYesterdayScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_white_arrow_up, 0, 0, 0);
            } else {
                progressColor = 0xFF00CC0D;
                mTvGrowScore.setTextColor(0xFF00CC0D);
                mTvYesterdayScore.setText("昨日" + yesterdayScore);
                mTvYesterdayScore.setBackgroundResource(R.drawable.bg_yesterday_score_down);
                mTvYesterdayScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_white_arrow_down, 0, 0, 0);
            }

            // The rate is scaled to a percent and truncated, then clamped to 0..100, and the same
            // value drives both the ring and its label; 0.456 gives 45, 1.2 gives 120 and then
            // 100, and -0.1 gives -10 and then 0.
            int percent = (int) (anchorNewRank.activeScoreRate * 100.0F);
            percent = MathUtils.clamp(percent, 0, 100);
            mProgressActive.setProgress(percent);
            mTvPercentActive.setText(percent + "%");

            // Same scale, truncate and clamp as the active rate, here for the watch ring and
            // label.
            percent = (int) (anchorNewRank.readScoreRate * 100.0F);
            percent = MathUtils.clamp(percent, 0, 100);
            mProgressWatch.setProgress(percent);
            mTvPercentWatch.setText(percent + "%");

            // Same rule again for the payment ring and label; all three rates are computed
            // independently.
            percent = (int) (anchorNewRank.payScoreRate * 100.0F);
            percent = MathUtils.clamp(percent, 0, 100);
            mProgressPayment.setProgress(percent);
            mTvPercentPayment.setText(percent + "%");

            // Level, maxLevel and levelUpgradeRate are passed without clamping, unlike the rings,
            // together with the color chosen by yesterday's sign.
            mLevelProgressBar.setProgress(anchorNewRank.level, anchorNewRank.maxLevel, anchorNewRank.levelUpgradeRate, progressColor);

            // Each of the three listeners reads diagnosisUrl and parses it when tapped, not when
            // bound, so the three rows always share one target.
            mDiagnosisLayout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(getContext()).a(Uri.parse(anchorNewRank.diagnosisUrl));
                }
            });
            mDiagnosisLayout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(getContext()).a(Uri.parse(anchorNewRank.diagnosisUrl));
                }
            });
            mDiagnosisLayout3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(getContext()).a(Uri.parse(anchorNewRank.diagnosisUrl));
                }
            });
        }
    }
}
