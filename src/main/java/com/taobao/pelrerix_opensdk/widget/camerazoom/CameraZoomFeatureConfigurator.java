/*
 * Decides which of three camera features, zoom, dual camera and camera switch, LiveDataManager
 * reports as enabled on this device. All three flags are cleared first, and the API-level gate may
 * then return early. After that, device-score thresholds, brand allowlists and model allowlists
 * can each turn a flag on. Model blacklists run last and turn flags off, so a blacklisted model
 * stays disabled even when its score or brand qualified it.
 */
package com.taobao.pelrerix_opensdk.widget.camerazoom;

import android.os.Build;

import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_opensdk.b.DeviceLevelCache;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;

/**
 * 摄像头功能增强模块配置
 */
public class CameraZoomFeatureConfigurator {
    /**
     * 模块配置
     * 检测设备是否支持，以及是否能启用：多摄、焦段切换、焦段缩放(涉及黑名单、机型等检测)
     */
    public static void configure() {
        // Clearing all three flags first means a repeated call never keeps a stale true from an
        // earlier run, and the early return below leaves every feature off.
        LiveDataManager.getInstance().setEnableDoubleCamera(false);
        LiveDataManager.getInstance().setEnableCameraSwitch(false);
        LiveDataManager.getInstance().setEnableCameraZoom(false);
        // Below the configured API level no score or list is consulted.
        if (Build.VERSION.SDK_INT < TaoLiveOrangeConfig.getMultiCamera2ApiLevel()) {
            return;
        }
        // Each threshold is checked on its own. For example, with a score of 80, a zoom threshold
        // of 70 and a double-camera threshold of 90, only zoom is enabled by these three checks.
        if (DeviceLevelCache.getDeviceScore() >= TaoLiveOrangeConfig.getCameraZoomScore()) {
            LiveDataManager.getInstance().setEnableCameraZoom(true);
        }
        if (DeviceLevelCache.getDeviceScore() >= TaoLiveOrangeConfig.getDoubleCameraScore()) {
            LiveDataManager.getInstance().setEnableDoubleCamera(true);
        }
        if (DeviceLevelCache.getDeviceScore() >= TaoLiveOrangeConfig.getCameraSwitchScore()) {
            LiveDataManager.getInstance().setEnableCameraSwitch(true);
        }
        // Brand and model allowlists only ever set flags to true, so they add to what the score
        // granted and cannot remove it.
        if (DeviceModelChecker.matchesList(Build.BRAND, TaoLiveOrangeConfig.getCameraSwitchBrandList())) {
            LiveDataManager.getInstance().setEnableCameraSwitch(true);
        }
        if (DeviceModelChecker.matchesList(Build.BRAND, TaoLiveOrangeConfig.getCameraZoomBrandList())) {
            LiveDataManager.getInstance().setEnableCameraZoom(true);
        }
        if (DeviceModelChecker.matchesList(Build.BRAND, TaoLiveOrangeConfig.getDoubleCameraBrandList())) {
            LiveDataManager.getInstance().setEnableDoubleCamera(true);
        }
        if (DeviceModelChecker.matchesList(Build.MODEL, TaoLiveOrangeConfig.getCameraSwitchDeviceList())) {
            LiveDataManager.getInstance().setEnableCameraSwitch(true);
        }
        if (DeviceModelChecker.matchesList(Build.MODEL, TaoLiveOrangeConfig.getCameraZoomDeviceList())) {
            LiveDataManager.getInstance().setEnableCameraZoom(true);
        }
        if (DeviceModelChecker.matchesList(Build.MODEL, TaoLiveOrangeConfig.getDoubleCameraDeviceList())) {
            LiveDataManager.getInstance().setEnableDoubleCamera(true);
        }
        // Blacklists match by model only and come after every grant, so they override score, brand
        // and model allowlists alike.
        if (DeviceModelChecker.matchesList(Build.MODEL, TaoLiveOrangeConfig.getCameraZoomBlackDeviceList())) {
            LiveDataManager.getInstance().setEnableCameraZoom(false);
        }
        if (DeviceModelChecker.matchesList(Build.MODEL, TaoLiveOrangeConfig.getCameraDoubleBlackDeviceList())) {
            LiveDataManager.getInstance().setEnableDoubleCamera(false);
        }
        if (DeviceModelChecker.matchesList(Build.MODEL, TaoLiveOrangeConfig.getCameraSwitchBlackDeviceList())) {
            LiveDataManager.getInstance().setEnableCameraSwitch(false);
        }
    }
}
