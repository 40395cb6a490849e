/*
 * Registers vivo push through PushRegistrar, then listens on the local broadcast bus for the
 * unread message box action with a VivoBadgeReceiver.
 */
package org.android.agoo.assist.platform.operator;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.accs.utl.ALog;

import org.android.agoo.assist.PushRegistrar;
import org.android.agoo.assist.platform.PushOperator;
import org.android.agoo.vivo.VivoBadgeReceiver;

public class VivoOperator extends PushOperator {
    @Override
    public void onRegister(PushRegistrar registrar) {
        registrar.registerVivo(context);
        // Guarded separately and catching Throwable, so a failure here is logged without undoing
        // the vivo registration above.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("msg.action.ACTION_MPM_MESSAGE_BOX_UNREAD");
            LocalBroadcastManager.getInstance(context).registerReceiver(new VivoBadgeReceiver(), intentFilter);
        } catch (Throwable th) {
            ALog.e("VivoOperator", "onRegister err", th, new Object[0]);
        }
    }

    @Override
    public void onMessage(String data) {

    }

    @Override
    public void onNotify(String data) {

    }
}
