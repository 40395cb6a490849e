// Stand-in for the device-id SDK's facade com.ta.utdid2.device.UTDevice: the id of UTUtdid.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return context == null ? null : UTUtdid.instance(context).getValue();
    }
}
