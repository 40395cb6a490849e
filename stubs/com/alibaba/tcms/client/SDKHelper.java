// Stand-in for the tcms push SDK's client registry (com.alibaba.tcms.client.SDKHelper, outside code no file holds).
// No tcms service holds registrations here: unregistering changes nothing.
package com.alibaba.tcms.client;

import android.content.Context;

public class SDKHelper {
    public static void unRegPublicClient(Context context, String sdkId) {
    }
}
