/*
 * Shows a dialog when a runtime permission is still not granted and, if the user accepts, opens a
 * permission settings screen for this app. onPermissionDenied finds the first missing permission,
 * looks up its display label in the static map and builds the dialog. The positive button asks
 * obtainSettingIntent for an intent, which picks a device-specific screen by manufacturer and OS
 * version or else the standard app-details screen. getRelationStr is a separate pass-through to
 * BasePreStat.
 */
package com.taobao.message.uikit.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.runtimepermission.BasePreStat;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Description: 运行时权限的帮助类，权限被拒绝时弹窗提示用户，并可跳转到系统设置页手动授权
 */
public class PermissionHelper {

    private static final String TAG = "PermissionUtil";

    /**
     * Maps a permission string to the label shown in the dialog; the two location permissions
     * share one label and the three storage-related ones share another, while any permission not
     * listed looks up as null.
     */
    private final static HashMap<String, String> sPermissionsMap = new HashMap<>();

    static {
        sPermissionsMap.put(Manifest.permission.CAMERA, "相机");
        sPermissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
        sPermissionsMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置信息");
        sPermissionsMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
        sPermissionsMap.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        sPermissionsMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间");
        sPermissionsMap.put("android.permission.WRITE_MEDIA_STORAGE", "存储空间");
    }

    /**
     * 如果申请失败了，该方法将被回调，弹窗提示用户手动到设置中心进行授权
     */
    public static void onPermissionDenied(Context context, String[] permissions) {
        // Only the first permission in array order that is still not granted is named in the
        // dialog; if every one is granted or the array is empty, this stays null and the method
        // returns without showing anything.
        String sdDeniedPermission = null;
        for(String permission: permissions) {
            if(ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                sdDeniedPermission = permission;
                break;
            }
        }
        if(TextUtils.isEmpty(sdDeniedPermission)) {
            return ;
        }
        // Any exception while building or showing the dialog is caught and logged, so a failure
        // here never reaches the caller.
        try{
            TBMaterialDialog dialog = new TBMaterialDialog.Builder(context)
                    .content("你已禁止授予应用 " + sPermissionsMap.get(sdDeniedPermission) + " 权限，可能会造成功能不可用，如需使用请到设置里授权权限")
                    .positiveText("前往设置")
                    .negativeText("取消")
                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                            // If the device-specific screen cannot be started, the catch retries
                            // with the standard app-details intent from defaultApi.
                            Intent intent = obtainSettingIntent(context);
                            try{
                                context.startActivity(intent);
                            }catch (Exception e) {
                                context.startActivity(defaultApi(context));
                            }
                        }
                    })
                    .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull TBMaterialDialog tbMaterialDialog, @NonNull DialogAction dialogAction) {

                        }
                    })
                    .build();
            // Touching outside does not cancel the dialog, so the user has to pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }catch (Exception e) {
            MessageLog.e(">>>>>Exception", MessageLog.getStackTrace(e));
        }
    }

    /**
     * Delegates entirely to a new BasePreStat instance on each call; this class adds no logic of
     * its own here.
     */
    public static String getRelationStr(Context context, String[] permissions, String businessName) {
        return new BasePreStat().getRelationStr(context, permissions, businessName);
    }


    /**
     * The manufacturer name is lowercased and matched by substring, with checks tried in the order
     * below and the first match winning; any other manufacturer gets the default intent.
     */
    private static Intent obtainSettingIntent(Context context) {
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei")) {
            return huaweiApi(context);
        } else if (manufacturer.contains("xiaomi")) {
            return xiaomiApi(context);
        } else if (manufacturer.contains("meizu")) {
            return meizuApi(context);
        } else {
            return defaultApi(context);
        }
    }

    private static Intent defaultApi(Context context) {
        // Opens the platform's app-details settings page for this package, using a Uri of the form
        // package:<this app's package name>.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    /**
     * 华为：SDK 23 以下跳转系统管家的权限管理页，否则使用默认设置页
     */
    private static Intent huaweiApi(Context context) {
        // Below SDK 23 an explicit vendor component is returned; from 23 on, the standard settings
        // page is used instead.
        int sdkInt = Build.VERSION.SDK_INT;
        //Build.VERSION_CODES.M = 23
        if (sdkInt >= 23) {
            return defaultApi(context);
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        return intent;
    }

    /**
     * 小米：按MIUI版本（V6/V7、V8/V9）选择对应的权限编辑页，其他版本使用默认设置页
     */
    private static Intent xiaomiApi(Context context) {
        // Chooses the editor activity from the version name read by getMiuiVersion: for example
        // "V8" selects the second activity, while "V10", an empty line or null all fall through to
        // defaultApi.
        String rominfo = getMiuiVersion();
        Intent intent = new Intent();
        if ("V6".equals(rominfo) || "V7".equals(rominfo)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else if ("V8".equals(rominfo) || "V9".equals(rominfo)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            return defaultApi(context);
        }
        return intent;
    }

    /**
     * 魅族：SDK 25 以下跳转手机管家的应用权限页，否则使用默认设置页
     */
    private static Intent meizuApi(Context context) {
        // Below SDK 25 a vendor activity is targeted with the package name as an extra; from 25
        // on, the standard settings page is used.
        int sdkInt = Build.VERSION.SDK_INT;
        //Build.VERSION_CODES.N_MR1 = 25
        if (sdkInt >= 25) {
            return defaultApi(context);
        }
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
        return intent;
    }

    /**
     * @return the miui version name
     */
    private static String getMiuiVersion() {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and returns only the first line of its output, or
            // null if that output is empty.
            Process p = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only when starting the process or reading its output threw an IOException.
        return null;
    }

}
