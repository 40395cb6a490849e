package com.taobao.android.dinamicx.widget.recycler.expose.callback;

/**
 * 元素停留在屏幕上的时间
 */
public interface ExposeDurationListener {

    /**
     * @param pos      Item 的下标position
     * @param duration 停留时间
     */
    void onDuration(int pos, long duration);
}
