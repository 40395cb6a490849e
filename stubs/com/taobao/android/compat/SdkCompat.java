// Stands in for the outside com.taobao.android.compat.SdkCompat (the host platform's compat layer,
// which reports whether it has been adapted to the running Android release). No adaptation ships
// with this build, so it reports none: callers keep their path for unsupported releases.
package com.taobao.android.compat;

public final class SdkCompat {

    private SdkCompat() {
    }

    public static boolean isSupported() {
        return false;
    }
}
