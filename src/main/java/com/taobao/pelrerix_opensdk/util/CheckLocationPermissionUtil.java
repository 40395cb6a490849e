/*
 * Requests coarse and fine location at runtime and interprets the answer. checkLocationPermissions
 * asks for whichever permissions are missing and returns false while a request is pending. The
 * Activity's own onRequestPermissionsResult must then pass the results to this class's method of
 * the same name, which matches them by REQUEST_CODE_ASK_LOCATION_PERMISSIONS.
 */
package com.taobao.pelrerix_opensdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CheckLocationPermissionUtil {

    public static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 126;
    /**
     * Set to true when any location permission is denied; nothing in this class resets it.
     */
    static boolean activityFinished = false;

    public static boolean checkLocationPermissions(Activity activity) {

        boolean result = true;
        // Below M, permissions are granted at install time, so the method returns true without
        // asking.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            Log.e("TPLocLog","SDK_INT>=M");
            List<String> permissions = new ArrayList<>();
            addPermission(activity,permissions,Manifest.permission.ACCESS_COARSE_LOCATION);
            addPermission(activity,permissions,Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissions.size() > 0) {
                Log.e("TPLocLog","requestPermissions");
                activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                result = false;
            }
        }
        return result;
    }

    /**
     * Adds the permission to the list only when it is not yet granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean addPermission(Activity activity,List<String> permissionsList, String permission) {
        Log.e("TPLocLog","addPermission");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @TargetApi(23)
    public static boolean onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {

        boolean result = true;
        // A null or empty result array, as delivered when the request is interrupted, counts as
        // success.
        if (grantResults == null || grantResults.length == 0) {
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS: {
                // Each denied entry shows its own toast, so denying both permissions shows it
                // twice; results for other request codes return true without changes.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        activityFinished = true;
                        result = false;
                        ToastUtils.showToast(activity,"请先开启定位权限");
                    }
                }
                break;
            }
            default:
                break;
        }
        return result;
    }
}
