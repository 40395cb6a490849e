/*
 * A page whose content is a CustomTabPageView, with one BaseViewController per tab. Controllers
 * are stored in mTabContents in the same order their views go to the pager, so a page index is
 * also a list index. The page registers itself as the view's OnTabChangeListener: on a tab change
 * the old controller is stopped, the new one resumed and, the first time only, refreshed.
 * Page-level stop, destroy and data-change calls fan out to every controller, while resume reaches
 * only the current tab.
 */
package com.taobao.tao.msgcenter.ui.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomTabPage extends CustomBasicPage implements
		CustomTabPageView.OnTabChangeListener {

	private static final String TAG = "CustomTabPage";
	
	private CustomTabPageView mTabPageView;
	protected List<TabContent> mTabContents = new ArrayList<CustomTabPage.TabContent>();
	
	public CustomTabPage(Activity context,int pageNum) {
		super(context);

		mTabPageView = onCreateTabViewPage(context,pageNum);
		mTabPageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTabPageView.setOnTabChangeListener(this);
		setContentView(mTabPageView);
	}
	
	/**
	 * The view with a divider line is always created first; when addLine is false it is replaced
	 * by the no-line variant and the first one is dropped.
	 */
	public CustomTabPage(Activity context,boolean addLine) {
		super(context);

		mTabPageView = onCreateTabViewPage(context,0);
		if(!addLine){
			mTabPageView = onCreateNoLineTabViewPage(context);
		}
		mTabPageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTabPageView.setOnTabChangeListener(this);
		setContentView(mTabPageView);
	}
	
	protected CustomTabPageView onCreateTabViewPage(Context context,int pageNum) {
		return new CustomTabPageView(context,pageNum);
	}
	

	protected CustomTabPageView onCreateNoLineTabViewPage(Context context) {
		return new NoLineCustomTabPageView(context);
	}
	
	/**
	 * A null controller adds neither a tab nor a list entry, which keeps pager positions and list
	 * indexes aligned.
	 */
	public void addViewController(String tabText, BaseViewController viewController) {
		if (viewController == null) {
			return;
		}
		mTabPageView.addTab(tabText, viewController.getView());
		mTabContents.add(new TabContent(viewController));
	}
	
	public void addViewController(int resId, BaseViewController viewController) {
		String tabText = context.getResources().getString(resId);
		addViewController(tabText,viewController);
	}

	public int getCurrentTab() {
		return mTabPageView.getCurrentTabIndex();
	}
	
	public int getPageCount() {
		return mTabPageView.getPageCount();
	}
	
	public View getTabViewBar(){
		return mTabPageView.getTabViewBar();
	}
	
	public View getTabPageView(){
		return mTabPageView;
	}
	
	public void setTabText(String text,int index){
		if(!TextUtils.isEmpty(text)){
			mTabPageView.getTabViewBar().setTabText(text, index);
		}
	}
	
	public void enableScroll(boolean enabled){
		mTabPageView.enableScroll(enabled);
	}
	
	public void setCurrentTab(int index) {
		mTabPageView.setCurrentTab(index);
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		// Only the current tab's controller is resumed; other tabs stay stopped until selected.
		if(mTabContents.size() > 0){
			mTabContents.get(getCurrentTab()).onResume();
		}
	}

	@Override
	public void onPageStop() {
		super.onPageStop();
		for(TabContent tc : mTabContents){
			tc.onStop();
		}
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		for(TabContent tc : mTabContents){
			tc.onDestroy();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * Unlike the first-visit refresh in onTabChanged, this refreshes whether or not the tab was
	 * refreshed before, then marks it refreshed.
	 */
	@Override
	public void refreshPage() {
		TabContent content = getCurrentViewController();
		if (content != null && content.viewController != null) {
			content.viewController.doRefresh();
			content.refreshed = true;
		}
	}
	
	public void notifyDataChange(){
		for(TabContent tc : mTabContents){
			tc.notifyDataChange();
		}
	}
	
	public TabContent getCurrentViewController() {
		int index = getCurrentTab();
		if (!rightTabIndex(index)) {
			return null;
		}
		return mTabContents.get(index);
	}
	
	public TabContent getViewControllerAt(int index) {
		if (!rightTabIndex(index)) {
			return null;
		}
		return mTabContents.get(index);
	}
	
	protected boolean rightTabIndex(int index) {
		return index >= 0 && index <= mTabContents.size() - 1;
	}

	/**
	 * from is -1 on the very first selection and is skipped. Example: the first switch from 0 to 2
	 * stops tab 0, resumes tab 2 and calls doRefresh on it; a later return to 2 only resumes it.
	 */
	@Override
	public void onTabChanged(int from, int to) {
		if (rightTabIndex(from)) {
			mTabContents.get(from).onStop();
		}
		if (rightTabIndex(to)) {
			mTabContents.get(to).onResume();			

			if (!mTabContents.get(to).refreshed) {
				mTabContents.get(to).viewController.doRefresh();
				mTabContents.get(to).refreshed = true;
			}
		}
	}

	@Override
	public boolean onTabClicked(int index){
		return false;
	}
	
	
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Pairs a controller with whether it has been refreshed; each call forwards only when the
	 * controller is non-null.
	 */
	class TabContent {
		public BaseViewController viewController;
		public boolean refreshed = false;
		
		public TabContent(BaseViewController viewController) {
			this.viewController = viewController;
		}
		
		public void onResume(){
			if(viewController != null){
				viewController.onResume();
			}
		}
		
		public void onStop(){
			if(viewController != null){
				viewController.onStop();
			}
		}
		
		public void onDestroy(){
			if(viewController != null){
				viewController.onDestroy();
			}
		}
		
		public void notifyDataChange(){
			if(viewController != null){
				viewController.notifyDataChange();
			}
		}
	}
	

	/**
	 * The same tab view without the one-pixel divider under the tab bar.
	 */
	class NoLineCustomTabPageView extends CustomTabPageView {

		public NoLineCustomTabPageView(Context context) {
			super(context);
		}

		public NoLineCustomTabPageView(Context context, AttributeSet attrs) {
			super(context, attrs);	
		}
		
		
		
		@Override
		protected boolean isAddLine(){
			return false;
		}
	}
	


}
