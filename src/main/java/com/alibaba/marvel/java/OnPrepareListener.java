package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called when the viewer has prepared its project.
 */
@Keep
public interface OnPrepareListener {
    void onPrepared();
}
