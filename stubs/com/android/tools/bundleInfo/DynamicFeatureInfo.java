// Stand-in for the bundle tool's com.android.tools.bundleInfo.DynamicFeatureInfo: what the build recorded about one
// dynamic feature (its install status and the app version it was installed with).
package com.android.tools.bundleInfo;

public class DynamicFeatureInfo {
    public String featureName;
    public int status;
    public String appVersion;
}
