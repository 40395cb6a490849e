package com.alibaba.android.split.status;

/**
 * Where feature install status changes are reported: a new status of a feature, and a feature whose
 * recorded install belongs to another app version.
 */
public interface StatusObserveble {
    void notifyFeatureStatusChange(String featureName, int featuresInstallStatus);

    void invalidHistoryFeatureInfo(String currAppVersion, String featureName);
}
