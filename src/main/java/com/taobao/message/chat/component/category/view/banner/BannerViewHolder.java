/*
 * Holds the banner row's image view, found by id once in the inflated item view so that binding
 * can set its URL directly.
 */
package com.taobao.message.chat.component.category.view.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView mImageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_banner);
    }

}
