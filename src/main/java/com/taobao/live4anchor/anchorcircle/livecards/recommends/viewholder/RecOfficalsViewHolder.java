/*
 * Displays the official entries as a nested two-column grid and carries a scroll offset across
 * rebinds through the static RecommendAdapter.sViewTypeCount. The scroll listener adds each dx to
 * scrollOffset. resetScrollState copies that total into the static field and clears the local
 * state. The next onScrolled event then scrolls the inner list once by the stored amount. Because
 * the field is static, all instances share one stored offset, and the last one to reset sets it.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.RecommendAdapter;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendOfficialDatas;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder.RecOfficalSubViewHolder;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

public class RecOfficalsViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private RecyclerView recyclerView;
    private RecommendOfficialDatas officialDatas;
    /**
     * False means the next scroll event must still apply the stored offset; the constructor and
     * resetScrollState both leave it false.
     */
    private boolean scrollAdjusted = false;
    /**
     * Sum of horizontal scroll deltas since the last reset, saved by resetScrollState.
     */
    private int scrollOffset;
    private boolean decorationAdded = false;

    public RecOfficalsViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.recyclerView = itemView.findViewById(R.id.officals_recyclerview);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // restore the horizontal offset saved by resetScrollState on the first scroll event
                if (!scrollAdjusted) {
                    // Set before scrollBy because scrollBy fires onScrolled again; with the flag
                    // already true the nested call only adds its dx and does not scroll a second
                    // time.
                    scrollAdjusted = true;
                    // Example: a stored value of 120 scrolls the list 120 px further on the first
                    // event, and that movement's dx is also counted into scrollOffset.
                    RecOfficalsViewHolder.this.recyclerView.scrollBy(RecommendAdapter.sViewTypeCount, 0);
                }
                scrollOffset += dx;
            }
        });
    }

    public void resetScrollState() {
        // Writing the static field hands this holder's offset to whichever holder next applies it,
        // including this one after a rebind.
        RecommendAdapter.sViewTypeCount = scrollOffset;
        scrollAdjusted = false;
        scrollOffset = 0;
    }

    public void bindOfficialDatas(RecommendOfficialDatas officialDatas) {
        this.officialDatas = officialDatas;
        // A fresh manager per bind means the stored offset, not the old manager, is what restores
        // the position.
        this.recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        // The decoration is added only on the first bind, so rebinding keeps the same spacing.
        if (!decorationAdded) {
            decorationAdded = true;
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(rootView.getContext(), 9.0F), DensityUtils.dip2px(rootView.getContext(), 9.0F)));
        }
        this.recyclerView.setAdapter(new OfficalsAdapter());
    }

    private class OfficalsAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RecOfficalSubViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suboffical_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ((RecOfficalSubViewHolder)viewHolder).bindItem(officialDatas.list.get(position));
        }

        @Override
        public int getItemCount() {
            // officialDatas and its list must be non-null before the adapter is attached.
            return officialDatas.list.size();
        }
    }
}
