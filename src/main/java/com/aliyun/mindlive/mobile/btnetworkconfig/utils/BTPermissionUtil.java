/*
 * Asks the system for those runtime permissions not yet granted, then judges the grant results.
 * Both methods share request code 125, so checkPermissionsResult only rules on results from a
 * request that requestPermissions made.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * permission帮助类
 */

public class BTPermissionUtil {

    /**
     *
     * @param activity
     * @param permissions
     * @return 是否需要请求权限
     */
    public static boolean requestPermissions(Activity activity, String[] permissions){
        // Below Android M, or with a null array, nothing is requested and false is returned, since
        // those versions grant permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            List<String> permissionlist = new ArrayList<>();
            for (String permission:permissions) {
                int checkResult = activity.checkSelfPermission(permission);
                if(checkResult != PackageManager.PERMISSION_GRANTED){
                    permissionlist.add(permission);
                }
            }
            // Only the missing ones are requested. For example, of three permissions with one
            // already granted, two go to the system and true is returned, so the caller waits for
            // the result callback.
            if(permissionlist.size()>0){
                String[] reqestpemissions = new String[permissionlist.size()];
                permissionlist.toArray(reqestpemissions);
                activity.requestPermissions(reqestpemissions, 125);
                return true;
            }
        }
        return  false;
    }

    //检查授权情况
    public static boolean checkPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Any other request code, or null results, counts as granted; an empty result array
        // (a cancelled request) counts as denied.
        boolean result = true;
        if(requestCode == 125 && grantResults != null){
            result = grantResults.length > 0;
            // The labelled break leaves the loop at the first denial; one denied entry makes the
            // whole result false.
            after:
            for (int gresult:grantResults){
                if(gresult != PackageManager.PERMISSION_GRANTED){
                    result = false;
                    break after;
                }
            }
        }
        return  result;
    }

}
