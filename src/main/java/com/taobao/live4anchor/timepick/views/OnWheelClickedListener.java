package com.taobao.live4anchor.timepick.views;

import com.taobao.pelrerix_opensdk.widget.timepick.views.WheelView;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * 在点击项目的时候调用
     * @param wheel 滚轮
     * @param itemIndex 被点击的项目index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
