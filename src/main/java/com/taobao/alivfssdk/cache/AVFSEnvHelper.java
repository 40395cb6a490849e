/*
 * Resolves three storage directories on first use and keeps each in its own static field, so later
 * calls return the stored File without asking Android again.
 */
package com.taobao.alivfssdk.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AVFSEnvHelper {
    /**
     * Volatile so a File stored by one thread is visible to others.
     */
    private static volatile File sExternalStorageDirectory;
    private static volatile File sExternalFilesDirectory;
    private static volatile File sFilesDirectory;

    public static File getExternalStorageDirectoryOnce() {
        if (sExternalStorageDirectory != null) {
            return sExternalStorageDirectory;
        } else {
            sExternalStorageDirectory = Environment.getExternalStorageDirectory();
            return sExternalStorageDirectory;
        }
    }

    /**
     * Once a directory is stored, later context arguments are ignored; a null result is not kept,
     * so the next call asks again.
     */
    public static File getExternalFileDirectoryOnce(Context context) {
        if (sExternalFilesDirectory != null) {
            return sExternalFilesDirectory;
        } else {
            sExternalFilesDirectory = context.getExternalFilesDir("AVFSCache");
            return sExternalFilesDirectory;
        }
    }

    public static File getFilesDirectoryOnce(Context context) {
        if (sFilesDirectory != null) {
            return sFilesDirectory;
        } else {
            // Only builds the path; the directory is not created here.
            sFilesDirectory = new File(context.getFilesDir(), "AVFSCache");
            return sFilesDirectory;
        }
    }
}
