/*
 * Supplies navigation items by index, with the count bounding the valid positions.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation;

public interface INavAdapter {

    int getCount();

    NavInfo getItem(int position);
}
