/*
 * Binds one shop card onto a share list shop holder: the check icon from the inherited selection
 * state, the shop picture or a default image, an optional rank image, and the title with a fixed
 * fallback. bindView does nothing without both a holder and a shop, and it null-checks every view
 * before use.
 */
package com.taobao.tao.msgcenter.ui.model;

import android.text.TextUtils;
import android.view.View;

import com.taobao.live4anchor.R;
import com.taobao.tao.msgcenter.ShopCard;
import com.taobao.tao.msgcenter.ui.viewholder.MsgShareViewHolders;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class MsgCenterShareShopDataObject extends MsgCenterShareCheckDataObject {
    private ShopCard shop;

    public ShopCard getShop() {
        return shop;
    }

    public void setShop(ShopCard shop) {
        this.shop = shop;
    }

    public void bindView(MsgShareViewHolders.MsgShareShopViewHolder holder) {
        if (holder == null || shop == null){
            return;
        }
        if (holder.isCheckView != null) {
            if (isChecked()) {
                holder.isCheckView.setText(R.string.uik_icon_round_check_fill);
                holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.big_G));
            } else {
                holder.isCheckView.setText(R.string.uik_icon_round);
                holder.isCheckView.setTextColor(SystemUtils.sApplication.getResources().getColor(R.color.G));
            }
        }

        // Unlike the goods binder, an empty picture URL resets the avatar to the default image, so
        // no earlier picture survives.
        if(holder.ivAvatarView != null ){
            if(!TextUtils.isEmpty(shop.getPicUrl()) ) {
                holder.ivAvatarView.setAutoRelease(false);
                holder.ivAvatarView.setPlaceHoldImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.setErrorImageResId(R.drawable.chat_pic_default);
                holder.ivAvatarView.asyncSetImageUrl(shop.getPicUrl());
            } else {
                holder.ivAvatarView.setImageResource(R.drawable.chat_pic_default);
            }
        }

        // The rank image appears only for a non-empty rank URL and is hidden otherwise, so a stale
        // rank never shows.
        if (holder.ivRankView != null && !TextUtils.isEmpty(shop.getRankUrl())) {
            holder.ivRankView.setVisibility(View.VISIBLE);
            holder.ivRankView.setAutoRelease(false);
            holder.ivRankView.asyncSetImageUrl(shop.getRankUrl());
        } else if (holder.ivRankView != null) {
            holder.ivRankView.setVisibility(View.GONE);
        }

        if (holder.tvTitleView != null) {
            // A missing title gets a fixed placeholder string instead of keeping the previous
            // text.
            if( TextUtils.isEmpty( shop.getTitle())){
                holder.tvTitleView.setText("神秘店铺");
            }
            else {
                holder.tvTitleView.setText(shop.getTitle());
            }
        }

    }

}
