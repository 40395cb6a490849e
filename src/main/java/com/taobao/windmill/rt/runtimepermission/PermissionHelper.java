/*
 * Checks runtime permissions and runs one of two tasks. buildRequest makes a PermissionRequest,
 * the two setters store the granted and denied tasks and return the same request for chaining, and
 * execute checks the permissions in order. Set the tasks before calling execute, because it reads
 * them only at that moment. Nothing is asked of the user here: this code only checks what the app
 * already holds.
 */
package com.taobao.windmill.rt.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runs a task on the runtime permissions a call needs: the granted task when the app holds every
 * one of them, else the denied task.
 */
public class PermissionHelper {

    public static PermissionRequest buildRequest(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    public static class PermissionRequest {
        private final Context context;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionRequest(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequest setTaskOnGranted(Runnable task) {
            onGranted = task;
            return this;
        }

        public PermissionRequest setTaskOnDenied(Runnable task) {
            onDenied = task;
            return this;
        }

        public void execute() {
            // The loop stops at the first permission not granted, so the denied task runs at most
            // once. An empty array counts as all granted, and the granted task runs.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (onDenied != null) {
                        onDenied.run();
                    }
                    return;
                }
            }
            if (onGranted != null) {
                onGranted.run();
            }
        }
    }
}
