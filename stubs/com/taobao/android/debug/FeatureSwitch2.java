// Stand-in for the host platform's debug switch com.taobao.android.debug.FeatureSwitch2: whether the
// debug features are on (a debug build or a switch set from the debug panel). Plain: no debug
// panel stands behind it, so it is off.
package com.taobao.android.debug;

public class FeatureSwitch2 {

    public static boolean isEnabled() {
        return false;
    }
}
