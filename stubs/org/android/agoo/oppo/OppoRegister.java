// Stand-in for the agoo vendor-channel registration (org.android.agoo.oppo.OppoRegister, outside code). No vendor push service
// stands behind it: nothing is registered.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
