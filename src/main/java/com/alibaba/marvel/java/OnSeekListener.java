/*
 * Listener called with a long timestamp when a seek is reported.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public interface OnSeekListener {
    void onSeek(long timestampUs);
}
