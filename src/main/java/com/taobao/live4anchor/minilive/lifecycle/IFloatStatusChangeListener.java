package com.taobao.live4anchor.minilive.lifecycle;

/**
 * Told when the floating mini live window shows and when it hides.
 */
public interface IFloatStatusChangeListener {
    void onWindowShow();

    void onWindowHide();
}
