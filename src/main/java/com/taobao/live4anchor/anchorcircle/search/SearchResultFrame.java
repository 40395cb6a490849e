/*
 * Hosts the search-result pager. onCreateView inflates the layout from a ViewStub, builds one
 * result-list fragment per tab, and binds a ViewPager to a sliding tab strip. startSearch stores
 * the keyword, raises a shared pending flag and re-sets the adapter; the adapter's instantiateItem
 * then tells that page's fragment to search, but only if the activity reports network. Success and
 * error callbacks from the fragments are forwarded to an outside listener. onCreateView must run
 * before startSearch, and the context must be a FragmentActivity, and a TaoLiveSearchActivity once
 * a search is pending.
 */
package com.taobao.live4anchor.anchorcircle.search;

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

import java.util.ArrayList;

public class SearchResultFrame extends BaseFrame implements SearchResultListFragment.OnSearchResultListener {

    private View mSearchResultView;
    private SearchResultListFragment.OnSearchResultListener onSearchResultListener;
    protected MyPagerAdapter mAdapter;
    protected ViewPager mViewPager;
    protected SearchPagerSlidingTabStrip mSlidingTabStrip;
    /**
     * Tab titles: the length sets the page count, and each index pairs with the same index in
     * mSearchTypes and mSearchResultListFragLst.
     */
    protected String[] mMenuItemList = {"主播"};
    private ArrayList<String> mSearchTypes = new ArrayList<>();
    private String mSearchKey = "";
    Context mContext;
    private ArrayList<SearchResultListFragment> mSearchResultListFragLst = new ArrayList<>();
    /**
     * One pending-search flag per page, read at position modulo its length; true means the page
     * must search for mSearchKey the next time it is instantiated.
     */
    boolean[] mFragmentsUpdateFlag = {false};

    public SearchResultFrame(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void show() {
        // Does nothing until onCreateView has inflated the view.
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

    public void clearResult() {
        clearCurrentSearchResult();
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }

        viewStub.setLayoutResource(R.layout.taolive_search_fragment_main_layout);
        mSearchResultView = viewStub.inflate();

        mViewPager = (ViewPager) mSearchResultView.findViewById(R.id.taolive_viewpager_search);
        mSlidingTabStrip = (SearchPagerSlidingTabStrip) mSearchResultView.findViewById(R.id.taolive_tabstrip_search);

        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        // Tab i reads entry i of this list, so it needs at least as many entries as mMenuItemList
        // has titles.
        mSearchTypes.add("accountLive");
        for (int i = 0; i < mMenuItemList.length; i++) {
            SearchResultListFragment fragment = new SearchResultListFragment();
            fragment.setOnSearchResultListener(SearchResultFrame.this);
            fragment.setSearchType(mSearchTypes.get(i));
            mSearchResultListFragLst.add(fragment);
        }

        // Throws ClassCastException unless the constructor's context is a FragmentActivity.
        mAdapter = new MyPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mSlidingTabStrip.setViewPager(mViewPager);
    }

    private void setFragmentUpdateFlg(boolean flg) {
        // Only index 0 exists, which matches the single tab.
        mFragmentsUpdateFlag[0] = flg;
    }

    public void startSearch(String keyword) {
        setFragmentUpdateFlg(true);
        mSearchKey = keyword;
        // Clearing the views and setting the same adapter again makes the pager instantiate its
        // page anew, which reaches instantiateItem, where the raised flag starts the search.
        mViewPager.removeAllViews();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);
        // Returns both the pager and the strip to the first tab.
        mViewPager.setCurrentItem(0);
        mSlidingTabStrip.selectTab(0);
    }

    public void setOnSearchResultListener(SearchResultListFragment.OnSearchResultListener listener) {
        onSearchResultListener = listener;
    }

    @Override
    public void onSuccess() {
        // When no listener is set, the callback is dropped.
        if (onSearchResultListener != null) {
            onSearchResultListener.onSuccess();
        }
    }

    @Override
    public void onError(int pos) {
        if (onSearchResultListener != null) {
            onSearchResultListener.onError(pos);
        }
    }

    /**
     * Ignores the title and takes the fragment from the list by position.
     */
    public Fragment getPageFragment(String title, int position) {
        return mSearchResultListFragLst.get(position);
    }

    public String getCurrentKey() {
        return mSearchKey;
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // super may return a fragment restored by the FragmentManager. That fragment is the
            // one on screen, so it is set up and kept in the list in place of the unattached one.
            if (fragment != mSearchResultListFragLst.get(position)) {
                SearchResultListFragment restored = (SearchResultListFragment) fragment;
                restored.setOnSearchResultListener(SearchResultFrame.this);
                restored.setSearchType(mSearchTypes.get(position));
                mSearchResultListFragLst.set(position, restored);
            }
            if (mFragmentsUpdateFlag[position % mFragmentsUpdateFlag.length]) {
                // When a new search is pending, the page on screen is told to search; the flag is
                // cleared only after a search actually starts, so without network the next
                // instantiation retries.
                //刷新Fragment的内容，这里可以执行网络请求，或者缓存读取操作
                if (mContext != null
                    && ((TaoLiveSearchActivity)mContext).testNetwork()) {
                    ((SearchResultListFragment) fragment).search(mSearchKey);
                    mFragmentsUpdateFlag[position % mFragmentsUpdateFlag.length] = false;
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMenuItemList[position];
        }

        @Override
        public int getCount() {
            // A null title array yields zero pages instead of a NullPointerException.
            if (mMenuItemList == null) {
                return 0;
            }
            return mMenuItemList.length;
        }

        @Override
        public Fragment getItem(int position) {
            return getPageFragment(mMenuItemList[position], position);
        }

    }

    private void clearCurrentSearchResult() {
        try {
            if(mSearchResultListFragLst != null && mViewPager != null) {
                int currentPos = mViewPager.getCurrentItem();
                // Modulo keeps the index within the list; for example, current item 0 with one
                // fragment reads index 0. An empty list makes the modulo throw, and that exception
                // is printed rather than propagated.
                mSearchResultListFragLst.get(currentPos % mSearchResultListFragLst.size()).clearList();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
