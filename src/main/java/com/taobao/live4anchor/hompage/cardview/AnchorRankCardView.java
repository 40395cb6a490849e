/*
 * Card that shows an anchor's rank, built from an AnchorHomePageObject.AnchorRank. init runs from
 * the BaseCardView constructor; it inflates the layout, looks up every child view and logs a show
 * event. setData picks one of three panels by the rank type and fills it from the score objects.
 * It then sets a click handler that logs a click and navigates to the rank's action.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.utils.UT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 等级卡片
 */
public class AnchorRankCardView extends BaseCardView {
    /**
     * These fields are assigned inside init, which runs during the superclass constructor. They
     * must stay without initializers, or those initializers would run afterwards and reset them to
     * null.
     */
    private TextView mTvTitle, mTvRankTitle, mTvDescription, mTvScoreExperience, mTvYesExperience, mTvNameExperience, mTvDescripcExperience, mTvScoreExp, mTvYesExp, mTvNameExp, mTvScoreMajor, mTvYesMajor, mTvNameMajor;
    private TUrlImageView mIvImage, mIvBackground, mIvIconExperience, mIvIconExp, mIvIconMajor;
    /**
     * Panels for the three rank types; setData makes exactly one of them visible for each known
     * type.
     */
    private ViewGroup mLlL234, mLlActiveL1, mLlInactiveL1;
    private View mExpLayout, mMajorLayout;

    public AnchorRankCardView(Context context) {
        super(context);
    }

