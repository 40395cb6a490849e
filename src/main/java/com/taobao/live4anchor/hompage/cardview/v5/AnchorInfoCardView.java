/*
 * Fills the anchor's profile card from one AnchorInfo: avatar and badge, name, login ID, fans,
 * weekly report button, show permission text, gift bonus, growth score with level progress and a
 * diagnosis link, plus an optional background image. init inflates the layout and finds the views;
 * setData must run after it and may run again, setting text, colours, visibility and click targets
 * from the new data. Colour strings from the model are parsed with Color.parseColor, with
 * normalColor for plain text and themeColor for accents. The growth-related clicks all open the
 * diagnosis URL and log the same event, while taps on the card body or avatar go to onClick.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.util.ColorUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

/**
 * Acts as its own click listener for the card body and the avatar, both registered in init.
 */
public class AnchorInfoCardView extends BaseCardView4 implements View.OnClickListener {
    public TUrlImageView mAvatar;
    public TUrlImageView mSpecial;
    private View mAvatarMask;
    private TextView mIvWeekReport;
    private TextView mTvUserId;
    private TextView mTvName;
    private TextView mTvShowDesc;
    private TextView mTvfansCount;
    private TextView mTvGiftBonus;
    private TUrlImageView mTvGiftBonusIcon;
    private TextView mTvUpgradeDesc;
    private TextView mTvUpgradeDescMsg;
    private TextView mTvGrowDesc;
    private TextView mTvScore;
    private ProgressBar mProgress;
    private TUrlImageView mLevelIcon;
    private TextView mTvtDiagnosisTitle;
    /**
     * Private mutable copy of the mask resource, so changing its stroke colour does not alter the
     * same drawable used elsewhere.
     */
    private GradientDrawable mAvatarMaskDrawable;
    private View mAnchorView;
    private TIconFontTextView mAnchorAction;
    private Group mGroupAnchorinfo;
    private Space mAnchorSpace;
    /**
     * True until the first setData that has growth info, so the count-up animation plays once per
     * view instance.
     */
    private boolean mScoreAnimationFirst = true;

    public AnchorInfoCardView(Context context) {
        super(context);
    }

