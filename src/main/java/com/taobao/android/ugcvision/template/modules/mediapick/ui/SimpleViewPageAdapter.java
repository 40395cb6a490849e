/*
 * Shows each view of a fixed list as one ViewPager page, with the view itself as the page object
 * that isViewFromObject matches by identity.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views, one page per view in list order.
 */
public class SimpleViewPageAdapter extends PagerAdapter {

    private final List<View> mViews;

    public SimpleViewPageAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent; destroyItem removes it again, so a later
        // instantiateItem for the same position can add the same view back.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
