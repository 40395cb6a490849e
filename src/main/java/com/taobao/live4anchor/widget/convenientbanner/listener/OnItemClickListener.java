package com.taobao.live4anchor.widget.convenientbanner.listener;

/**
 *
 * The item click listener.
 */
public interface OnItemClickListener {

    /**
     * callback method to be invoked when an item in this view has been clicked.
     *@param position
     *            the position of the view in the adapter.
     */
    void onItemClick(int position);
}
