package com.taobao.pelrerix_opensdk.widget.timepick.views;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever an item in wheel view is clicked
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when the item in wheel view is clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
