package com.taobao.message.ui.biz.mediapick.view;

/** Told when the picker's selection changed (an item checked or unchecked in the grid). */
public interface OnCheckChangedListener {
    void OnCheckChanged();
}
