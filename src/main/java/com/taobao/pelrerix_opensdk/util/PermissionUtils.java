package com.taobao.pelrerix_opensdk.util;

/**
 * The callers' name for PermissionUtil: requestPermissions is inherited, and a request's result
 * is read with isAllPermissionsGranted.
 */
public class PermissionUtils extends PermissionUtil {

    public static boolean isAllPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
        return checkPermissionsResult(requestCode, permissions, grantResults);
    }
}
