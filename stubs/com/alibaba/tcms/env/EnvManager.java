// Stand-in for the tcms push SDK's environment store (com.alibaba.tcms.env.EnvManager, outside code no file holds):
// the environment YWEnvManager.prepare set, online until then.
package com.alibaba.tcms.env;

import android.content.Context;

public class EnvManager {
    private static final EnvManager INSTANCE = new EnvManager();
    volatile TcmsEnvType current = TcmsEnvType.ONLINE;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public TcmsEnvType getCurrentEnvType(Context context) {
        return current;
    }
}