    public AnchorRankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorRankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Inflates into this card itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_anchor_rank, this, true);
        mTvTitle = findViewById(R.id.title);
        mIvImage = findViewById(R.id.image);
        mTvRankTitle = findViewById(R.id.rank_title);
        mTvDescription = findViewById(R.id.description);
        mIvBackground = findViewById(R.id.rank_background);
        mLlL234 = findViewById(R.id.ll_l234);
        mLlActiveL1 = findViewById(R.id.ll_active_l1);
        mLlInactiveL1 = findViewById(R.id.ll_inactive_l1);

        mTvScoreExperience = findViewById(R.id.experience);
        mTvYesExperience = findViewById(R.id.yes_experience);
        mTvNameExperience = findViewById(R.id.name_experience);
        mIvIconExperience = findViewById(R.id.icon_experience);
        mTvDescripcExperience = findViewById(R.id.desc_experience);

        mTvScoreExp = findViewById(R.id.exp);
        mTvYesExp = findViewById(R.id.yes_exp);
        mTvNameExp = findViewById(R.id.name_exp);
        mIvIconExp = findViewById(R.id.icon_exp);

        mTvScoreMajor = findViewById(R.id.major);
        mTvYesMajor = findViewById(R.id.yes_major);
        mTvNameMajor = findViewById(R.id.name_major);
        mIvIconMajor = findViewById(R.id.icon_major);

        mExpLayout = findViewById(R.id.exp_layout);
        mMajorLayout = findViewById(R.id.major_layout);

        // Logged once per card construction, not once per setData call, so binding new data does
        // not repeat the show event.
        UT.utShow("Page_TaobaoLive_HomePage", "Show-anchorLevel_EXP", null);

    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 设置数据
     *
     * @param anchorRank
     */
    public void setData(final AnchorHomePageObject.AnchorRank anchorRank) {
        // The images are set before the switch, so they update for every type, including one that
        // matches no case.
        mIvImage.setImageUrl(anchorRank.image);
        mIvBackground.setImageUrl(anchorRank.backgroundImage);
        // The type must be non-null, because a switch on a null String throws
        // NullPointerException. A type that matches no case leaves panel visibility as the
        // previous call set it.
        switch (anchorRank.type) {
            case "AnchorRank": //l2-L4

                mLlL234.setVisibility(VISIBLE);
                mLlActiveL1.setVisibility(GONE);
                mLlInactiveL1.setVisibility(GONE);

                // A missing experimentScore hides its whole block. majorScore below is handled the
                // same way, so either block can appear alone.
                if (anchorRank.experimentScore != null) {
                    mExpLayout.setVisibility(VISIBLE);
                    mTvScoreExp.setText(anchorRank.experimentScore.score);
                    // The yesterday line shows only for a non-empty value other than "0": "15"
                    // gives "昨日 +15", while "" or "0" hides the line.
                    if (!TextUtils.isEmpty(anchorRank.experimentScore.yesterdayIncreaseScore) && !"0".equals(anchorRank.experimentScore.yesterdayIncreaseScore)) {
                        mTvYesExp.setVisibility(VISIBLE);
                        mTvYesExp.setText("昨日 +" + anchorRank.experimentScore.yesterdayIncreaseScore);
                    } else {
                        mTvYesExp.setVisibility(GONE);
                    }
                    mTvNameExp.setText(anchorRank.experimentScore.title);
                    mIvIconExp.setImageUrl(anchorRank.experimentScore.icon);
                } else {
                    mExpLayout.setVisibility(GONE);
                }

                if (anchorRank.majorScore != null) {
                    mMajorLayout.setVisibility(VISIBLE);
                    mTvScoreMajor.setText(anchorRank.majorScore.score);
                    if (!TextUtils.isEmpty(anchorRank.majorScore.yesterdayIncreaseScore) && !"0".equals(anchorRank.majorScore.yesterdayIncreaseScore)) {
                        mTvYesMajor.setVisibility(VISIBLE);
                        mTvYesMajor.setText("昨日 +" + anchorRank.majorScore.yesterdayIncreaseScore);
                    } else {
                        mTvYesMajor.setVisibility(GONE);
                    }
                    mTvNameMajor.setText(anchorRank.majorScore.title);
                    mIvIconMajor.setImageUrl(anchorRank.majorScore.icon);
                } else {
                    mMajorLayout.setVisibility(GONE);
                }

                break;
            case "AnchorRankActiveL1": //l1正常

                mLlL234.setVisibility(GONE);
                mLlActiveL1.setVisibility(VISIBLE);
                mLlInactiveL1.setVisibility(GONE);

                // The active L1 panel uses the rank title as its description text.
                mTvDescripcExperience.setText(anchorRank.title);

                // With no experimentScore, the active panel keeps whatever score texts it held
                // before; nothing here hides or clears them.
                if (anchorRank.experimentScore != null) {
                    mTvScoreExperience.setText(anchorRank.experimentScore.score);
                    if (!TextUtils.isEmpty(anchorRank.experimentScore.yesterdayIncreaseScore) && !"0".equals(anchorRank.experimentScore.yesterdayIncreaseScore)) {
                        mTvYesExperience.setVisibility(VISIBLE);
                        mTvYesExperience.setText("昨日 +" + anchorRank.experimentScore.yesterdayIncreaseScore);
                    } else {
                        mTvYesExperience.setVisibility(GONE);
                    }
                    mTvNameExperience.setText(anchorRank.experimentScore.title);
                    mIvIconExperience.setImageUrl(anchorRank.experimentScore.icon);
                }

                break;
            case "AnchorRankInactiveL1": //l1不活跃

                mLlL234.setVisibility(GONE);
                mLlActiveL1.setVisibility(GONE);
                mLlInactiveL1.setVisibility(VISIBLE);

                // Inactive L1 shows only the title and subtitle; no scores are read for this type.
                mTvRankTitle.setText(anchorRank.title);
                mTvDescription.setText(anchorRank.subtitle);

                break;
        }
        // Each setData call replaces the listener, so a click always uses the action from the
        // latest data. The click is logged before navigation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.utClick("Page_TaobaoLive_HomePage", "Button-anchorLevel_CLK");
                Nav.from(getContext()).toUri(anchorRank.action);
            }
        });
    }
}
