// Stand-in for the device-id SDK facade (com.ut.device.UTDevice): the id of UTUtdid.
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.UTUtdid;

public class UTDevice {
    public static String getUtdid(Context context) {
        if (context == null) {
            return null;
        }
        return UTUtdid.instance(context).getValue();
    }
}
