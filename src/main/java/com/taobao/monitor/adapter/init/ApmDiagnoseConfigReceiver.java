/*
 * Forwards any non-null diagnose configuration map to ApmConfigUpdater.update with true; namespace
 * and groupName are ignored.
 */
package com.taobao.monitor.adapter.init;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class ApmDiagnoseConfigReceiver {
    public static void onDiagnoseConfigUpdate(String namespace, String groupName, Map<String, String> configMap) {
        if (configMap != null) {
            ApmConfigUpdater.update(configMap, true);
        }
    }
}
