package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * 检查权限并申请
     *
     * @param permissions 需要的权限
     * @return true 正在请求授权  false 已授权没有执行请求动作
     */
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return false;
        }

        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(
                    permission)) {
                permissionsList.add(permission);
            }
        }

        if (permissionsList.size() > 0) {
            String[] permissionsRequest = permissionsList.toArray(new String[0]);
            activity.requestPermissions(permissionsRequest, 0x7D);
            return true;
        }

        return false;
    }

    /**
     * 检测权限申请结果
     *
     * @param requestCode  请求code
     * @param grantResults 授权结果
     * @return true 授权成功  false 授权失败
     */
    public static boolean checkPermissionsResult(int requestCode, String permissions[],
        int[] grantResults) {
        // A result for another request code, or a null result, counts as success; an empty array
        // counts as failure.
        if (requestCode != 0x7D || grantResults == null) {
            return true;
        }
        if (grantResults.length == 0) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
