// Stand-in for Oppo's push SDK manager (com.heytap.msp.push.HeytapPushManager, outside code). No vendor push service
// stands behind it: push is never supported here, and init registers nothing.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
