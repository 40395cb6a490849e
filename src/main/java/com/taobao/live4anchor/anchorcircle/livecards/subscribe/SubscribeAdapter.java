package com.taobao.live4anchor.anchorcircle.livecards.subscribe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.subscribe.data.SubscribeItems;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed anchors' lives of the subscribe tab, in the order the pages came. A tap opens the
 * live room.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.ItemHolder> {

    private final Context mContext;
    private final List<SubscribeItems.Item> mItems = new ArrayList<>();

    public SubscribeAdapter(Context context) {
        mContext = context;
    }

    /** Appends a page; a null page (no subscribeList in the reply) adds nothing. */
    public void addItems(List<SubscribeItems.Item> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void clearItems() {
        mItems.clear();
    }

    /** The number of items loaded so far: the offset of the next page. */
    public int getDataCount() {
        return mItems.size();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.subscribe_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final SubscribeItems.Item item = mItems.get(position);
        holder.cover.setImageUrl(item.liveImg);
        holder.views.setText(item.pv + "观看");
        holder.title.setText(item.title);
        holder.anchorIcon.setImageUrl(item.accountImg);
        holder.anchorName.setText(item.accountName);
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.liveUrl)) {
                Nav.from(v.getContext()).toUri(item.liveUrl);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TUrlImageView cover;
        final TextView views;
        final TextView title;
        final TUrlImageView anchorIcon;
        final TextView anchorName;

        ItemHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.rec_cover);
            views = itemView.findViewById(R.id.rec_views);
            title = itemView.findViewById(R.id.rec_title);
            anchorIcon = itemView.findViewById(R.id.rec_anchor_icon);
            anchorName = itemView.findViewById(R.id.rec_anchor_nick);
        }
    }
}
