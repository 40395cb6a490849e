/*
 * Creates the five guide pages once, in the constructor, and hands them to a ViewPager by
 * position. Each fragment is given its index, 0 to 4, and the pager. The page count is the size of
 * that list, so it is five after construction.
 */
package com.taobao.live4anchor.livevideo.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public GuidePagerAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
        initFragments(pager);
    }

    /**
     * The index passed to initData decides which guide image a page shows, so list order equals
     * page order: page 3 is the fragment built with i = 3.
     */
    private void initFragments(ViewPager pager) {
        fragments = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LiveVideoGuideItemFragment itemFragment = new LiveVideoGuideItemFragment();
            itemFragment.initData(i);
            itemFragment.setPager(pager);
            fragments.add(itemFragment);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
