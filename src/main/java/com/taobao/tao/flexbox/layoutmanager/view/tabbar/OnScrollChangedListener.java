/*
 * Callback for scroll changes that passes a state value plus horizontal and vertical deltas.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

public interface OnScrollChangedListener {
    void onScrollChanged(int state, int dx, int dy);
}
