// Stand-in for the bundle tool's com.android.tools.bundleInfo.BundleInfoManager: the dynamic features the build
// recorded. This build is one whole APK with no dynamic features, so no feature has info (null).
package com.android.tools.bundleInfo;

public class BundleInfoManager {
    private static final BundleInfoManager INSTANCE = new BundleInfoManager();

    public static BundleInfoManager instance() {
        return INSTANCE;
    }

    public DynamicFeatureInfo getDynamicFeatureInfo(String featureName) {
        return null;
    }
}
