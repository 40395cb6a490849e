package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called with the progress of playback or an export.
 */
@Keep
public interface OnProgressListener {
    void onProgress(float progress);
}
