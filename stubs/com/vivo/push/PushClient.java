// Stand-in for Vivo's push SDK client (com.vivo.push.PushClient, outside code). No vendor push service stands behind
// it: push is never supported here.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }
}
