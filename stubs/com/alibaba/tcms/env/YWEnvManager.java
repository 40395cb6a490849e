// Stand-in for the tcms push SDK's environment setup (com.alibaba.tcms.env.YWEnvManager, outside code no file
// holds): records the environment the IM SDK starts the push SDK in.
package com.alibaba.tcms.env;

import android.content.Context;

public class YWEnvManager {
    public static void prepare(Context context, YWEnvType envType) {
        EnvManager.getInstance().current = TcmsEnvType.valueOf(envType.name());
    }
}
