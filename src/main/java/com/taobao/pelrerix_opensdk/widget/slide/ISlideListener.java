package com.taobao.pelrerix_opensdk.widget.slide;

/**
 * Told when the slider has been slid all the way to the end.
 */
public interface ISlideListener {
    void suceess();
}
