// Stand-in for the database engine's native-library loader (com.ali.alidatabasees, under the name the
// callers use): the stand-in engine is android.database.sqlite, which needs no library of its own, so
// loading always succeeds.
package com.ali.alidatabasees;

public class CameraManualFocusCompat {
    public static boolean loadLibrary() {
        return true;
    }
}
