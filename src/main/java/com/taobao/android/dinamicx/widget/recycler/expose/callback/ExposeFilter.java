/*
 * Decides for each item position whether that item may be notified.
 */
package com.taobao.android.dinamicx.widget.recycler.expose.callback;

public interface ExposeFilter {

    /**
     * 判断当前position下标的元素是否可以通知.
     */
    boolean isExposable(int pos);
}
