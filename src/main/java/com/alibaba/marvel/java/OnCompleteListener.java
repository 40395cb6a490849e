package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called when playback or an export has finished.
 */
@Keep
public interface OnCompleteListener {
    void onComplete();
}
