/*
 * Single-method callback that receives a scroll distance dx together with from and to int values.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

public interface OnTabScrollListener {
    void onScrolled(int dx, int from, int to);
}
