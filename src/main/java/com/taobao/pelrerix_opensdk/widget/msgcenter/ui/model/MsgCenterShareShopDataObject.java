/*
 * Wraps a ShopCard with its check state and fills a shop row of the share list. setShop supplies
 * the card, then bindView sets the check icon, loads the avatar and rank badge from their URLs and
 * writes the title. A default picture or a fixed title fills in when a value is empty.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import android.text.TextUtils;
import android.view.View;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ShopCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.viewholder.MsgShareViewHolders;

public class MsgCenterShareShopDataObject extends MsgCenterShareCheckDataObject {
    private ShopCard shop;

    public ShopCard getShop() {
        return shop;
    }

    public void setShop(ShopCard shop) {
        this.shop = shop;
    }

    /**
     * Does nothing when holder or shop is null; each view is checked for null before use, so a
     * holder may lack any of them.
     */
    public void bindView(MsgShareViewHolders.MsgShareShopViewHolder holder) {
        if (holder != null && shop != null ) {
            if (holder.isCheckView != null){
                if (isChecked()){
                    holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
                    holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.big_G));
                }else {
                    holder.isCheckView.setText(R.string.uik_icon_round);
                    holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.G));
                }
            }
            // With an empty picture URL the default drawable is set directly, replacing any image
            // a reused holder still shows.
            if (holder.ivAvatarView != null && !TextUtils.isEmpty(shop.getPicUrl()) ) {
                holder.ivAvatarView.setAutoRelease(false);
                holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.setErrorImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.asyncSetImageUrl(shop.getPicUrl());
            } else if (holder.ivAvatarView != null) {
                holder.ivAvatarView.setImageResource(R.drawable.chat_pic_default);
            }
            // Unlike the avatar, the rank badge has no placeholder or error image. It is hidden
            // when getRankUrl is empty.
            if (holder.ivRankView != null && !TextUtils.isEmpty(shop.getRankUrl()) ) {
                holder.ivRankView.setVisibility(View.VISIBLE);
                holder.ivRankView.setAutoRelease(false);
                holder.ivRankView.asyncSetImageUrl(shop.getRankUrl());
            } else if (holder.ivRankView != null) {
                holder.ivRankView.setVisibility(View.GONE);
            }
            // An empty title is replaced by the fixed text 神秘店铺 rather than leaving the view
            // blank.
            if (holder.tvTitleView != null) {
                if (TextUtils.isEmpty(shop.getTitle())) {
                    holder.tvTitleView.setText("神秘店铺");
                } else {
                    holder.tvTitleView.setText(shop.getTitle());
                }
            }
        }
    }

}
