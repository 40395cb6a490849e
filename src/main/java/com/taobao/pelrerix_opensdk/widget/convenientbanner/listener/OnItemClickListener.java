/*
 * Callback that receives the position of a clicked banner item.
 */
package com.taobao.pelrerix_opensdk.widget.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
