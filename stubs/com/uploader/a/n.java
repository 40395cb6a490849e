// Stand-in for the file-upload SDK's com.uploader.a.n (obfuscated name, as the callers use it): gives the shared uploader.
package com.uploader.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class n {
    private static final i UPLOADER = new Unavailable();

    public static i a() {
        return UPLOADER;
    }

    /** The shared uploader: no upload server stands behind it, so every task fails at once. */
    private static final class Unavailable implements i {
        private volatile boolean initialized;

        @Override
        public boolean a() {
            return initialized;
        }

        @Override
        public boolean a(Context context, f config) {
            initialized = true;
            return true;
        }

        @Override
        public boolean a(k task, d listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            h.post(() -> listener.onFailure(task, new l("UPLOAD_UNAVAILABLE", "", "no upload service")));
            return true;
        }

        @Override
        public boolean a(k task) {
            return false;
        }
    }
}
