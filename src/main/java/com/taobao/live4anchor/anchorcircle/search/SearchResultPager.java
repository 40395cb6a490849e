/*
 * Inflates a tabbed ViewPager of search-result list fragments into a view stub, with one fragment
 * per entry of tabTitles. search3 stores the keyword, marks a search as pending and re-sets the
 * adapter. When the pager then builds a page in instantiateItem, the pending search is run on that
 * page's fragment, provided the network is available. Load and error callbacks from the fragments
 * are forwarded to the listener given to setOnSearchResultListener. onCreateView must run before
 * search3, and the context must be an activity of the types it is cast to.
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

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.live4anchor.R;

import java.util.ArrayList;

public class SearchResultPager extends ViewComponent implements SearchResultListFragment.SearchResultListener {

	private View contentView;

	protected ViewPager viewPager;

	protected ResultPagerAdapter pagerAdapter;
	private ArrayList<String> searchTypes = new ArrayList<String>();
	protected SearchPagerSlidingTabStrip tabStrip;

	/**
	 * The length of this array sets both the number of pages and the number of fragments built.
	 * searchTypes is read by the same index, so it needs one entry per title.
	 */
	protected String[] tabTitles = {"主播"};

	private String keyword="";

	private SearchResultListFragment.SearchResultListener resultListener;

	private ArrayList<SearchResultListFragment> fragments = new ArrayList<SearchResultListFragment>();
	Context context;

	public SearchResultPager(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void show() {
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
	}

	public void clearResults() {
		clearCurrentList();
	}

	@Override
	public void onCreateView(ViewStub viewStub) {
		if (viewStub == null) {
			return;
		}

		viewStub.setLayoutResource(R.layout.taolive_search_fragment_main_layout);

		contentView = viewStub.inflate();

		viewPager = (ViewPager) contentView.findViewById(R.id.taolive_viewpager_search);
		tabStrip = (SearchPagerSlidingTabStrip) contentView.findViewById(R.id.taolive_tabstrip_search);
		tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}
		});
		// The type is appended each time onCreateView runs, while only the first tabTitles.length
		// entries are read.
		searchTypes.add("accountLive");

		for (int i=0;i< tabTitles.length;i++){
			SearchResultListFragment fragment = new SearchResultListFragment();
			fragment.setOnSearchResultListener(this);
			fragment.setSearchType(searchTypes.get(i));
			fragments.add(fragment);
		}

		// Casts the constructor's context, which throws ClassCastException if it is not a
		// FragmentActivity.
		pagerAdapter = new ResultPagerAdapter(((FragmentActivity)context).getSupportFragmentManager());

		  viewPager.setAdapter(pagerAdapter);
		  tabStrip.setViewPager(viewPager);

	}


	/**
	 * A single flag shared by every page, because instantiateItem indexes it with position %
	 * length. With one tab, position 0 maps to slot 0.
	 */
	boolean[] pendingSearch = new boolean[]{false};

	private void setPendingSearch(boolean pending){
		pendingSearch[0] = pending;
	}

	/**
	 * Dereferences viewPager, so onCreateView must have inflated the layout first. Setting the
	 * same adapter again makes the pager instantiate its items again, which is where the pending
	 * keyword is actually searched.
	 */
	public void search3(String p_keyword)  {
		setPendingSearch(true);
		keyword = p_keyword;
		viewPager.removeAllViews();

		 viewPager.setAdapter(pagerAdapter);
		 viewPager.setOffscreenPageLimit(1);
		 viewPager.setCurrentItem(0);
		 tabStrip.selectTab(0);

	}
	public void setOnSearchResultListener(SearchResultListFragment.SearchResultListener listener) {
		this.resultListener = listener;
	}

    //*搜索成功
	@Override
	public void onResultsLoaded() {
		// Passes on the fragment's result callbacks. Nothing happens until a listener has been
		// set.
		if (resultListener != null) {
			resultListener.onResultsLoaded();
		}
	}
	//*搜索失败
	@Override
	public void onResultsError(int errCode) {
		if (resultListener != null) {
			resultListener.onResultsError(errCode);
		}
	}


	/**
	 * Ignores searchType and picks the fragment by position. A position outside the fragments list
	 * throws.
	 */
	public Fragment getFragment(String searchType,int pos){
		return fragments.get(pos);
	}

	class ResultPagerAdapter extends FragmentPagerAdapter {

		FragmentManager fragmentManager;
		public ResultPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment result = (Fragment) super.instantiateItem(container, position);
            // super may return a fragment restored by the FragmentManager. That fragment is the
            // one on screen, so it is set up, kept in fragments and searched when a search is pending.
            if (result != fragments.get(position)) {
                SearchResultListFragment restored = (SearchResultListFragment) result;
                restored.setOnSearchResultListener(SearchResultPager.this);
                restored.setSearchType(searchTypes.get(position));
                fragments.set(position, restored);
            }
            // The search runs only when the network is available. Otherwise the flag stays set, so
            // the next instantiateItem call retries with the same keyword.
            if (pendingSearch[position%pendingSearch.length]) {

                // Assumes the context is a TaoLiveSearchActivity. Any other type throws
                // ClassCastException here.
                if (context!= null && ((TaoLiveSearchActivity)context).isNetworkAvailable()) {
                    ((SearchResultListFragment) result).search(keyword);

                    pendingSearch[position%pendingSearch.length] = false;
                }
            }
            return result;
        }

        @Override
		public CharSequence getPageTitle(int position) {
			// Titles come straight from tabTitles, so position must be below its length, which
			// getCount guarantees for pager calls.
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			if (tabTitles == null) {
				return 0;
			}
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(tabTitles[position], position);
		}
	}

	public String getKeyword(){
		return keyword;
	}

	private void clearCurrentList(){
		try{
			if(fragments != null && viewPager != null){
				// The modulo keeps the index inside the list. If the list is empty, the resulting
				// exception is caught below and only printed.
				int index = viewPager.getCurrentItem()%fragments.size();
				SearchResultListFragment result = fragments.get(index);
				result.clearList();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
