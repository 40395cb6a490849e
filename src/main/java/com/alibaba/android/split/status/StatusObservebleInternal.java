package com.alibaba.android.split.status;

/**
 * The observable FeatureStatusManager hands out: passes each report on to the registry it wraps.
 */
class StatusObservebleInternal implements StatusObserveble {
    private final StatusObserveble mTarget;

    StatusObservebleInternal(StatusObserveble target) {
        mTarget = target;
    }

    @Override
    public void notifyFeatureStatusChange(String featureName, int featuresInstallStatus) {
        mTarget.notifyFeatureStatusChange(featureName, featuresInstallStatus);
    }

    @Override
    public void invalidHistoryFeatureInfo(String currAppVersion, String featureName) {
        mTarget.invalidHistoryFeatureInfo(currAppVersion, featureName);
    }
}
