/*
 * ViewPager adapter over feature fragments created up front and their titles, kept in two parallel
 * lists indexed by page position. One position can be marked so that its fragment receives
 * firstInFlag the first time getItem hands it out.
 */
package com.taobao.taopai.business.edit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TPEditFragmentPagerAdapter extends FragmentPagerAdapter {


    private final ArrayList<TPEditFeatureBaseFragment> fragments = new ArrayList<>();
    private final ArrayList<String> pageTitles=new ArrayList<>();
    private int pendingFirstPosition = -1;

    public TPEditFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(TPEditFeatureBaseFragment fragment, String title) {
        // A null fragment is dropped along with its title, keeping both lists the same length.
        if (fragment == null){
            return;
        }
        fragments.add(fragment);
        pageTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        final TPEditFeatureBaseFragment fragment = fragments.get(position);

        // One-shot: the mark is reset to -1 after use, so only the first request for that position
        // sets the flag.
        if (position == pendingFirstPosition) {
            fragment.setFirstInFlag(true);
            pendingFirstPosition = -1;
        }

        return fragment;
    }

    /**
     * Has an effect only if set before the pager first asks for that position.
     */
    public void setFirstInFlagPosition(int firstInFlagPosition) {
        this.pendingFirstPosition = firstInFlagPosition;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }
}
