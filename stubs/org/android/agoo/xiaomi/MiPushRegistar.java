// Stand-in for the agoo vendor-channel registration (org.android.agoo.xiaomi.MiPushRegistar, outside code). No vendor push service
// stands behind it: nothing is registered.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
