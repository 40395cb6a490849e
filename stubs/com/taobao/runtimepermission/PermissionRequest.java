// Stand-in for the runtime-permission kit's request builder (com.taobao.runtimepermission.PermissionRequest):
// as the kit's PermissionUtil task, it runs the granted action when every permission is already held and
// the denied action otherwise; with no kit behind it, it shows no request or rationale dialog.
package com.taobao.runtimepermission;

import android.content.Context;

public class PermissionRequest {
    private final PermissionUtil.PermissionRequestTask task;

    private PermissionRequest(Context context, String[] permissions) {
        task = PermissionUtil.buildPermissionTask(context, permissions);
    }

    public static PermissionRequest create(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest setBizName(String bizName) {
        return this;
    }

    public PermissionRequest setShowRational(boolean show) {
        return this;
    }

    public PermissionRequest setRationalStr(String rational) {
        task.setRationalStr(rational);
        return this;
    }

    public PermissionRequest setTaskOnPermissionGranted(Runnable runnable) {
        task.setTaskOnPermissionGranted(runnable);
        return this;
    }

    public PermissionRequest setTaskOnPermissionDenied(Runnable runnable) {
        task.setTaskOnPermissionDenied(runnable);
        return this;
    }

    public void execute() {
        task.execute();
    }
}
