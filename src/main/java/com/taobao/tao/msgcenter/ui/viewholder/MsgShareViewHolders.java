/*
 * Plain holders of public view references for two kinds of list row, a shared goods item and a
 * shared shop item. Nothing in this file fills or reads the fields; code elsewhere assigns them.
 */
package com.taobao.tao.msgcenter.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MsgShareViewHolders {

	public static class MsgShareGoodsViewHolder {
		public View vDisableLayer;// 商品禁播
		public View viewParent;
		public TUrlImageView ivAvatarView;
		public TextView tvTitleView;
		public TPriceTextView tvPriceView;
		/**
		 * An icon-font text view, unlike the other text fields, which are plain TextView.
		 */
		public TIconFontTextView isCheckView;
		public ImageView ivVideoView;
		public ImageView ivBulk;
		public TextView btRecordVideo;
		public TextView tvFailView;
		public TextView tvGoodRule;
	}
	
	public static class MsgShareShopViewHolder {
		public View viewParent;
		public TUrlImageView ivAvatarView;
		public TextView tvTitleView;
		public TUrlImageView ivRankView;
		public TIconFontTextView isCheckView;
	}
}
