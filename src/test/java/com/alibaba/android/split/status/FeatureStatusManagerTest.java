/*
 * Uses the FeatureStatusManager singleton with an observer that records every call. For a feature
 * name with no recorded info, neither a status-change notice nor invalidating its history for a
 * version reaches the observer, and the feature's status reads as 0. Runs under plain JUnit
 * without an Android runtime.
 */
package com.alibaba.android.split.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Feature install status: a feature the build did not record has status 0, and its changes reach no observer. */
public class FeatureStatusManagerTest {
    @Test
    public void unrecordedFeatureHasNoStatusAndNotifiesNobody() {
        final List<String> told = new ArrayList<>();
        FeatureStatusManager manager = FeatureStatusManager.getInstance();
        manager.registerObserver(new FeaturesStatusObserver() {
            @Override
            public void onFeaturesStatusChange(String featureName, int status) {
                told.add(featureName + ":" + status);
            }
        }, null);

        // A change to status 2 is announced for the unrecorded feature, yet told stays empty.
        manager.getStatusObserveble().notifyFeatureStatusChange("live_feature", 2);
        // Invalidating the history for version "1.0.0" adds no observer call either, and the
        // status stays 0.
        manager.getStatusObserveble().invalidHistoryFeatureInfo("1.0.0", "live_feature");

        assertEquals(0, manager.getFeatureStatus("live_feature"));
        assertTrue(told.isEmpty());
    }
}
