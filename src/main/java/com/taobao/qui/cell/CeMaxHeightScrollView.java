/*
 * A ScrollView whose measured height is capped at a maximum, set in pixels from the qui_maxHeight
 * attribute or from setMaxHeight. A value of zero or less turns the cap off, and measuring then
 * goes straight to ScrollView.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.taobao.qui.R;

public class CeMaxHeightScrollView extends ScrollView {
	int maxHeight = 0;

	public CeMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CeMaxHeightScrollView);
		// getDimension returns pixels, and the cast drops the fraction, so 200.7 becomes 200.
		maxHeight = (int) ta.getDimension(R.styleable.CeMaxHeightScrollView_qui_maxHeight, 0);
		ta.recycle();
	}

	public CeMaxHeightScrollView(Context context) {
		this(context, null);
	}

	public CeMaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Takes pixels and does not request a layout, so the new cap only takes effect at the next
	 * measure pass.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int measureSize = MeasureSpec.getSize(heightMeasureSpec);
		String txt = "maxH: " + maxHeight + ",  measure： " + measureSize;
		// The cap applies when the parent offers more than maxHeight or leaves the height unbounded;
		// a smaller offer keeps its original spec and mode.
		if (maxHeight < measureSize || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Example: maxHeight 300 with an EXACTLY 500 spec becomes AT_MOST 300. Content up to
			// 300 px sets the height, and taller content scrolls inside it.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
