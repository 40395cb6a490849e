/*
 * A vertical loading placeholder that inflates a shimmer layout into itself and runs the shimmer
 * animation of each inflated row only while the placeholder is set visible.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.message.chat.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息加载布局
 */

public class ShimmerLoadingLayout extends LinearLayout {

    /**
     * Filled once in init, with one entry for each direct child that contains a view with id
     * shimmerLayout.
     */
    private List<ShimmerLayout> mShimmerViews = new ArrayList<>();

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShimmerLoadingLayout(Context context) {
        // All constructors end in the three-argument one, so init runs once per instance.
        this(context, null);
    }

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_router_shimmer_layout, this, true);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // findViewById returns the first match, so each direct child adds at most one shimmer;
            // three inflated rows give three entries.
            if (view.findViewById(R.id.shimmerLayout) != null) {
                mShimmerViews.add(((ShimmerLayout)view.findViewById(R.id.shimmerLayout)));
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mShimmerViews.size() > 0) {
            for (int i = 0; i < mShimmerViews.size(); i++) {
                // INVISIBLE and GONE both stop the animation, so hidden placeholders do not keep
                // animating.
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
