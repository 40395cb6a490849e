package com.taobao.android.dinamicx.widget.recycler.expose.callback;

/**
 * item 元素都有一个生命周期，拥有消失，出现 状态
 */
public interface ExposeLifecycle {

    /**
     * pos 下标的元素出现在屏幕当中
     */
    void onShow(int pos);

    /**
     * pos 下标的元素从屏幕当中消失
     */
    void onHide(int pos);
}
