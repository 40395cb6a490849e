package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendOfficialDatas;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * One officially recommended anchor of the official grid: cover, viewers, title and anchor. A tap
 * opens the live room.
 */
public class RecOfficalSubViewHolder extends RecyclerView.ViewHolder {

    private final TUrlImageView coverView;
    private final TextView viewsView;
    private final TextView titleView;
    private final TUrlImageView anchorIconView;
    private final TextView nickView;

    public RecOfficalSubViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.rec_cover);
        viewsView = itemView.findViewById(R.id.rec_views);
        titleView = itemView.findViewById(R.id.rec_title);
        anchorIconView = itemView.findViewById(R.id.rec_anchor_icon);
        nickView = itemView.findViewById(R.id.rec_anchor_nick);
    }

    /** viewCount is a string here and is shown as it came, empty when absent. */
    public void bindItem(final RecommendOfficialDatas.AnchorSingleData item) {
        coverView.setImageUrl(item.coverImg);
        viewsView.setText(TextUtils.isEmpty(item.viewCount) ? "" : item.viewCount + "观看");
        titleView.setText(item.title);
        anchorIconView.setImageUrl(item.accountImg);
        nickView.setText(item.userNick);
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.liveUrl)) {
                Nav.from(v.getContext()).toUri(item.liveUrl);
            }
        });
    }
}
