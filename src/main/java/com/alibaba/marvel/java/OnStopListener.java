/*
 * No-argument callback for a stop notification, kept from shrinking by @Keep.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public interface OnStopListener {
    void onStop();
}
