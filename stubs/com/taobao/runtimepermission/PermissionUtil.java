// Stand-in for the runtime-permission kit's task builder (com.taobao.runtimepermission.PermissionUtil):
// a task runs its granted action when every permission is already held, and its denied action
// otherwise. With no kit behind it, it shows no request dialog of its own.
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rational) {
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            onGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            onDenied = task;
            return this;
        }

        public void execute() {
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