    public AnchorInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorInfoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_my_anchorinfo_5, this, true);
        mAnchorView = findViewById(R.id.layout_anchor_info);
        mAvatar = findViewById(R.id.avatar);
        mSpecial = findViewById(R.id.special);
        mAvatarMask = findViewById(R.id.avatar_mask);
        // The avatar ring is only available when the resource inflates as a GradientDrawable;
        // mutate() gives this instance its own state, because drawables loaded from one resource
        // share constant state.
        if (getResources().getDrawable(R.drawable.taolive_search_avatar_cover_mask) instanceof GradientDrawable) {
            mAvatarMaskDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.taolive_search_avatar_cover_mask);
            mAvatarMaskDrawable.mutate();
        }
        mTvUserId = findViewById(R.id.user_id);
        mTvName = findViewById(R.id.nick_name);
        mTvfansCount = findViewById(R.id.fans_count);
        mTvGiftBonus = findViewById(R.id.bonus_txt);
        mTvGiftBonusIcon = findViewById(R.id.bonus_img);
        mTvScore = findViewById(R.id.tv_grow_score);
        mProgress = findViewById(R.id.progress_payment);
        mTvUpgradeDesc = findViewById(R.id.tv_upgrade_desc);
        mTvUpgradeDescMsg = findViewById(R.id.tv_grow_desc_detail);
        mTvShowDesc = findViewById(R.id.show_desc);
        mTvtDiagnosisTitle = findViewById(R.id.tv_diagnosis_title);
        mTvGrowDesc = findViewById(R.id.tv_grow_desc);
        mAnchorAction = findViewById(R.id.right_icon);
        mGroupAnchorinfo = findViewById(R.id.group_anchorinfo);
        mLevelIcon = findViewById(R.id.iv_level_icon);
        mAnchorSpace = findViewById(R.id.space);
        mIvWeekReport = findViewById(R.id.live_week_report);
        mAnchorView.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
    }

    /**
     * This card shows no title, so the override does nothing.
     */
    @Override
    public void setTitle(String title) {

    }


    /**
     * info must be non-null, because the method reads it straight away, and any malformed colour
     * string makes Color.parseColor throw IllegalArgumentException. Most checks set visibility in
     * both branches, so a reused view does not keep state from earlier data.
     */
    public void setData(AnchorHomePageObjectV8.AnchorInfo info) {
        mAvatar.asyncSetImageUrl(info.avatar);
        if (!TextUtils.isEmpty(info.specialIcon)) {
            mSpecial.setVisibility(VISIBLE);
            mSpecial.asyncSetImageUrl(info.specialIcon);
            mSpecial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(getContext()).toUri(info.specialUrl);
                }
            });
        } else {
            mSpecial.setVisibility(GONE);
        }
        mTvName.setText(info.name);
        // The ID shown comes from the logged-in account, not from info.
        mTvUserId.setText("ID：" + Login.getUserId());
        // normalColor covers all plain text; themeColor later overrides mTvGrowDesc when there was
        // no score gain yesterday.
        if (!TextUtils.isEmpty(info.normalColor)){
            mTvUserId.setTextColor(Color.parseColor(info.normalColor));
            mTvName.setTextColor(Color.parseColor(info.normalColor));
            mAnchorAction.setTextColor(Color.parseColor(info.normalColor));
            mTvfansCount.setTextColor(Color.parseColor(info.normalColor));
            mTvUpgradeDesc.setTextColor(Color.parseColor(info.normalColor));
            mTvGrowDesc.setTextColor(Color.parseColor(info.normalColor));
            mTvUpgradeDescMsg.setTextColor(Color.parseColor(info.normalColor));
        }
        // The raw count is stored under a fixed preference key, while only the preformatted
        // fansCountFormat is displayed.
        PreferenceUtils.putLong(getContext(), "kb_fans_count_long", info.fansCount);
        mTvfansCount.setText("粉丝：" + info.fansCountFormat);

        if (info.weekReport != null && info.weekReport.hasReport) {
            mIvWeekReport.setVisibility(VISIBLE);
            mIvWeekReport.setText(info.weekReport.title);
            // The cast expects the yellow button resource to be a GradientDrawable, and mutate
            // keeps the recolouring local to this button. The background is replaced only when a
            // colour is given.
            GradientDrawable mWeekReportDrawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.taolive_live_button_yellow_bg);
            mWeekReportDrawable.mutate();
            if (!TextUtils.isEmpty(info.weekReport.reportBgColor)) {
                // These colour strings go through ColorUtils2.reorderColorChannels before parsing,
                // unlike normalColor and themeColor.
                mWeekReportDrawable.setColor(Color.parseColor(ColorUtils2.reorderColorChannels(info.weekReport.reportBgColor)));
                mIvWeekReport.setBackground(mWeekReportDrawable);
            }
            if (!TextUtils.isEmpty(info.weekReport.reportFontColor)) {
                mIvWeekReport.setTextColor(Color.parseColor(ColorUtils2.reorderColorChannels(info.weekReport.reportFontColor)));
            }
            mIvWeekReport.setOnClickListener(v -> {
                // A tap does nothing when no report URL is set; the click map is built fresh on
                // each tap.
                if (!TextUtils.isEmpty(info.weekReport.reportUrl)) {
                    Nav.from(getContext()).toUri(info.weekReport.reportUrl);
                    HashMap ut = new HashMap();
                    ut.put("account_id", Login.getUserId());
                    ut.put("user_id", Login.getUserId());
                    ut.put("spm-cnt", "a21171.b36618358");
                    UTTracker.sendCustomEvent("Page_main", 2101, "Weekly_CLK", "", "", ut);
                }
            });
            HashMap ut = new HashMap();
            ut.put("account_id", Login.getUserId());
            ut.put("user_id", Login.getUserId());
            ut.put("spm-cnt", "a21171.b36618358");
            // The exposure is logged on every setData call that shows the report.
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "Weekly_EXP", "", "", ut);
        } else {
            mIvWeekReport.setVisibility(GONE);
        }
        if (info.hasShowPermission) {
            if (!TextUtils.isEmpty(info.themeColor)) {
                mTvShowDesc.setTextColor(Color.parseColor(info.themeColor));
            }
            mTvShowDesc.setText(info.hasShowText);
            mTvShowDesc.setVisibility(VISIBLE);
        } else {
            mTvShowDesc.setVisibility(GONE);
        }
        // Without gift bonus data both views become INVISIBLE rather than GONE, so they keep their
        // space in the layout.
        if (info.giftBonus != null) {
            mTvGiftBonusIcon.asyncSetImageUrl(info.giftBonus.icon);
            mTvGiftBonus.setText(info.giftBonus.giftBonus);
            mTvGiftBonusIcon.setOnClickListener(v -> Nav.from(getContext()).toUri(info.giftBonus.actionUrl));
            mTvGiftBonus.setOnClickListener(v -> Nav.from(getContext()).toUri(info.giftBonus.actionUrl));
            mTvGiftBonusIcon.setVisibility(VISIBLE);
            mTvGiftBonus.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(info.themeColor)) {
                mTvGiftBonus.setTextColor(Color.parseColor(info.themeColor));
            }
        } else {
            mTvGiftBonusIcon.setVisibility(INVISIBLE);
            mTvGiftBonus.setVisibility(INVISIBLE);
        }
        // Draws a 1 dp ring in the theme colour around the avatar and gives the score the same
        // colour.
        if (!TextUtils.isEmpty(info.themeColor)) {
            mAvatarMaskDrawable.setStroke(DensityUtils.dpToPx(getContext(), 1.0f),
                    Color.parseColor(info.themeColor));
            mAvatarMask.setBackground(mAvatarMaskDrawable);
            mTvScore.setTextColor(Color.parseColor(info.themeColor));
        }
        if (info.growthInfo != null) {
            // Sets the final score text directly; calls after the animation has been used up rely
            // on this line alone.
            mTvScore.setText(String.valueOf(info.growthInfo.growthScore));
            HashMap ut = new HashMap();
            ut.put("account_id", Login.getUserId());
            ut.put("user_id", Login.getUserId());
            ut.put("spm-cnt", "a21171.b36618358");
            // This map is reused by all three Diagnose_CLK listeners below.
            UTTracker.sendCustomEvent("Page_main", 2201, "Diagnose_EXP", "", "", ut);
            //成长值动画
            if (mScoreAnimationFirst) {
                // Counts the text up from 0 to the score, cast to int, over 2 s at constant speed;
                // for example, a score of 300 shows about 150 after one second.
                ValueAnimator va = ValueAnimator.ofInt(0, (int) info.growthInfo.growthScore);
                va.setDuration(2000);
                va.setInterpolator(new LinearInterpolator());
                va.addUpdateListener(animation -> mTvScore.setText(animation.getAnimatedValue().toString()));
                va.start();
                mScoreAnimationFirst = false;
            }

            mTvScore.setOnClickListener(v -> {
                Nav.from(getContext()).toUri(info.growthInfo.diagnosisUrl);
                UTTracker.sendCustomEvent("Page_main", 2101, "Diagnose_CLK", "", "", ut);
            });
            // The rate is a fraction turned into a whole percentage by truncation: 0.756 gives
            // 75.6, then 75.
            mProgress.setProgress((int) (info.growthInfo.levelUpgradeRate * 100));
            if (!TextUtils.isEmpty(info.growthInfo.levelUpgradeDesc)) {
                // The description and refresh tip are joined by two spaces into one line that
                // scrolls as a marquee. A TextView marquee only moves while the view is
                // single-line and selected, hence setSingleLine and setSelected.
                mTvUpgradeDesc.setText(info.growthInfo.levelUpgradeDesc + "  " + info.growthInfo.anchorRefreshTip);
                mTvUpgradeDesc.setVisibility(VISIBLE);
                mTvUpgradeDesc.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 9.0f), 0);
                mTvUpgradeDesc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTvUpgradeDesc.setSingleLine(true);
                mTvUpgradeDesc.setSelected(true);
                mTvUpgradeDesc.setFocusable(true);
                mTvUpgradeDesc.setFocusableInTouchMode(true);
                mTvUpgradeDesc.setOnClickListener(v -> {
                    Nav.from(getContext()).toUri(info.growthInfo.diagnosisUrl);
                    UTTracker.sendCustomEvent("Page_main", 2101, "Diagnose_CLK", "", "", ut);
                });

            }  else if (!TextUtils.isEmpty(info.growthInfo.anchorRefreshTip)){
                // Only the refresh tip exists: it is shown as plain text with the same right
                // padding, without the marquee setup or the click listener.
                mTvUpgradeDesc.setText(info.growthInfo.anchorRefreshTip );
                mTvUpgradeDesc.setVisibility(VISIBLE);
                mTvUpgradeDesc.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 9.0f), 0);
            } else {
                // Neither text is present, so the line is hidden and its padding dropped.
                mTvUpgradeDesc.setPadding(0, 0, 0, 0);
                mTvUpgradeDesc.setVisibility(GONE);
            }
            // Together with the block at the end, the detail line ends up visible only when
            // yesterdayScore is above zero. At level 5 with no gain it is hidden here; at other
            // levels with no gain it is hidden further down.
            if (info.growthInfo.level == 5 && info.growthInfo.yesterdayScore <= 0) {
                mTvUpgradeDescMsg.setVisibility(GONE);
            } else if (info.growthInfo.yesterdayScore > 0) {
                mTvUpgradeDescMsg.setVisibility(VISIBLE);
            }

            // " >" is appended to the title; tapping the enclosing tv_diagnosis_view opens the
            // same diagnosis URL as the score.
            mTvtDiagnosisTitle.setText(info.growthInfo.diagnosisTitle + " >");
            if (!TextUtils.isEmpty(info.normalColor)) {
                mTvtDiagnosisTitle.setTextColor(Color.parseColor(info.normalColor));
            }
            findViewById(R.id.tv_diagnosis_view).setOnClickListener(v -> {
                Nav.from(getContext()).toUri(info.growthInfo.diagnosisUrl);
                UTTracker.sendCustomEvent("Page_main", 2101, "Diagnose_CLK", "", "", ut);
            });
            mLevelIcon.asyncSetImageUrl(info.growthInfo.levelIcon);
            // With growth info the info group, avatar ring and growth label are shown and the
            // spacer is hidden; the else branch does the reverse.
            mGroupAnchorinfo.setVisibility(VISIBLE);
            mAnchorSpace.setVisibility(GONE);
            mAvatarMask.setVisibility(VISIBLE);
            mTvGrowDesc.setVisibility(VISIBLE);
        } else {
            // This also hides the show-permission text set above, so that text never appears
            // without growth info.
            mGroupAnchorinfo.setVisibility(GONE);
            mTvUpgradeDescMsg.setVisibility(GONE);
            mTvShowDesc.setVisibility(GONE);
            mTvGrowDesc.setVisibility(GONE);
            mAnchorSpace.setVisibility(VISIBLE);
            mAvatarMask.setVisibility(GONE);

        }
        if (!TextUtils.isEmpty(info.anchorInfoBgImage)){
            // The image loads asynchronously and the listener runs after setData returns; only a
            // non-null drawable replaces the card background, so a failed load keeps the current
            // one.
            Phenix.instance().load(info.anchorInfoBgImage).succListener(successEvent -> {
                BitmapDrawable bitmap = successEvent.getDrawable();
                if( bitmap != null ){
                    mAnchorView.setBackground(bitmap);
                    return true;
                } else {
                    return false;
                }
            }).fetch();
        }

        // When yesterdayScore is above zero it is shown with a leading space and an up-arrow icon,
        // so 12 displays as " 12". Otherwise the icon is cleared and a fixed label appears, in
        // themeColor when one is given. Without growth info neither branch runs.
        if (info.growthInfo != null && info.growthInfo.yesterdayScore > 0) {
            mTvGrowDesc.setText(" " + info.growthInfo.yesterdayScore);
            mTvGrowDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_up2, 0, 0, 0);
        } else if (info.growthInfo != null && info.growthInfo.yesterdayScore <=0 ){
            mTvUpgradeDescMsg.setVisibility(GONE);
            mTvGrowDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvGrowDesc.setText("成长值");
            if (!TextUtils.isEmpty(info.themeColor)) {
                mTvGrowDesc.setTextColor(Color.parseColor(info.themeColor));
            }
        }
    }

    /**
     * No navigation happens here: the click is posted as the "mineCardInfoClick" bus event for any
     * subscriber and logged as Show_settings_EXP, with a parameter map built on each tap.
     */
    @Override
    public void onClick(View v) {
        EventBus2.getInstance().sendEvent("mineCardInfoClick");
        HashMap ut = new HashMap();
        ut.put("account_id", Login.getUserId());
        ut.put("user_id", Login.getUserId());
        ut.put("spm-cnt", "a21171.b36618358");
        UTTracker.sendCustomEvent("Page_main", 2201, "Show_settings_EXP", "", "",ut);

    }
}
