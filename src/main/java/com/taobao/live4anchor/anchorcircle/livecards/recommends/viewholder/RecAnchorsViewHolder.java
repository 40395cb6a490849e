/*
 * Shows a RecommendItems list as a nested two-column vertical grid inside one row of an outer
 * list. The spacing decoration is added once in the constructor. Each bindItems call stores the
 * items and installs a fresh grid layout manager and adapter, so the holder can be rebound to new
 * data. The inner adapter inflates one sub-view per entry and hands the entry to
 * RecAnchorSubViewHolder.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendItems;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder.RecAnchorSubViewHolder;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

public class RecAnchorsViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private RecyclerView recyclerView;
    private RecommendItems items;

    public RecAnchorsViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.recyclerView = itemView.findViewById(R.id.anchors_recyclerview);
        // Added here rather than in bindItems because the constructor runs once per holder, while
        // repeated binds would stack one decoration on top of another and widen the gaps.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(rootView.getContext(), 9.0F), DensityUtils.dip2px(rootView.getContext(), 9.0F)));
    }

    public void bindItems(RecommendItems items) {
        this.items=items;
        // A new two-column manager on every bind also resets the inner list's scroll state for the
        // new data.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.rootView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(new AnchorsAdapter());
    }

    private class AnchorsAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RecAnchorSubViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rec_sub_anchor, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ((RecAnchorSubViewHolder)viewHolder).bindItem(items.list.get(i));
        }

        @Override
        public int getItemCount() {
            // Reads items.list at call time, so items and its list must be non-null before the
            // adapter is attached.
            return items.list.size();
        }
    }
}
