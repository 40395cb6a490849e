package com.taobao.live4anchor.timepick.views;

import com.taobao.pelrerix_opensdk.widget.timepick.views.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {

    /**
     * 数据更新回调,注意回调返回的不是有效数据.需要通过所持有的数据读取相应数值
     * @param wheel 对应更新的滚轮
     * @param oldValue 原来的
     * @param newValue 当前的
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
