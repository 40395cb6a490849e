// Stand-in for the host platform's feature switch com.taobao.android.feature.FeatureSwitch: whether a
// remotely granted feature is on for this device. Plain: no switch service stands behind it, so the
// feature is off.
package com.taobao.android.feature;

public class FeatureSwitch {

    public static boolean isEnabled() {
        return false;
    }
}
