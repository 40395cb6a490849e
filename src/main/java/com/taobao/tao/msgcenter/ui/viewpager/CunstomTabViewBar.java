/*
 * Horizontal bar of inflated tab views, one child per tab, where a tab's index is its child
 * position. A click first goes to an optional OnTabClickListener, which can consume it; otherwise
 * the bar records the index and recolors every tab so only the chosen one uses the selected color.
 * When the bar sits inside a HorizontalScrollView given through setScrollView, selecting a tab
 * scrolls it fully onto the screen.
 */
package com.taobao.tao.msgcenter.ui.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.taolive.room.utils.AndroidUtils;

public class CunstomTabViewBar extends LinearLayout {
	/**
	 * Colors are ARGB ints: selected is an opaque orange, normal an opaque dark gray.
	 */
	private int mDefaultSelectedColor = 0xffff5000;
	private int mDefaultNormalColor = 0xff333333;

	private OnTabClickListener mOnTabClickListener;
	
	/**
	 * -1 means no tab is selected yet, so getCurrentTabView returns null until a selection
	 * happens.
	 */
	private int mCurrentTab = -1;
	
	private HorizontalScrollView horizontalScrollView;
	public CunstomTabViewBar(Context context){
		super(context);
		init();
	}
	
	public CunstomTabViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Null or empty text adds no child at all, so nothing is registered for that index.
	 */
	public void addTab(String tabText,final int tabIndex){
		if(!TextUtils.isEmpty(tabText)){
			View tabView = makeTabView(tabText);
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener returning true consumes the click and leaves the selection and
					// colors unchanged; with no listener, or a false return, the clicked tab
					// becomes current.
					if(mOnTabClickListener == null || !mOnTabClickListener.onTabClick(v,tabIndex)){
						mCurrentTab = tabIndex;
						onTabViewSelected(v);
					}
				}
			});
			// Weight 1 with wrap-content width lets tabs share any spare width equally.
			addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1));
		}
	}
	
	/**
	 * The index is the child count before adding, so the third tab added gets index 2.
	 */
	public void addTab(String tabText){
		addTab(tabText,getTabCount());
	}
	
	public void setTabText(String text,int tabIndex){
		if(rightIndex(tabIndex)){
			View tabView = getChildAt(tabIndex);
			TextView textView = (TextView)tabView.findViewById(R.id.msgcenter_tab_text);
			textView.setText(text);
		}
	}
	
	public int getTabCount(){
		return getChildCount();
	}
	
	protected View makeTabView(String tabText){
		ViewGroup view = (ViewGroup)View.inflate(getContext(), R.layout.msgcenter_tab_view, null);
		TextView textView = (TextView)view.findViewById(R.id.msgcenter_tab_text);
		textView.setText(tabText);
		
		return view;
	}
	
	/**
	 * Each child must contain both the text view and the slider ids, because every child is looked
	 * up and recolored; a null view changes nothing.
	 */
	protected void onTabViewSelected(View v){
		if(v != null){
			for(int i=0; i<getChildCount(); ++i){
				View child = getChildAt(i);
				TextView textView = (TextView)child.findViewById(R.id.msgcenter_tab_text);
				View slider = child.findViewById(R.id.msgcenter_tab_slider);
				if(child == v){
					textView.setTextColor(mDefaultSelectedColor);
					slider.setBackgroundColor(mDefaultSelectedColor);
					adjustView(child);
				}else{
					textView.setTextColor(mDefaultNormalColor);
					slider.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}
	
	public void setScrollView(HorizontalScrollView horizontalScrollView) {
		this.horizontalScrollView = horizontalScrollView;
	}

	/**
	 * Uses screen coordinates: at x = -30 the bar scrolls left by 30; at x = 300 with width 120 on
	 * a 400 px screen, diffx is 20, so it scrolls right by 20 and the tab's right edge meets the
	 * screen edge.
	 */
	protected void adjustView(View v) {
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		if (x < 0) {
			horizontalScrollView.smoothScrollBy(x,0);
		} else {
			int w = v.getWidth();
			int screenWidth = AndroidUtils.getScreenWidth();
			int diffx = x + w - screenWidth;
			if (diffx > 0) {
				horizontalScrollView.smoothScrollBy(diffx, 0);
			}
		}
	}
	
	protected boolean rightIndex(int index){
		return index >= 0 && index <= getChildCount()-1;
	}
	
	public View getCurrentTabView(){
		if(!rightIndex(mCurrentTab)){
			return null;
		}
		
		return getChildAt(mCurrentTab);
	}
	
	/**
	 * -1 is accepted: getChildAt(-1) returns null, so no colors change, but the current index is
	 * reset to none.
	 */
	public void setCurrentTab(int index){
		if(index >= -1 && index <= getChildCount()-1){
			onTabViewSelected(getChildAt(index));
			mCurrentTab = index;
		}
	}
	
	public void setOnTabClickListener(OnTabClickListener l){
		mOnTabClickListener = l;
	}
	
	public interface OnTabClickListener{
		boolean onTabClick(View tabView,int index);
	}
}
