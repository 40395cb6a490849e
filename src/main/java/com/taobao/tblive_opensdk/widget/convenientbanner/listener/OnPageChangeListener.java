/*
 * Receives the real page index once a banner scroll settles.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.listener;

public interface OnPageChangeListener {

    void onPageSelected(int position);
}
