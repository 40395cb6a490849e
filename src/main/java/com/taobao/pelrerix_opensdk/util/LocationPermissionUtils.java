/*
 * Asks for coarse and fine location at runtime and interprets the answer.
 * requestLocationPermissions collects the permissions not yet granted and requests them under
 * REQUEST_CODE_ASK_LOCATION_PERMISSIONS. The Activity's result callback then has to pass its
 * arguments to onRequestPermissionsResult, which recognises that code, shows a toast on each
 * denial and records it in locationPermissionDenied.
 */
package com.taobao.pelrerix_opensdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationPermissionUtils {

    public static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 126;
    /**
     * Set to true on any denial and never reset in this class; it is package-private, so code in
     * the same package can read it.
     */
    static boolean locationPermissionDenied = false;


    /**
     * Returns true when nothing needs asking (below API 23, or both permissions already granted)
     * and false once a request is sent, since the outcome arrives later through the Activity
     * callback.
     */
    public static boolean requestLocationPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("TPLocLog", "SDK_INT>=M");
            List<String> permissions = new ArrayList<>();
            LocationPermissionUtils.addPermissionIfNeeded(activity, permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationPermissionUtils.addPermissionIfNeeded(activity, permissions, Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissions.size() > 0) {
                Log.e("TPLocLog", "requestPermissions");
                activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //权限返回
        if(grantResults == null || grantResults.length == 0){
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS:

                boolean result = true;
                // The loop does not stop at the first denial, so with both permissions denied the
                // toast is shown twice and the method returns false.
                for (int n=0;n<grantResults.length;n++) {
                        if(grantResults[n] != PackageManager.PERMISSION_GRANTED){
                            result = false;
                            locationPermissionDenied = true;
                            ToastUtils2.showToast((Context) activity, (CharSequence) "请先开启定位权限");
                        }
                }
                return result;
            default:
                break;
        }
        // Request codes other than the location code are reported as true.
        return true;
    }




    /**
     * Adds the permission named by GPS_PROVIDER when it is not granted. Returns false only when
     * the permission is missing and the system says no rationale should be shown, and true
     * otherwise.
     */
    private static boolean addPermissionIfNeeded(Activity activity, List<String> permissions, String GPS_PROVIDER) {
        Log.e("TPLocLog", "addPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(GPS_PROVIDER) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(GPS_PROVIDER);
                if (!activity.shouldShowRequestPermissionRationale(GPS_PROVIDER)) {
                    return false;
                }
            }
        }
        return true;
    }
}
