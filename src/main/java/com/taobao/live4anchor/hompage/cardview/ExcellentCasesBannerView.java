/*
 * Shows excellent-case entries as an auto-turning banner whose pages each hold up to two cases.
 * setData splits the case list into pairs, registers a holder creator for the two-slot item
 * layout, and starts turning; each page is then bound by a CasesBannerItemHolder through updateUI.
 * The holder fills the left slot from the first case and the right slot from the second, and hides
 * the right slot on a one-case page. Clicking a slot navigates with that case's action and, when
 * the case has a track name, sends a click event.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.widget.convenientbanner.ConvenientBanner;
import com.taobao.live4anchor.widget.convenientbanner.holder.Holder;
import com.taobao.live4anchor.widget.convenientbanner.holder.CBViewHolderCreator;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩案例
 */
public class ExcellentCasesBannerView extends ConvenientBanner<List<AnchorHomePageObject.CaseModel>> {


    public ExcellentCasesBannerView(Context context) {
        super(context);
    }

    public ExcellentCasesBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns before touching the indicator or pages when there is nothing to show, so a banner
     * bound earlier keeps its old pages. Example: five cases give the pages [c0,c1], [c2,c3] and
     * [c4].
     */
    public void setData(AnchorHomePageObject.ExcellentCases4 data) {
        if (data == null || data.list == null || data.list.isEmpty()) {
            return;
        }
        setPageIndicator(new int[]{R.drawable.tb_anchor_page_indicator_gray, R.drawable
                .tb_anchor_page_indicator_gray_stroke});
        // Two cases per banner page
        List<List<AnchorHomePageObject.CaseModel>> dataList = new ArrayList<>();
        // Stepping by two, with a bounds check on i + 1, lets an odd-length list end in a one-case
        // page instead of reading past the end.
        for (int i = 0; i < data.list.size(); i += 2) {
            List<AnchorHomePageObject.CaseModel> itemData = new ArrayList<>();
            itemData.add(data.list.get(i));
            if (i + 1 < data.list.size()) {
                itemData.add(data.list.get(i + 1));
            }
            dataList.add(itemData);
        }
        // The creator supplies the item layout id and wraps each inflated page view in a
        // CasesBannerItemHolder.
        setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new CasesBannerItemHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.tb_live_fragment_hompage_item_case;
            }
        }, dataList);
        // Turning starts only after the pages are set, with an interval argument of 4000.
        startTurning(4000L);
    }



    /**
     * Binds one banner page, a list of one or two cases, to the left and right slots of the item
     * layout.
     */
    public static class CasesBannerItemHolder extends Holder<List<AnchorHomePageObject.CaseModel>> {
        private TUrlImageView ivPicLeft;
        private TextView tvTitleLeft;
        private TextView tvSubtitleLeft;

        private View layoutLeft;

        private TUrlImageView ivPicRight;
        private TextView tvTitleRight;
        private TextView tvSubtitleRight;

        private View layoutRight;


        public CasesBannerItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Keeps the slot views so updateUI can rebind them without looking them up again; the item
         * layout must contain every id used here, since updateUI uses all of these fields.
         */
        @Override
        protected void initView(View itemView) {
            ivPicLeft = (TUrlImageView) itemView.findViewById(R.id.iv_pic_left);
            tvTitleLeft = (TextView) itemView.findViewById(R.id.tv_title_left);
            tvSubtitleLeft = (TextView) itemView.findViewById(R.id.tv_subtitle_left);

            ivPicRight = (TUrlImageView) itemView.findViewById(R.id.iv_pic_right);
            tvTitleRight = (TextView) itemView.findViewById(R.id.tv_title_right);
            tvSubtitleRight = (TextView) itemView.findViewById(R.id.tv_subtitle_right);

            layoutLeft = itemView.findViewById(R.id.layout_left);
            layoutRight = itemView.findViewById(R.id.layout_right);
        }

        @Override
        public void updateUI(List<AnchorHomePageObject.CaseModel> data) {
            if (data == null || data.isEmpty()) {
                return;
            }
            final AnchorHomePageObject.CaseModel caseModel = data.get(0);
            ivPicLeft.asyncSetImageUrl(caseModel.cover);
            tvTitleLeft.setText(caseModel.title);
            tvSubtitleLeft.setText(caseModel.subtitle);
            layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(itemView.getContext()).b(caseModel.action);
                    // The event name is 'lesson-' plus the track name, so track name 'a' gives
                    // 'lesson-a'; with an empty or null name only the navigation runs.
                    if (!TextUtils.isEmpty(caseModel.trackName)) {
                        UTTracker.sendButtonClickEvent("Page_main", "lesson-" + caseModel.trackName);
                    }
                }
            });

            // On a one-case page the right slot is hidden, so nothing set by an earlier bind of
            // this holder is shown or clickable.
            if (data.size() > 1) {
                // Visibility is set back explicitly because a one-case bind may have hidden this
                // slot on the same reused holder.
                layoutRight.setVisibility(View.VISIBLE);
                final AnchorHomePageObject.CaseModel caseModel2 = data.get(1);
                ivPicRight.asyncSetImageUrl(caseModel2.cover);
                tvTitleRight.setText(caseModel2.title);
                tvSubtitleRight.setText(caseModel2.subtitle);
                layoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(itemView.getContext()).b(caseModel2.action);
                        if (!TextUtils.isEmpty(caseModel2.trackName)) {
                            UTTracker.sendButtonClickEvent("Page_main", "lesson-" + caseModel2.trackName);
                        }
                    }
                });
            } else {
                layoutRight.setVisibility(View.INVISIBLE);
            }
        }
    }







}
