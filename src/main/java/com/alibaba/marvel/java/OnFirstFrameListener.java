package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called when the viewer has drawn its first frame.
 */
@Keep
public interface OnFirstFrameListener {
    void onDraw();
}
