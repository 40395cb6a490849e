package com.taobao.live4anchor.timepick.views;

import com.taobao.pelrerix_opensdk.widget.timepick.views.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the scrolling starts,
 * and onScrollingFinished() method is called when scrolling finishes (when the wheel stops rotating)
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 停止滚动
     */
    void onScrollingFinished(WheelView wheel);
}
