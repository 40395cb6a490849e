/*
 * Tells the callbacks registered for a zcache package that the package has been updated.
 */
package com.taobao.zcache;

import java.util.HashMap;

class UpdateManager {

    private static final HashMap<String, PackUpdateFinishedCallback[]> packUpdateListeners = new HashMap<>();

    public static void onPackUpdated(String zcachePackageName) {
        if (zcachePackageName == null) {
            return;
        }

        PackUpdateFinishedCallback[] callbacks;
        // The lock covers only the map read. The callbacks run outside it, and each gets the
        // package name and a null second argument.
        synchronized (packUpdateListeners) {
            callbacks = packUpdateListeners.get(zcachePackageName);
        }

        if (callbacks != null) {
            for (PackUpdateFinishedCallback callback : callbacks) {
                callback.finish(zcachePackageName, null);
            }
        }
    }

}
