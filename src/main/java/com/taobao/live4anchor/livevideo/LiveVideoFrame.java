/*
 * Hosts a ViewPager of LiveVideoBaseFragment pages with a sliding tab strip, inflated into a
 * ViewStub when onCreateView runs. The titles in mMenuItemList and the fragments in
 * mSearchResultListFragLst are parallel by index. The adapter takes its count and titles from the
 * array and its pages from the list, so both must keep the same length. Page changes from the tab
 * strip notify the current fragment through onTabItemSelected. Page-exposure events are sent via
 * UT once the view is built, and show and hide toggle the inflated view.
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

import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.view.LiveVideoPagerSlidingTabStrip;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveVideoFrame extends BaseFrame {

    protected ViewPager mViewPager;
    protected LiveVideoPagerSlidingTabStrip mSlidingTabStrip;
    protected String[] mMenuItemList;
    protected MyPagerAdapter mAdapter;
    private ArrayList<LiveVideoBaseFragment> mSearchResultListFragLst = new ArrayList<>();

    private OnResultListener mOnResultListener;
    private Context mContext;
    private View mResultView;

    public LiveVideoFrame(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With no stub nothing is inflated, so mViewPager and mResultView stay null, and
        // onTabItemSelected, show and hide all do nothing.
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.taolive_livevideo_fragment_main_layout);
        mResultView = viewStub.inflate();
        mViewPager = (ViewPager) mResultView.findViewById(R.id.taolive_viewpager);
        mSlidingTabStrip = (LiveVideoPagerSlidingTabStrip) mResultView.findViewById(R.id.taolive_tabstrip);
        // Registered on the tab strip, so each page selection makes the newly current fragment
        // receive onTabItemSelected(true).
        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabItemSelected(true);
            }
        });

        // One fragment for the one title below: list index 0 is page 0.
        TimeMovingFragment allSearchResultFragment = new TimeMovingFragment();
        mSearchResultListFragLst.add(allSearchResultFragment);

        // assemble viewpager
        mAdapter = new MyPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager());
        List<String> NAMES = new ArrayList<String>();
        NAMES.add("全部讲解");
        // The title array is filled before setAdapter, so getCount already returns 1 rather than 0
        // when the pager first asks the adapter.
        mMenuItemList = new String[NAMES.size()];
        NAMES.toArray(mMenuItemList);
        mViewPager.setAdapter(mAdapter);
        mSlidingTabStrip.setViewPager(mViewPager);
        // Page 0 is selected on both the pager and the strip so the two agree from the start.
        mViewPager.setCurrentItem(0);
        mSlidingTabStrip.selectTab(0);

        // Two page-exposure events are sent; the second carries the live id and the user id.
        UT.utCustom("explain_manage", 2001, "page_expose", "", "", null);
        HashMap<String, String> args = new HashMap<>();
        args.put("liveId", LiveDataManager.getInstance().getLiveId());
        args.put("user_id", Login.getUserId());
        UT.utCustom("explain_manage", 2101, "page_expose_explain_manage", args);
        // Keeps two pages on each side alive when the replay-clip flag is set, otherwise one.
        mViewPager.setOffscreenPageLimit(LiveDataManager.getInstance().mHasReplayClip ? 2 : 1);
    }

    public void onTabItemSelected(boolean isCheck) {
        if (mSearchResultListFragLst == null) {
            return;
        }
        if (mViewPager == null) {
            return;
        }
        // The current item indexes the fragment list directly, so the list must be at least as
        // long as the title array, or get throws IndexOutOfBoundsException.
        if (mSearchResultListFragLst.get(mViewPager.getCurrentItem()) != null) {
            mSearchResultListFragLst.get(mViewPager.getCurrentItem()).onTabItemSelected(isCheck);
        }
    }

    /**
     * The result depends only on position; the same list instance is returned every time.
     */
    public Fragment getPageFragment(String name, int position) {
        return mSearchResultListFragLst.get(position);
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public interface OnResultListener {

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * when no fragment is already stored for that position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // May return a fragment restored by the FragmentManager rather than the instance held
            // in the list.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMenuItemList[position];
        }

        @Override
        public int getCount() {
            // The array is null before onCreateView fills the titles, which gives an empty pager.
            if (mMenuItemList == null) {
                return 0;
            } else {
                return mMenuItemList.length;
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = getPageFragment(mMenuItemList[position], position);
            return fragment;
        }
    }

    /**
     * Only the view inflated from the stub is toggled, not the controller's root.
     */
    @Override
    public void show() {
        if (mResultView != null) {
            mResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mResultView != null) {
            mResultView.setVisibility(View.GONE);
        }
    }

}
