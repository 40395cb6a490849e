/*
 * Builds a three-tab pager page of subscribed, recommended and official lists inside a view stub,
 * and links those pages, the tab strip and the owner. onCreateView must run first: it inflates the
 * layout and creates the fragments and the adapter, and only then do the pager and tab methods
 * have views to act on. Success and error callbacks received by the frame go to the listener set
 * through setOnSearchResultListener, and the subscribe page switches tabs through setCurrentItem.
 */
package com.taobao.live4anchor.anchorcircle.livecards;

import android.app.Activity;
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
import com.taobao.live4anchor.anchorcircle.livecards.recommends.OfficalFragment;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.RecommendsFragment;
import com.taobao.live4anchor.anchorcircle.livecards.subscribe.SubscribeFragemnt;
import com.taobao.live4anchor.anchorcircle.search.SearchResultListFragment;
import com.taobao.live4anchor.anchorcircle.search.TaoLiveSearchActivity;

import java.util.ArrayList;

public class FriendsResultFrame extends BaseFrame implements ISelectItemCallback, FriendsTabListener, SearchResultListFragment.OnSearchResultListener {

    /**
     * Root view inflated from the stub; it stays null until onCreateView, which is why show and
     * hide check it.
     */
    private View mSearchResultView;
    private SearchResultListFragment.OnSearchResultListener onSearchResultListener;
    protected ViewPager mViewPager;
    protected FriendsPagerSlidingTabStrip mSlidingTabStrip;

    /**
     * Cast to FragmentActivity to get the fragment manager, and finished by the back button when
     * it is an Activity.
     */
    Context mContext;

    public FriendsResultFrame(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void show() {
        if (mSearchResultView != null) {
            mSearchResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mSearchResultView != null) {
            mSearchResultView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // A null stub leaves the frame without views, so only the null-checked methods stay
        // usable.
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.taolive_friends_result_fragment_main_layout);
        mSearchResultView = viewStub.inflate();
        mViewPager = (ViewPager) mSearchResultView.findViewById(R.id.taolive_viewpager_friends);
        mSlidingTabStrip = (FriendsPagerSlidingTabStrip) mSearchResultView.findViewById(R.id.taolive_tabstrip_friends);
        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        mSearchResultView.findViewById(R.id.taolive_tabstrip_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        // Fragments are added in the same order as mMenuItemList, because getItem and getPageTitle
        // both index by page position; page 0, the subscribe list, gets this frame as its
        // tab-switching callback.
        SubscribeFragemnt subscribeFragemnt = new SubscribeFragemnt();
        subscribeFragemnt.setISelectItemCallback(this);
        mSearchResultListFragLst.add(subscribeFragemnt);
        mSearchResultListFragLst.add(new RecommendsFragment());
        mSearchResultListFragLst.add(new OfficalFragment());

        mAdapter = new MyPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mSlidingTabStrip.setViewPager(mViewPager);
        // A limit of 2 with three pages keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        // The page opens on the third tab, the official list, and the strip is told to mark the
        // same tab.
        mViewPager.setCurrentItem(2);
        mSlidingTabStrip.selectTab(2);
    }

    protected String[] mMenuItemList = new String[]{"订阅", "推荐", "官方"};
    private ArrayList<String> mSearchTypes = new ArrayList<String>();
    protected MyPagerAdapter mAdapter;

    class MyPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        // When the page's update flag is set, use the page fragment again and rerun the search
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this page or creates one
            // through getItem. The flag is cleared only when the network is available, so a search
            // skipped offline is tried again the next time the page is instantiated. The flag is
            // read at position modulo the array length; with the one-element array, position 2
            // gives 2 % 1 = 0, so all pages share that one flag.
            Fragment mFragment = (Fragment) super.instantiateItem(container, position);
            if (mFragmentsUpdateFlag[position % mFragmentsUpdateFlag.length]) {
                mFragment = getItem(position);
                if (mContext != null && ((TaoLiveSearchActivity) mContext).isNetworkAvailable()) {
                    ((SearchResultListFragment) mFragment).search(mSearchKey);
                    mFragmentsUpdateFlag[position % mFragmentsUpdateFlag.length] = false;
                }
            }
            return mFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMenuItemList[position];
        }

        @Override
        public int getCount() {
            return (mMenuItemList == null) ? 0 : mMenuItemList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment already in the list rather than a new one, so the list must
            // hold at least getCount entries; the title argument is not used.
            return getPageFragment(mMenuItemList[position], position);
        }
    }

    @Override
    public void onTabSelected(int index) {
        setCurrentItem(index);
    }

    @Override
    public void setCurrentItem(int index) {
        // Negative indexes are ignored, but nothing checks the upper bound, so the index must be
        // below the page count.
        if (index >= 0) {
            mViewPager.setCurrentItem(index);
            mSlidingTabStrip.selectTab(index);
        }
    }

    private String mSearchKey = "";

    /**
     * Update flags read through position modulo length; they start false, so a search on
     * instantiation happens only after something sets one.
     */
    boolean[] mFragmentsUpdateFlag = {false};
    private ArrayList<FriendsBaseFragment> mSearchResultListFragLst = new ArrayList<FriendsBaseFragment>();

    public void setOnSearchResultListener(SearchResultListFragment.OnSearchResultListener listener) {
        onSearchResultListener = listener;
    }

    public void onTabItemSelected(boolean isSelected) {
        // Forwards the selection state to the fragment of the current page; the pager check skips
        // this before onCreateView has run.
        if (mSearchResultListFragLst != null && mViewPager != null && mSearchResultListFragLst.get(mViewPager.getCurrentItem()) != null) {
            mSearchResultListFragLst.get(mViewPager.getCurrentItem()).onTabItemSelected(isSelected);
        }
    }

    @Override
    public void onSuccess() {
        // Passed on only if a listener was set; otherwise the result is dropped.
        if (onSearchResultListener != null) {
            onSearchResultListener.onSuccess();
        }
    }

    @Override
    public void onError(int errorId) {
        if (onSearchResultListener != null) {
            onSearchResultListener.onError(errorId);
        }
    }

    public Fragment getPageFragment(final String title, final int position) {
        return mSearchResultListFragLst.get(position);
    }

}
