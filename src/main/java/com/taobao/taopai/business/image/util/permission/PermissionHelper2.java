/*
 * Checks whether a set of permissions is granted, by this process's pid and uid. It stops at the
 * first permission that is not granted, and an empty array counts as granted.
 */
package com.taobao.taopai.business.image.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionHelper2 {

    public static class Checker {

        /** True when this process holds every permission asked for. */
        public static boolean hasPermissions(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
