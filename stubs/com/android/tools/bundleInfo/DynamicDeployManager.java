// Stand-in for the bundle tool's com.android.tools.bundleInfo.DynamicDeployManager: the versions of features updated
// after the build. No feature is deployed after this build, so there is none (null).
package com.android.tools.bundleInfo;

public class DynamicDeployManager {
    private static final DynamicDeployManager INSTANCE = new DynamicDeployManager();

    public static DynamicDeployManager getInstance() {
        return INSTANCE;
    }

    public String getFeatureDynamicDeployVersion(String featureName, String bundleVersion) {
        return null;
    }
}
