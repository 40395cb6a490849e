/*
 * Tracks a per-process marker file named anr.idle inside a private app directory named after the
 * process; makeIdle creates the marker and clearIdle removes it, and every failure is logged and
 * swallowed.
 */
package com.taobao.android.tcrash.anr;

import android.content.Context;

import com.taobao.android.tcrash.config.TCrashEnv;
import com.taobao.android.tcrash.log.Logger;

import java.io.File;

public class LastAnrStatusManager {

    /**
     * If any step throws, the manager is built with no file, so makeIdle and clearIdle then do
     * nothing.
     */
    public static LastAnrStatusManager create(TCrashEnv env) {
        String processName = env.processName();
        try {
            File baseDir = env.context().getDir("anr_" + processName, Context.MODE_PRIVATE);

            if (!baseDir.exists()) {
                baseDir.mkdir();
            }
            return new LastAnrStatusManager(baseDir);
        } catch (Exception e) {
            Logger.printThrowable(e);
            return new LastAnrStatusManager(null);
        }
    }

    /**
     * Null when the directory could not be set up.
     */
    private File idleFile;

    private LastAnrStatusManager(File basePath) {
        try {
            idleFile = basePath != null ? new File(basePath, "anr.idle") : null;
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * Calling it repeatedly leaves one marker file.
     */
    void makeIdle() {
        try {
            if (idleFile != null && !idleFile.exists()) {
                idleFile.createNewFile();
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * Deletes the marker only when it exists.
     */
    public void clearIdle() {
        try {
            if (idleFile != null && idleFile.exists()) {
                idleFile.delete();
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }
}
