package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Holders of view references for rows in the share lists; the list adapter fills them from the
 * row layout and the data objects bind to them.
 */
public class MsgShareViewHolders {

    /**
     * The views of one goods row.
     */
    public static class MsgShareGoodsViewHolder {
        public View viewParent;
        public TIconFontTextView isCheckView;
        public TUrlImageView ivAvatarView;
        public TPriceTextView tvPriceView;
        public ImageView ivBulk;
        public TextView ivTcpCommission;
        public TextView ivAmount;
        public View tvDaiboIcon;
        public TextView tvTitleView;
        public TextView tvMissionTimeView;
        public TUrlImageView ivBenefit;
        public View vDisableLayer;// 商品禁播
        public View layoutGoodRule;
        public TIconFontTextView tvGoodRuleIcon;
        public TextView tvGoodRule;
        public TextView tvGoodRule2;
        public TIconFontTextView tvGoodRuleArrow;
        public View vFailedReasonLayout;
        public TextView tvFailedReason;
    }

    /**
     * The views of one shop row.
     */
    public static class MsgShareShopViewHolder {
        public View viewParent;
        public TUrlImageView ivAvatarView;
        public TextView tvTitleView;
        public TUrlImageView ivRankView;
        public TIconFontTextView isCheckView;
    }
}
