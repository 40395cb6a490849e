/*
 * Registers and unregisters a login broadcast receiver on a given context, with the receiver
 * passed in each call.
 */
package com.gardelix.adapter.login;

import android.content.BroadcastReceiver;
import android.content.Context;

public interface ILoginBroadcastHelper {
    void registerLoginReceiver(Context context, BroadcastReceiver receiver) ;
    void unregisterLoginReceiver(Context context, BroadcastReceiver receiver);
}
