package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers of the layout engine.
 */
public class Util {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** The text (UTF-8) of the app's asset fileName, or null when it can't be read. */
    public static String loadFileContent(String fileName, Context context) {
        if (fileName == null || context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs r on the main thread: at once when runNowOnMain and called there, else posted to the
     * main thread's queue.
     */
    public static void runOnMainThread(Runnable r, boolean runNowOnMain) {
        if (runNowOnMain && Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    /** A template attribute as text: null stays null. */
    public static String valueOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
