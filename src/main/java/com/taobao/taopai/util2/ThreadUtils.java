/*
 * Looper-based thread helpers: test or assert that the caller runs on a handler's, looper's or
 * given thread, post a runnable tagged with a token, and stop a HandlerThread after its queued
 * work. The ensureThread overloads resolve Handler to Looper to Thread and throw
 * CalledFromWrongThreadException on a mismatch.
 */
package com.taobao.taopai.util2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.tixel.log.TixelLog;

@TargetApi(14)
public class ThreadUtils {

    public static boolean isCurrentThread(Handler handler) {
        return isCurrentThread(handler.getLooper());
    }

    public static boolean isCurrentThread(Looper looper) {
        // test that called from the right thread
        if (23 <= Build.VERSION.SDK_INT) {
            return looper.isCurrentThread();
        } else {
            // Before API 23 Looper has no isCurrentThread(), so its thread is compared with the
            // caller's by identity.
            return looper.getThread() == Thread.currentThread();
        }
    }

    /**
     * Posts the runnable at the current uptime, tagged with the given token.
     */
    public static void postAtUptime(Handler handler /* non null */, Runnable runnable /* non null */, Object token) {
        // A time of now queues the runnable after messages already due, and the token lets
        // removeCallbacks(runnable, token) or removeCallbacksAndMessages(token) cancel it.
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }

    /**
     * Throws if not called from the given thread.
     */
    public static void ensureThread(Thread thread) throws CalledFromWrongThreadException {
        if (Thread.currentThread() != thread) {
            throw new CalledFromWrongThreadException(thread);
        }
    }

    public static void ensureThread(Looper looper) throws CalledFromWrongThreadException {
        ensureThread(looper.getThread());
    }

    public static void ensureThread(Handler handler) throws CalledFromWrongThreadException {
        ensureThread(handler.getLooper());
    }

    public static void quitThreadSafely(HandlerThread thread) {
        if (18 <= Build.VERSION.SDK_INT) {
            // quitSafely() handles the messages already due, then ends the loop.
            thread.quitSafely();
        } else {
            // getLooper() returns null when the thread is not alive, such as before start(); on a
            // started thread it waits until the loop exists.
            Looper looper = thread.getLooper();
            if (null != looper) {
                // Posting quit() to the thread's own queue lets messages queued before it run
                // first.
                new Handler(looper).post(() -> quitThread(thread));
            } else {
                TixelLog.errorFormat("ThreadCompat", "thread is not alive: %s", thread.getName());
            }
        }
    }

    private static void quitThread(HandlerThread thread) {
        thread.quit();
    }
}
