package com.taobao.live4anchor.anchorcircle.livecards.subscribe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder.RecAnchorSubViewHolder;
import com.taobao.live4anchor.anchorcircle.livecards.subscribe.data.SubscribeItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed anchors' lives of the subscribe tab, in the order the pages came. A tap opens the
 * live room.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<RecAnchorSubViewHolder> {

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
    public RecAnchorSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecAnchorSubViewHolder(LayoutInflater.from(mContext).inflate(R.layout.subscribe_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecAnchorSubViewHolder holder, int position) {
        SubscribeItems.Item item = mItems.get(position);
        holder.bind(item.liveImg, item.pv + "观看", item.title, item.accountImg, item.accountName, item.liveUrl);
    }
}
