// Stand-in for the tcms push SDK's service chooser (com.alibaba.tcms.client.ServiceChooseHelper, outside code no
// file holds). No tcms service runs on the device: none is chosen (null) and none is started.
package com.alibaba.tcms.client;

import android.content.Context;

public class ServiceChooseHelper {
    public static ClientRegInfo chooseService(Context context, boolean refresh) {
        return null;
    }

    public static void startService(Context context, String from) {
    }
}
