/*
 * Contract for registering all-feature status observers and querying one feature's install status.
 */
package com.alibaba.android.split.status;

import java.util.concurrent.Executor;

public interface IFeatureRegistry {
    void registerObserver(FeaturesStatusObserver allFeatureObserver, Executor executor);
    int getFeatureStatus(String featureName);
}
