package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called each time the viewer has drawn a new frame.
 */
@Keep
public interface OnFrameUpdateListener {
    void onFrameUpdate();
}
