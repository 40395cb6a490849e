// Stand-in for the outside remote native-library loader's load result (the callers name it
// com.taobao.android.remoteso.api.result.CameraManualFocusCompat): whether the library loaded, and why not.
package com.taobao.android.remoteso.api.result;

public class CameraManualFocusCompat {
    private final String libName;
    private final boolean success;
    private final String message;

    public CameraManualFocusCompat(String libName, boolean success, String message) {
        this.libName = libName;
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "LoadResult{lib=" + libName + ", success=" + success + ", message=" + message + "}";
    }
}
