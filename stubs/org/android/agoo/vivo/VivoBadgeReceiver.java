// Stand-in for the agoo Vivo channel's badge receiver (org.android.agoo.vivo.VivoBadgeReceiver, outside code): told
// of the message box's unread count to show on the launcher icon. There is no Vivo launcher here: nothing is shown.
package org.android.agoo.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VivoBadgeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
