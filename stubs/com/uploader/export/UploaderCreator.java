// Stand-in for the file-upload SDK's com.uploader.export.UploaderCreator: gives the shared uploader.
// No upload server stands behind it: every task fails (onFailure, code "UPLOAD_UNAVAILABLE") on the
// given handler's thread, or on the main thread when there is none.
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

public class UploaderCreator {
    private static final IUploaderManager UPLOADER = (task, listener, handler) -> {
        if (task == null || listener == null) {
            return false;
        }
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.post(() -> {
            TaskError error = new TaskError();
            error.code = "UPLOAD_UNAVAILABLE";
            error.subcode = "";
            error.info = "no upload service";
            listener.onFailure(task, error);
        });
        return true;
    };

    public static IUploaderManager get() {
        return UPLOADER;
    }
}
