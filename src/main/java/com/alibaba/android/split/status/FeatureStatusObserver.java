package com.alibaba.android.split.status;

/**
 * Told when the install status of the one feature it watches changes.
 */
public interface FeatureStatusObserver {
    void onFeatureStatusChange(int status);
}
