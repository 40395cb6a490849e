package com.taobao.tblive_opensdk.floatWindow.callback;

/*
 * Callback when view layouts changes
 */
public interface LayoutCallback2 {

    /**
     * One of Layouts changed
     */
    void onLayoutComplete();
}
