// Stand-in for the host app's revision switch reader com.taobao.android.revisionswitch.TBRevisionSwitchManager
// (the app-wide "new version" switches). No switch source stands behind it: every switch is off (unset).
package com.taobao.android.revisionswitch;

public class TBRevisionSwitchManager {
    private static final TBRevisionSwitchManager INSTANCE = new TBRevisionSwitchManager();

    public static TBRevisionSwitchManager getInstance() {
        return INSTANCE;
    }

    /** Whether the named switch is on; unset switches are off. */
    public boolean getRevisionSwitchValue(String key) {
        return false;
    }
}
