/*
 * A dark-backed frame holding a CommonViewPager that fills it, wired to the given adapter and
 * page-change listener. setCurrentItem forwards to that pager.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.view.CommonViewPager;

class WordExtraContainer extends FrameLayout {

    private CommonViewPager mViewPager;

    WordExtraContainer(@NonNull Context context, PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        super(context);
        setBackgroundColor(UiConstants.color_0F121D);
        initView(adapter, listener);
    }

    void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    private void initView(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        mViewPager = new CommonViewPager(getContext(), false);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(listener);
        // An off-screen limit equal to the page count keeps every created page attached, so pages
        // are not rebuilt when switching.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
