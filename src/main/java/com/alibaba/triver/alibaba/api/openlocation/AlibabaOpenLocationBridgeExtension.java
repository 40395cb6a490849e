/*
 * Handles the openLocation bridge call. It builds an intent for the map activity carrying the
 * place's name, coordinates, address and scale. It then requests a one-shot fix of the user's
 * position and starts the activity only after a non-zero fix arrives, adding it as currentLatitude
 * and currentLongitude. Until permissions are marked granted, it checks them, requests any that
 * are missing and waits for the result through a local broadcast receiver. The permission flag is
 * static and shared by all instances, while the pending intent and context are per-instance fields
 * that the callbacks read later.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.basic.api.BasePreStat;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class AlibabaOpenLocationBridgeExtension implements BridgeExtension {

    private static final String TAG = AlibabaOpenLocationBridgeExtension.class.getSimpleName();
    /**
     * Once set to true, it skips every later permission check in this process, including the
     * location-service test.
     */
    private static boolean permissionGranted = false;
    /**
     * Overwritten on each openLocation call. The location callback reads it when the fix arrives,
     * so it starts whichever intent the latest call on this instance built.
     */
    private Intent intent;
    private Context context;
    private static LocationManager locationManager;

    // 定位所需申请的权限
    protected static String[] sRequirePermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};


    @ActionFilter
    @AutoCallback
    public void openLocation(@BindingParam("name") final String name,
                                     @BindingParam("longitude") final String longitude,
                                     @BindingParam("latitude") final String latitude,
                                     @BindingParam("address") final String address,
                                     @BindingParam("scale") final String scale,
                                     @BindingNode(App.class) App app) throws Exception {
        // 校验权限

        context  = app.getAppContext().getContext();
        intent = new Intent(context, AlibabaOpenLocationActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("scale", scale);
        intent.putExtra("name", name);
        intent.putExtra("address", address);

        // Starting an activity from an application context, rather than an activity, requires a
        // new task.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Both paths end in the same callback. The map screen opens only if that callback fires,
        // so denied permissions, a disabled location service or a failed fix open nothing.
        if (permissionGranted) {
            requestLocation(context, new LocationCallback() {
                @Override
                public void onLocation(double longitude, double latitude) {
                    sendLocationToActivity(context, longitude, latitude);
                }
            });
        } else {
            checkPermission(context, new LocationCallback() {
                @Override
                public void onLocation(double longitude, double latitude) {
                    sendLocationToActivity(context, longitude, latitude);
                }
            });
        }
    }

    private void sendLocationToActivity(Context context, double longitude, double latitude){
        if(intent != null){
            // Stored as strings to match how the activity reads every extra with getString.
            intent.putExtra("currentLatitude", String.valueOf(latitude));
            intent.putExtra("currentLongitude", String.valueOf(longitude));
            context.startActivity(intent);
        }
    }

    private void checkPermission(final Context context, LocationCallback callback) {
        try {
            // Runtime permissions apply only from Android 6.0 with a target SDK of 23 or higher;
            // otherwise the flag is set and locating starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M // 6.0以上系统
                    && context.getApplicationInfo().targetSdkVersion >= 23) { // 支持版本23以上的target
                if (!permissionGranted) { // 尚未获得权限，需要申请
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28下，需要判断isLocationEnabled
                        if (locationManager == null) {
                            locationManager = (LocationManager) context
                                    .getSystemService(Context.LOCATION_SERVICE);
                        }
                        // Called by reflection. With the location service off, a toast is shown
                        // and the flow stops without requesting permissions.
                        if (!(boolean) locationManager.getClass().getDeclaredMethod("isLocationEnabled").invoke(locationManager)) {
                            showToast("定位服务未打开");
                            return;
                        }
                    }
                    List<String> hasNotPermissions = new ArrayList<>();
                    for (String permission : sRequirePermissions) {
                        // Each permission whose check does not return PERMISSION_GRANTED is queued
                        // for the request.
                        int hasPermission = (int) context.getClass()
                                .getMethod("checkSelfPermission", String.class)
                                .invoke(context, permission);
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) { // 表明权限没有同意
                            hasNotPermissions.add(permission);
                        }
                    }
                    if (hasNotPermissions.size() > 0) { // 说明有权限未授予
                        // The receiver is registered before the request is sent, so the result
                        // broadcast cannot be missed. It expects the extras requestCode and
                        // grantResults.
                        LocalBroadcastManager.getInstance(context).registerReceiver(
                                new LocalPermissionReceiver(context, callback),
                                new IntentFilter("actionRequestPermissionsResult"));
                        String[] requestPermissions = hasNotPermissions
                                .toArray(new String[hasNotPermissions.size()]);
                        // Looked up by reflection on the context's class; if that class has no
                        // such method, the exception is caught below and only logged. Request code
                        // 19 must match the check in LocalPermissionReceiver.
                        context.getClass()
                                .getMethod("requestPermissions", String[].class, int.class)
                                .invoke(context, requestPermissions, 19);
                    } else {
                        permissionGranted = true;
                        requestLocation(context, callback);
                    }
                }
            } else { // 6.0以下无需动态申请权限
                permissionGranted = true;
                requestLocation(context, callback);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "checkPermission e:", e);
        }
    }

    private void requestLocation(Context context, final LocationCallback callback) throws Exception {
        // A start broadcast and an end broadcast bracket each attempt; the end one is sent after
        // every update, whether it succeeded or not.
        sendLocationStartBroadcast(context);
        final AMapLocationClient locationClient = BasePreStat.getInstance().getLocationClient(context);
        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    // A null location or a non-zero error code shows no toast and never calls
                    // back; only the end broadcast is sent.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) { // 定位成功
                        double longitude = Double.valueOf(aMapLocation.getLongitude());
                        double latitude = Double.valueOf(aMapLocation.getLatitude());
                        // A fix counts as failed only when both coordinates lie within 1e-6 of
                        // zero. For example, (0.0000005, -0.0000003) shows a toast, while
                        // (0.0000005, 30.2) is accepted.
                        if (longitude > -1e-06 && longitude < 1e-06
                                && latitude > -1e-06 && latitude < 1e-06) { // 定位到 0.0f，统一认为失败
                            showToast("定位失败");
                        } else {
                            callback.onLocation(longitude, latitude);
                            // The listener is removed only after a successful fix.
                            locationClient.unRegisterLocationListener(this);
                        }
                    }
                    sendLocationEndBroadcast(context);
                } finally {
                    // Runs after every update, even when the callback throws, so the shared client
                    // is handed back each time.
                    BasePreStat.getInstance().releaseLocationClient();
                }
            }
        });
        locationClient.startLocation();
    }

    private void showToast(String msg){
        // Uses the outer context field, which openLocation sets; the receiver's error toast also
        // goes through here.
        ToastUtils.showToast(context, msg);
    }

    private class LocalPermissionReceiver extends BroadcastReceiver {

        private LocationCallback callback;
        final Context context;

        /**
         * 处理动态申请权限的回调结果
         * 授权成功继续后面的定位流程；授权失败则提示定位服务未打开
         */
        LocalPermissionReceiver(Context context, LocationCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0 and is ignored. A null grantResults throws and
                // is logged, and either way finally still unregisters the receiver.
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                if (requestCode == 19) { // multi-request with id=19
                    boolean accept = true;
                    // Accepted only when the array is non-empty and every entry is granted. With
                    // granted being 0 and denied -1, [0, 0] continues, while [0, -1] or [] shows
                    // the error toast.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 只要有一个没有成功授权，都定位失败
                        // 同意
                        for (int permission : grantResults) {
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                accept = false;
                                break;
                            }
                        }
                    } else {
                        accept = false;
                    }
                    if (accept) { // 本质上有定位权限了
                        permissionGranted = true;
                        // Locates with the context captured at registration, not the one passed to
                        // onReceive.
                        requestLocation(this.context, callback);
                    } else {
                        showLocationError();
                    }
                }
            } catch (Exception e) {
                RVLogger.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                // Runs for every broadcast received, so a result with another request code also
                // removes the receiver without continuing the flow.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        private void showLocationError() {
            showToast("定位服务未打开");
        }

    }

    public interface LocationCallback{
        void onLocation(double longitude, double latitude);
    }


    private static AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        try {
            locationOption.setLocationCacheEnable(true);
        } catch (NoSuchMethodError e) {
            // 旧版定位SDK没有setLocationCacheEnable，忽略此异常
        }

        // As with the cache setter, a location SDK without setHttpTimeOut throws
        // NoSuchMethodError, which is ignored.
        try {
            locationOption.setHttpTimeOut(20);
        } catch (NoSuchMethodError noSuchMethodError) {
        }
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setNeedAddress(true);
        // Gives a single fix per startLocation.
        locationOption.setOnceLocation(true);
        // This setter is static, so the HTTP protocol choice applies beyond this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return locationOption;
    }

    private static void sendLocationStartBroadcast(Context context) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    private static void sendLocationEndBroadcast(Context context) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
        // Destroys the shared client that requestLocation borrows and releases.
        BasePreStat.getInstance().destroyLocationClient();
    }

}
