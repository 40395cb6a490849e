// Stand-in for the push-channel SDK's remote switches com.taobao.accs.utl.OrangeAdapter. No config server stands
// behind it: the reg-id switch is off and there is no reg id.
package com.taobao.accs.utl;

import android.content.Context;

public class OrangeAdapter {
    public static boolean isRegIdSwitchEnableAndValid(Context context) {
        return false;
    }

    public static String getRegId(Context context) {
        return null;
    }

    /** The connect-state-listener switch: off with no config server. */
    public static boolean isConnectStateListenerEnable(Context context) {
        return false;
    }
}
