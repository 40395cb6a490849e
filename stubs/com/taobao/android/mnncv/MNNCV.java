// Stand-in for the on-device vision engine com.taobao.android.mnncv.MNNCV (native MNN computer-vision runtime).
// No native engine is on this device: init is taken and does nothing, and the engine is never available.
package com.taobao.android.mnncv;

import android.content.Context;

public class MNNCV {
    private MNNCV() {
    }

    public static void init(Context context) {
    }

    /** Whether the native engine loaded; it never does here. */
    public static boolean isAvailable() {
        return false;
    }
}
