package com.taobao.live4anchor.windmill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Login receiver of the main process while mini apps are open (registered by TBMiniAppNavHook):
 * it notes each login broadcast for the mini app processes.
 */
public class TBAnchorTriverProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            RVLogger.d(":TriverNavHooker", "login broadcast " + intent.getAction());
        }
    }
}
