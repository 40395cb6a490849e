package com.taobao.live4anchor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.taobao.pelrerix_common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {


    /**
     * Collects every missing permission and asks for them in one dialog under request code 0x7d.
     */
    public static void checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //授权
            List<String> permissions = new ArrayList<>();
            addPermission(activity, permissions, Manifest.permission.READ_PHONE_STATE);
            addPermission(activity, permissions, Manifest.permission.CAMERA);
            addPermission(activity, permissions, Manifest.permission.RECORD_AUDIO);
            // WRITE_SETTINGS is a special permission that a runtime request does not grant, so it
            // may stay listed as missing.
            addPermission(activity, permissions, Manifest.permission.WRITE_SETTINGS);
            addPermission(activity, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermission(activity, permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermission(activity, permissions, Manifest.permission.GET_ACCOUNTS);
            if (permissions.size() > 0) {
                activity.requestPermissions(permissions.toArray(new String[0]), 0x7d);
            }
        }

    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 0x7d:
                // The inner break only leaves the for loop; no action is taken on denial.
                for (int i = 0; i < grantResults.length; i++) {
                    //如果用户放弃授权
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Adds the permission when not yet held; the boolean result is unused by callers.
     */
    private static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            // Check for Rationale Option
            if (!activity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Uses the application context, so it works without an activity.
     */
    public static boolean lacksPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(SystemUtils.sApplication, permission);
        return result == PackageManager.PERMISSION_DENIED;
    }
}
