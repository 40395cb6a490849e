/*
 * Caches the banner image view, found once by its id at construction, so binding can set its image
 * and click handler without further lookups.
 */
package com.taobao.message.legacy.category.view.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.legacy.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView mImageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_banner);
    }
}
