/*
 * Supplies a fixed number of placeholder rows for a RecyclerView. Each row is inflated from a
 * settable layout, and binding starts its shimmer through ShimmerLoadingViewHolder.bind.
 */
package com.taobao.message.legacy.category.view;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.message.legacy.R;

public class ShimmerLoadingAdapter extends RecyclerView.Adapter<ShimmerLoadingViewHolder> {

    private int mItemCount = 10;

    @LayoutRes
    private int mLayoutReference = R.layout.msgcenter_router_shimmer_item;

    public void setMinItemCount(int mMinItemCount) {
        // The value becomes the exact count getItemCount returns, replacing the default of 10.
        this.mItemCount = mMinItemCount;
    }

    public void setLayoutReference(@LayoutRes int layoutReference) {
        this.mLayoutReference = layoutReference;
    }

    @Override
    public ShimmerLoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView attaches the row
        // itself.
        return new ShimmerLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutReference, parent, false));
    }

    @Override
    public void onBindViewHolder(ShimmerLoadingViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }
}
