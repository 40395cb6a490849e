package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendItems;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * One recommended live room of the recommends grid: cover, viewers, title and anchor. A tap opens
 * the live room. The official grid and the subscribe tab show the same card.
 */
public class RecAnchorSubViewHolder extends RecyclerView.ViewHolder {

    private final TUrlImageView coverView;
    private final TextView viewsView;
    private final TextView titleView;
    private final TUrlImageView anchorIconView;
    private final TextView nickView;

    public RecAnchorSubViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.rec_cover);
        viewsView = itemView.findViewById(R.id.rec_views);
        titleView = itemView.findViewById(R.id.rec_title);
        anchorIconView = itemView.findViewById(R.id.rec_anchor_icon);
        nickView = itemView.findViewById(R.id.rec_anchor_nick);
    }

    public void bindItem(RecommendItems.Item item) {
        bind(item.coverImg, item.viewCount + "观看", item.title, item.accountImg, item.userNick, item.liveUrl);
    }

    /** One live card: cover, viewers text, title and anchor; a tap opens liveUrl. */
    public void bind(String cover, String views, String title, String anchorIcon, String nick, final String liveUrl) {
        coverView.setImageUrl(cover);
        viewsView.setText(views);
        titleView.setText(title);
        anchorIconView.setImageUrl(anchorIcon);
        nickView.setText(nick);
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(liveUrl)) {
                Nav.from(v.getContext()).toUri(liveUrl);
            }
        });
    }
}
