package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called when an export is cancelled.
 */
@Keep
public interface OnCancelListener {
    void onCancel();
}
