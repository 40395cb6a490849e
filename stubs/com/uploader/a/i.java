// Stand-in for the file-upload SDK's com.uploader.a.i (obfuscated name, as the callers use it): the uploader. No upload
// server stands behind it: it can be initialised, and every task it is given fails (onFailure with code
// "UPLOAD_UNAVAILABLE") on the given handler's thread, or on the main thread when there is none.
package com.uploader.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    private volatile boolean initialized;

    /** Whether the uploader was initialised. */
    public boolean a() {
        return initialized;
    }

    /** Initialises the uploader with a configuration. */
    public boolean a(Context context, f config) {
        initialized = true;
        return true;
    }

    /** Starts an upload task; it fails at once, as no upload server is reachable. */
    public boolean a(k task, d listener, Handler handler) {
        if (task == null || listener == null) {
            return false;
        }
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.post(() -> listener.onFailure(task, new l("UPLOAD_UNAVAILABLE", "", "no upload service")));
        return true;
    }

    /** Cancels an upload task (none ever runs). */
    public boolean a(k task) {
        return false;
    }
}
