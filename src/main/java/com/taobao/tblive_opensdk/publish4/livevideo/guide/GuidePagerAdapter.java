/*
 * Feeds a fixed set of five guide-page fragments to a ViewPager. All of them are built once in the
 * constructor, and each gets its page index and the pager. getItem hands back these prebuilt
 * instances and never creates a new fragment.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mPages;

    public GuidePagerAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
        initPages(pager);

    }

    private void initPages(ViewPager pager) {
        mPages = new ArrayList<>();
        // Builds five pages, indices 0 to 4, which match the five image cases in
        // LiveVideoGuideItemFragment and the last-page check (position 4) in
        // LiveClipGuideController.
        for (int i = 0; i < 5; i++) {
            LiveVideoGuideItemFragment liveVideoGuideItemFragment = new LiveVideoGuideItemFragment();
            liveVideoGuideItemFragment.initData(i);
            liveVideoGuideItemFragment.setPager(pager);
            mPages.add(liveVideoGuideItemFragment);
        }
    }

    @Override
    public int getCount() {
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 4 make the list throw IndexOutOfBoundsException.
        return mPages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
