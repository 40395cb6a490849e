/*
 * Answers device capability questions by combining the cached device level, Build.MODEL, and
 * remotely configured thresholds and model lists from TaoLiveOrangeConfig. Level checks pass when
 * the level is at or below a threshold parsed from a config string. Model checks pass when the
 * model is absent from the relevant list.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.device;

import android.os.Build;

import com.taobao.taobaoavsdk.util.DeviceListUtils;
import com.taobao.pelrerix_opensdk.b.DeviceLevelCache;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

public class DeviceSupport {

    // 机型不在渲染低配机列表中
    public static boolean isNotBlockedModel() {
        return !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 设备等级不高于FaceShape阈值，且机型不在两份低配机列表中
    public static boolean isLowEndDevice() {
        // Integer.parseInt throws NumberFormatException if the threshold string is not a whole
        // number. With level 2 and a threshold of "3" the level test passes, and the result then
        // depends on the two lists, which && consults only when the earlier tests pass.
        return DeviceLevelCache.getDeviceLevel() <= Integer.parseInt(TaoLiveOrangeConfig.getFaceShapeSwitch()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList1()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 设备等级不高于SuperHighSmooth阈值，且机型不在两份低配机列表中
    public static boolean isMidRangeDevice() {
        // Differs from isLowEndDevice only in which threshold is read, so the two can disagree
        // when the thresholds differ.
        return DeviceLevelCache.getDeviceLevel() <= Integer.parseInt(TaoLiveOrangeConfig.getSuperHighSmoothSwitch()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList1()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 设备等级不高于FaceShape阈值，且机型不在两份低配机列表中
    public static boolean isLegacyBeautySupported() {
        // Evaluates exactly the same expression as isLowEndDevice and isBeautySupported.
        return DeviceLevelCache.getDeviceLevel() <= Integer.parseInt(TaoLiveOrangeConfig.getFaceShapeSwitch()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList1()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 设备等级不高于FaceShape阈值，且机型不在两份低配机列表中
    public static boolean isBeautySupported() {
        return DeviceLevelCache.getDeviceLevel() <= Integer.parseInt(TaoLiveOrangeConfig.getFaceShapeSwitch()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList1()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 机型不在人脸黑名单和渲染低配机列表中
    public static boolean isNotFaceBlockedModel() {
        return !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getFaceBlackDeviceList()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 美妆开关打开，设备等级不高于FaceShape阈值，且机型不在两份低配机列表中
    public static boolean isFullFeatureDevice() {
        int level = DeviceLevelCache.getDeviceLevel();
        // The makeup switch is checked first, so when it is off the threshold is not parsed and
        // the lists are not consulted.
        return TaoLiveOrangeConfig.isMakeUpEnabled() && level <= Integer.parseInt(TaoLiveOrangeConfig.getFaceShapeSwitch()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList1()) && !DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList());
    }
    // 机型在美体机型列表中
    public static boolean isSpecialDevice(){
        DeviceLevelCache.getDeviceScore();
        return DeviceListUtils.containsModel(Build.MODEL, TaoLiveOrangeConfig.getBodyBeautyModelList());
    }
}
