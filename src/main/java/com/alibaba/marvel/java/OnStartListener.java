/*
 * No-argument callback for a start notification, kept from shrinking by @Keep.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public interface OnStartListener {
    void onStart();
}
