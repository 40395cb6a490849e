/*
 * Row holder for the shimmer placeholders. It looks up the shimmerLayout view once when created,
 * and bind starts its animation if that view exists.
 */
package com.taobao.message.legacy.category.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.legacy.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ShimmerLoadingViewHolder extends RecyclerView.ViewHolder {

    private ShimmerLayout shimmerLayout;

    public ShimmerLoadingViewHolder(View itemView) {
        super(itemView);

        shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmerLayout);
    }

    public void bind() {
        // Rows whose layout has no shimmerLayout view bind without animation.
        if (shimmerLayout != null) {
            shimmerLayout.startShimmerAnimation();
        }
    }
}
