package com.taobao.tblive_opensdk.widget.carousets.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A banner: a horizontal list of images that snaps one page at a time. Subclasses give the
 * adapter that shows the image URLs and reports taps by position.
 */
public abstract class RecyclerViewBannerAnchorBase extends FrameLayout {

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    protected final RecyclerView mRecyclerView;

    public RecyclerViewBannerAnchorBase(Context context) {
        this(context, null);
    }

    public RecyclerViewBannerAnchorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the images of the URLs, in order; a tap on one reports its position. */
    public void initBannerImageView(List<String> urls, OnBannerClickListener listener) {
        mRecyclerView.setAdapter(createAdapter(urls, listener));
    }

    protected abstract RecyclerView.Adapter createAdapter(List<String> urls, OnBannerClickListener listener);
}
