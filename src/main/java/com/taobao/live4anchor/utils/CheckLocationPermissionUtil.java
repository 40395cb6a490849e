/*
 * Requests coarse and fine location at runtime and reads the outcome. checkLocationPermissions
 * returns true when nothing needs asking (below Android M, or both permissions already granted).
 * Otherwise it fires a request with REQUEST_CODE_ASK_LOCATION_PERMISSIONS and returns false. The
 * activity must then pass its permission callback to onRequestPermissionsResult, which returns
 * false if any entry was denied.
 */
package com.taobao.live4anchor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.taobao.taopai.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckLocationPermissionUtil {

    public static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 126;
    /**
     * Set when a location permission is denied; nothing here clears it.
     */
    static boolean activityFinished;

    public static boolean checkLocationPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //授权
            Log.e("TPLocLog", "SDK_INT>=M");

            List<String> permissions = new ArrayList<>();
            addPermission(activity, permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
            addPermission(activity, permissions, Manifest.permission.ACCESS_FINE_LOCATION);

            // Only the permissions still missing are asked for, so if coarse is granted and fine
            // is not, the request carries only fine.
            if (permissions.size() > 0) {
                Log.e("TPLocLog", "requestPermissions");
                activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                return false;
            }
        }

        return true;
    }


    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;

        // A null or empty result array counts as granted.
        if (grantResults == null || grantResults.length == 0) {
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS:
                granted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    //没有允许权限时提示用户
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        activityFinished = true;
                        // Shown once for each denied entry, so denying both permissions shows the
                        // toast twice.
                        ToastUtil.showToast(activity,"请先开启定位权限");
                    }
                }
                break;
            default:
                break;
        }

        return granted;
    }


    /**
     * Adds the permission to the list only on Android M and above, and only when it is not yet
     * granted.
     */
    private static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
        Log.e("TPLocLog", "addPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;

    }

}
