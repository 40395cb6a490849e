/*
 * Vertical block of shimmer placeholders inflated from a layout resource. Construction collects
 * the shimmerLayout views under each direct child, and setVisibility then starts or stops all of
 * them. Making the block VISIBLE animates the placeholders, and any other visibility halts them.
 */
package com.taobao.message.legacy.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.message.legacy.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

public class ShimmerLoadingLayout extends LinearLayout {

    private List<ShimmerLayout> mShimmerViews = new ArrayList<>();

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShimmerLoadingLayout(Context context) {
        this(context, null);
    }

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_router_shimmer_layout, this, true);
        int count = getChildCount();
        // Only direct children are scanned, and findViewById yields the first match in each
        // child's subtree, so a child contributes at most one shimmer view.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (view.findViewById(R.id.shimmerLayout) != null) {
                mShimmerViews.add((ShimmerLayout) view.findViewById(R.id.shimmerLayout));
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (mShimmerViews.size() > 0) {
            for (int i = 0; i < mShimmerViews.size(); i++) {
                // Any state other than VISIBLE, including INVISIBLE, stops the animation.
                if (visibility == VISIBLE) {
                    mShimmerViews.get(i).startShimmerAnimation();
                } else {
                    mShimmerViews.get(i).stopShimmerAnimation();
                }
            }
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
