/*
 * Abstract base for a page hosted in an Activity: it holds the page's content view, a lifecycle
 * state using the same four codes as BaseViewController, and a refreshed flag. Subclasses must
 * handle activity results and refreshing; the lifecycle methods only record the state.
 */
package com.taobao.tao.msgcenter.ui.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public abstract class CustomBasicPage {
	public final static int STATE_INIT = 0;
	public final static int STATE_RESUME = 1;
	public final static int STATE_STOP = 2;
	public final static int STATE_DESTORY = 3;
	
	protected View contentView;
	protected Activity context;
	protected int mState;
	/**
	 * Only exposed through the accessors; nothing in this class sets it on its own.
	 */
	protected boolean mRefreshed = false;
	
	public CustomBasicPage(Activity context){
		this.context = context;
		setState(STATE_INIT);
	}
	
	public void onPageResume(){
		setState(STATE_RESUME);
	}
	
	/**
	 * Unlike the other lifecycle calls, pausing does not change the state.
	 */
	public void onPagePause(){}
	
	public void onPageStop(){
		setState(STATE_STOP);
	}
	
	public void onPageDestory(){
		setState(STATE_DESTORY);
	}
	
	public View getContentView(){
		return contentView;
	}
	
	public void setContentView(View view){
		contentView = view;
	}
	
	/**
	 * Inflated with no parent, so the view is not attached anywhere until a caller adds it.
	 */
	public void setContentView(int resId){
		contentView = View.inflate(context, resId, null);
	}

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract void refreshPage();
	

	/**
	 * Requires a content view to have been set first.
	 */
	public View findViewById(int id){
		return contentView.findViewById(id);
	}
	
	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public boolean isRefreshed() {
		return mRefreshed;
	}

	public void setRefreshed(boolean refreshed) {
		mRefreshed = refreshed;
	}
	
	public boolean isResume(){
		return mState == STATE_RESUME;
	}
}
