/*
 * Starts the native Python kit once the shared native library is loaded. It starts right away if
 * the library is already loaded, and otherwise registers a load listener to do it later.
 */
package com.alibaba.secutiry.mnn.pykit;

import android.content.Context;

import com.alibaba.security.ccrc.common.keep.WKeep;
import com.alibaba.security.ccrc.service.build.PythonKitLoadCallback;
import com.alibaba.security.client.smart.core.core.WuKongNativeManager;

@WKeep
public class PythonKitManager {
    public static void initPythonKit(Context context) {
        if (!WuKongNativeManager.getInstance().isNativeLoaded()) {
            // native library not ready yet: register a callback instead of initializing now
            WuKongNativeManager.getInstance().addLoadListener(new PythonKitLoadCallback());
        } else {
            PythonKitManager.nPyKitInit();
        }
    }

    /**
     * Native method; initPythonKit calls it directly only after isNativeLoaded reports true.
     */
    public static native void nPyKitInit();
}
