// Stand-in for the outside remote native-library loader com.taobao.android.remoteso.LibraryLoader: loads
// a native library by name (System.loadLibrary, no remote download) and answers with the load result.
package com.taobao.android.remoteso;

import com.taobao.android.remoteso.api.result.CameraManualFocusCompat;

public class LibraryLoader {
    private static final LibraryLoader INSTANCE = new LibraryLoader();

    public static LibraryLoader getInstance() {
        return INSTANCE;
    }

    /** Loads lib{soName}.so; a library that can't be loaded gives a failed result with the reason. */
    public CameraManualFocusCompat load(String soName) {
        try {
            System.loadLibrary(soName);
            return new CameraManualFocusCompat(soName, true, null);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return new CameraManualFocusCompat(soName, false, String.valueOf(e.getMessage()));
        }
    }
}
