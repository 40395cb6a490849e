package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.support.v4.view.ViewPager;

/**
 * A page change listener that does nothing; override only the callbacks needed.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
