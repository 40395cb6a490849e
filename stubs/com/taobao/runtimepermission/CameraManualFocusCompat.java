// Stand-in for the runtime-permission kit's request entry (com.taobao.runtimepermission.CameraManualFocusCompat,
// as the callers name it): request(context, permissions) builds a request; execute() runs onGranted when the
// app holds every permission, else onDenied. It asks the user nothing (no system dialog).
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CameraManualFocusCompat {

    public static Request request(Context context, String[] permissions) {
        return new Request(context, permissions);
    }

    /** The same as request (the kit's other name for it). */
    public static Request createTask(Context context, String[] permissions) {
        return request(context, permissions);
    }

    public static class Request {
        private final Context context;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        Request(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        /** The text that explains why the permissions are asked; no dialog shows it here. */
        public Request setRationale(String rationale) {
            return this;
        }

        public Request rationale(String rationale) {
            return this;
        }

        /** The business the request is tracked under; nothing is tracked here. */
        public Request setBizName(String bizName) {
            return this;
        }

        /** Whether the rationale is shown first; no dialog shows it here. */
        public Request setShowRationale(boolean show) {
            return this;
        }

        public Request setOnGranted(Runnable onGranted) {
            return onGranted(onGranted);
        }

        public Request setOnDenied(Runnable onDenied) {
            return onDenied(onDenied);
        }

        public Request onGranted(Runnable onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        public Request onDenied(Runnable onDenied) {
            this.onDenied = onDenied;
            return this;
        }

        public void execute() {
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            Runnable next = granted ? onGranted : onDenied;
            if (next != null) {
                next.run();
            }
        }
    
        /** The same as execute (the kit's other name for it). */
        public void start() {
            execute();
        }
    }
}
