// Stand-in for the push-channel SDK's helper com.taobao.accs.utl.UtilityImpl (called members only).
package com.taobao.accs.utl;

import android.content.Context;

public class UtilityImpl {
    /** The push channel's view of the network: no push server is ever reachable here. */
    public static boolean isNetworkConnected(Context context) {
        return false;
    }
}
