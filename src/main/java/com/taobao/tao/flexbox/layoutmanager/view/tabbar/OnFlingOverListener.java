/*
 * Single-method callback that receives a fling velocity and a long time value.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

public interface OnFlingOverListener {
    void onFlingOver(int velocity, long time);
}
