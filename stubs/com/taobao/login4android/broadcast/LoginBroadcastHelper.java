// Stand-in for the sign-in SDK's com.taobao.login4android.broadcast.LoginBroadcastHelper: registers receivers of the
// login broadcasts (actions: the LoginAction names) with the app's LocalBroadcastManager.
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class LoginBroadcastHelper {
    private static volatile Context appContext;

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter();
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context)
                .unregisterReceiver(receiver);
    }

    /** Sends a login broadcast to the registered receivers (none before the first registration). */
    public static void sendLoginBroadcast(LoginAction action) {
        Context context = appContext;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action.name()));
        }
    }
}
