/*
 * Registers Oppo push by reading the app key and secret from the app's manifest meta-data and
 * passing them, with the context, to PushRegistrar.
 */
package org.android.agoo.assist.platform.operator;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taobao.accs.utl.ALog;

import org.android.agoo.assist.PushRegistrar;
import org.android.agoo.assist.platform.PushOperator;

public class OppoOperator extends PushOperator {
    @Override
    public void onRegister(PushRegistrar registrar) {
        try {
            // Without GET_META_DATA the returned metaData would be null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, metaData is null; the exception is caught
            // below and registration is skipped.
            String oppoKey = info.metaData.getString("org.android.agoo.oppo.app_key");
            String appSecret = info.metaData.getString("org.android.agoo.oppo.app_secret");
            // A missing key yields null, which is passed on as is.
            registrar.registerOppo(context, oppoKey, appSecret);
        } catch (Exception e) {
            ALog.e("OppoOperator", "onRegister", e, new Object[0]);
        }
    }

    @Override
    public void onMessage(String data) {

    }

    @Override
    public void onNotify(String data) {

    }
}
