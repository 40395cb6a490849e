/*
 * Looks up a feature's dynamically deployed version for a given bundle version through
 * DynamicDeployManager.
 */
package com.alibaba.android.split.utils;

import com.android.tools.bundleInfo.DynamicDeployManager;

public class FeatureUpdateUtils {

    public static String getFeatureUpdatedVersion(String featureName, String bundleVersion){

        return DynamicDeployManager.getInstance().getFeatureDynamicDeployVersion(featureName, bundleVersion);
    }
}
