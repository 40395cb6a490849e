/*
 * Base lifecycle object for one tab's content: it keeps the tab's content view and an integer
 * state. CustomTabPage drives it through onResume, onStop, onDestroy, doRefresh and
 * notifyDataChange. The refresh and data hooks are empty here, so subclasses supply the behavior.
 */
package com.taobao.tao.msgcenter.ui.viewpager;

import android.view.View;

public class BaseViewController {
	
	public static final int STATE_INIT = 0;
	public static final int STATE_RESUME = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_DESTORY = 3;

	private View mContentView;
	private int mState;
	
	/**
	 * The state is set before the view is stored; neither step depends on the other.
	 */
	public BaseViewController(View view) {
		setState(STATE_INIT);
		mContentView = view;
	}
	
	public void onResume(){
		setState(STATE_RESUME);
	}
	
	public boolean isResume(){
		return mState == STATE_RESUME;
	}
	
	public void onStop(){
		setState(STATE_STOP);
	}
	
	public void onDestroy(){
		setState(STATE_DESTORY);
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
	
	public void notifyDataChange(){
		
	}
	
	public View getView(){
		return mContentView;
	}
	
	public void doRefresh(){
		
	}
}
