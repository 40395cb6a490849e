/*
 * Reads a long value from the named file through native code, rejecting a null path with
 * NullPointerException before the native call.
 */
package com.taobao.tixel.io;

import android.support.annotation.NonNull;

public class FileContent {

    public static long readLong(@NonNull String file, long fallback) {
        if (null == file) {
            throw new NullPointerException();
        }
        return FileContent.nReadLong(file, fallback);
    }

    private static native long nReadLong(String file, long fallback);
}
