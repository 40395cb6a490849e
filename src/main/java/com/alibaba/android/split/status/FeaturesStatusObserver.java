package com.alibaba.android.split.status;

/**
 * Told when the install status of any feature changes (the feature's name and its new status).
 */
public interface FeaturesStatusObserver {
    void onFeaturesStatusChange(String featureName, int status);
}
