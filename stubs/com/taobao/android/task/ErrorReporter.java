// Stand-in for the task SDK's error reporter (com.taobao.android.task.ErrorReporter, outside code): no
// crash service stands behind it, so a reported throwable goes to android.util.Log.
package com.taobao.android.task;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    /** A throwable that a lifecycle callback threw and the caller kept from the framework. */
    public static void reportLifecycleThrowable(Throwable e) {
        Log.e(TAG, "lifecycle callback threw", e);
    }
}
