/*
 * Pager adapter that pages through a fixed, caller-supplied list of fragments; a null list counts
 * as zero pages. getItem returns the fragment at that index, so the position must lie within the
 * list.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class LivePageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public LivePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public int getCount() {
        if (mFragments == null) {
            return 0;
        }

        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
