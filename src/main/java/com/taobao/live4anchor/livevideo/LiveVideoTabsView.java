/*
 * Builds a one-tab pager for explanation management inside a ViewStub. onCreateView inflates the
 * layout, puts a TimeMovingFragment in the fragment list and gives the ViewPager an adapter that
 * takes its page count from tabTitles and its pages from that list by position. It then links the
 * tab strip and sends page-exposure tracking events. Selecting a page, or an outside call to
 * notifyCurrentTabSelected, passes the flag to the fragment on the current page. show and hide
 * only toggle the inflated view, so both do nothing until onCreateView has inflated it.
 */
package com.taobao.live4anchor.livevideo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.TimeMovingFragment;
import com.taobao.tblive_opensdk.publish4.livevideo.LiveVideoBaseFragment;
import com.taobao.live4anchor.livevideo.view.LiveVideoPagerSlidingTabStrip;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveVideoTabsView extends ViewComponent {
    protected ViewPager viewPager;
    protected LiveVideoPagerSlidingTabStrip tabStrip;
    protected String[] tabTitles;
    /**
     * Indexed by page position. It must match tabTitles in length and order, because getCount
     * reads tabTitles while getItem reads this list.
     */
    private ArrayList<LiveVideoBaseFragment> fragments = new ArrayList<LiveVideoBaseFragment>();

    private View inflatedView;

    private Context context;
    protected LiveVideoPagerAdapter pagerAdapter;
    private LiveVideoResultListener resultListener;

    public LiveVideoTabsView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With no stub nothing is inflated and every view field stays null; show, hide and
        // notifyCurrentTabSelected each check for that.
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.taolive_livevideo_fragment_main_layout);
        inflatedView = viewStub.inflate();
        viewPager = inflatedView.findViewById(R.id.taolive_viewpager);
        tabStrip = inflatedView.findViewById(R.id.taolive_tabstrip);

        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyCurrentTabSelected(true);
            }
        });

        TimeMovingFragment timeMovingFragment = new TimeMovingFragment();
        fragments.add(timeMovingFragment);

        // The context has to be a FragmentActivity, since the adapter needs its support
        // FragmentManager; any other Context fails this cast.
        pagerAdapter = new LiveVideoPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());

        // Set before setAdapter, so the adapter, which reads tabTitles on every call, reports one
        // page to match the one fragment.
        tabTitles = new String[]{"全部讲解"};

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
        tabStrip.selectTab(0);

        UTTracker.sendCustomEvent("explain_manage", 2001, "page_expose", "", "", null);
        HashMap<String, String> map = new HashMap();
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEventWithLive("explain_manage", 2101, "page_expose_explain_manage", map);
        // Keeps 2 neighbouring pages alive when the live has replay clips, and 1 otherwise.
        viewPager.setOffscreenPageLimit(LiveDataManager.getInstance().mHasReplayClip ? 2 : 1);
    }

    /**
     * Reads the current page index from the pager and calls onTabItemSelected on the fragment at
     * that index in the list; does nothing before onCreateView has set the pager.
     */
    public void notifyCurrentTabSelected(boolean canTrigger) {
        if (fragments != null && viewPager != null && fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).onTabItemSelected(canTrigger);
        }
    }

    class LiveVideoPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public LiveVideoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.length;
        }

        /**
         * FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for
         * that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return getFragment(tabTitles[position], position);
        }
    }

    /**
     * Ignores the name and returns the list entry at the position.
     */
    public Fragment getFragment(String name, int position) {
        return fragments.get(position);
    }

    public void setOnResultListener(LiveVideoResultListener listener) {
        this.resultListener = listener;
    }

    public interface LiveVideoResultListener {
    }

    @Override
    public void show() {
        if (inflatedView != null) {
            inflatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (inflatedView != null) {
            inflatedView.setVisibility(View.GONE);
        }
    }
}
