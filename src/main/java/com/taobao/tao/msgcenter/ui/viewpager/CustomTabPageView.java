/*
 * Vertical layout that stacks a tab bar, an optional one-pixel divider and a ViewPager whose pages
 * are plain views held by TabPageAdapter. A tab click goes to the OnTabChangeListener first, then
 * moves the pager; the pager's page-selected callback then highlights the tab, reports the old and
 * new index to the listener and records the new index. With more than four pages the bar is
 * wrapped in a horizontal scroll view so it can scroll. Touch paging can be turned off while
 * programmatic selection keeps working.
 */
package com.taobao.tao.msgcenter.ui.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.message.uikit.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomTabPageView extends LinearLayout {
	protected CunstomTabViewBar tabViewBar;
	protected TabViewPager viewPager;
	/**
	 * Stays -1 until the first page-selected callback, and is only updated there.
	 */
	private int mCurrentTabIndex = -1;
	private int mLineColor = 0xFFdddddd;
	/**
	 * Still 0 when init runs from the constructor, so the background set there is color 0, which
	 * is transparent.
	 */
	protected int mBgColor;
	private TabPageAdapter mPageAdapter;
	private OnTabChangeListener mOnTabChangeListener;
	
	public CustomTabPageView(Context context) {
		super(context);
		init(0);
	}
	
	public CustomTabPageView(Context context,int pageNum) {
		super(context);
		init(pageNum);
	}
	
	public CustomTabPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(0);
	}
	
	protected void init(int pageNum){
		setOrientation(VERTICAL);
		setBackgroundColor(mBgColor);
		
		tabViewBar = onCreateTabViewBar(getContext());
		
		if(tabViewBar != null){
			// True from the listener consumes the click. Otherwise the pager moves and false is
			// returned, so the bar also marks the clicked tab itself.
			tabViewBar.setOnTabClickListener(new CunstomTabViewBar.OnTabClickListener() {
				@Override
				public boolean onTabClick(View tabView, int index) {
					if(mOnTabChangeListener != null && mOnTabChangeListener.onTabClicked(index)){
						return true;
					}
					viewPager.setCurrentItem(index);
					return false;
				}
			});
			View tabView;
			// The 48 dp bar height applies to either the bare bar or its scroll wrapper.
			if(pageNum>4){
				tabView = onAddTabViewBar(tabViewBar);
			}else {
				tabView = tabViewBar;
			}
			addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 48)));
			if(isAddLine()){
				View line = new View(getContext());
				line.setBackgroundColor(mLineColor);
				addView(line,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
		}
		
		viewPager = new TabViewPager(getContext());
		mPageAdapter = new TabPageAdapter();
		viewPager.setAdapter(mPageAdapter);
		viewPager.setOnPageChangeListener(mViewPageChangeListener);
		
		View pageView = onAddViewPager(viewPager);
		// The pager is added after the bar, so it sits below it.
		addView(pageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	protected boolean isAddLine(){
		return true;
	}
	
	/**
	 * Nests the bar in a scroll view inside a LinearLayout and gives the bar its scroll view, so
	 * adjustView has something to scroll.
	 */
	protected View onAddTabViewBar(CunstomTabViewBar tabViewBar){
		
		HorizontalScrollView scrollTabViewBar = new HorizontalScrollView(getContext());
		scrollTabViewBar.setHorizontalScrollBarEnabled(false);
		scrollTabViewBar.addView(tabViewBar);
		LinearLayout viewGroup = new LinearLayout(getContext());
		viewGroup.addView(scrollTabViewBar);
		tabViewBar.setScrollView(scrollTabViewBar);
		
		return viewGroup;
	}
	
	protected View onAddViewPager(TabViewPager pager){
		return pager;
	}
	
	/**
	 * Out-of-range and already-current indexes are ignored. The pager starts at item 0, so asking
	 * for 0 reports no page change; the listener is called directly so the bar, the listener and
	 * mCurrentTabIndex still learn of the first selection.
	 */
	public void setCurrentTab(int index){
		if(index >= 0 && index <= getPageCount()-1 && mCurrentTabIndex != index){
			viewPager.setCurrentItem(index);
			if(index == 0 && mCurrentTabIndex == -1){
				mViewPageChangeListener.onPageSelected(0);
			}
		}
	}
	
	/**
	 * The bar gives the new tab its own child count as index, while the adapter appends the view,
	 * so both stay in step as long as the text is non-empty.
	 */
	public void addTab(String tabText,View view){
		if(view != null){
			if(tabViewBar != null){
				tabViewBar.addTab(tabText);
			}
			mPageAdapter.addView(view);
			mPageAdapter.notifyDataSetChanged();
		}
	}
	
	public int getPageCount(){
		return mPageAdapter.getCount();
	}
	
	public int getCurrentTabIndex(){
		return mCurrentTabIndex;
	}
	
	protected CunstomTabViewBar onCreateTabViewBar(Context context){
		return new CunstomTabViewBar(context);
	}
	
	public CunstomTabViewBar getTabViewBar(){
		return tabViewBar;
	}
	
	public void setOnTabChangeListener(OnTabChangeListener l){
		mOnTabChangeListener = l;
	}
	
	public void enableScroll(boolean enabled){
		// The flag is inverted: enabling scroll clears the pager's disable flag.
		viewPager.setDisableScroll(!enabled);
	}
	
	public class TabViewPager extends ViewPager{
		private boolean mDisableScroll;
		
		public TabViewPager(Context context) {
			super(context);
		}
		
		public TabViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		/**
		 * While disabled the pager neither intercepts nor handles touches, so swipes cannot change
		 * pages, but child views still get touches and setCurrentItem still works.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return mDisableScroll ? false : super.onInterceptTouchEvent(ev);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return mDisableScroll ? false : super.onTouchEvent(ev);
		}
		
		public void setDisableScroll(boolean disableScroll) {
			mDisableScroll = disableScroll;
		}
	}
	
	public class TabPageAdapter extends PagerAdapter{
		public List<View> views = new ArrayList<View>();
		
		public void addView(View view){
			if(view != null){
				views.add(view);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A position past the list end removes nothing.
			if (views == null) {
				return;
			}
			if (position < views.size()) {
				container.removeView(views.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, so it is detached from any earlier container before
			// being inserted at index 0. Any exception is ignored and the view is still returned
			// as the page key.
			try {
				if (views.get(position).getParent() == null) {
					container.addView(views.get(position), 0);
				} else {
					((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
					container.addView(views.get(position), 0);
				}
			} catch (Exception e) {}
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	
	
	private ViewPager.OnPageChangeListener mViewPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			if(tabViewBar != null){
				tabViewBar.setCurrentTab(position);
			}
			if(mOnTabChangeListener != null){
				mOnTabChangeListener.onTabChanged(mCurrentTabIndex, position);
			}
			mCurrentTabIndex = position;
		}
		
		@Override
		public void onPageScrolled(int position, float fraction, int fractionRelative) {
			if(mOnTabChangeListener != null){
				mOnTabChangeListener.onPageScrolled(position, fraction, fractionRelative);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if(mOnTabChangeListener != null){
				mOnTabChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * onTabClicked returning true stops the pager from moving to the clicked tab.
	 */
	public interface OnTabChangeListener{
		boolean onTabClicked(int index);
		void onTabChanged(int from, int to);
		
		void onPageScrolled(int position, float fraction, int fractionRelative);
		void onPageScrollStateChanged(int state);
	}
}
