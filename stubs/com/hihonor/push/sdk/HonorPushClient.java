// Stand-in for Honor's push SDK client (com.hihonor.push.sdk.HonorPushClient, outside code). No vendor push service
// stands behind it: this device never supports Honor push, and init registers nothing.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }
}
