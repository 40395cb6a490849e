/*
 * Keeps two sets of "manufacturer/model" keys and checks devices against them: one check takes any
 * manufacturer and model passed in, the other reads the running device from Build. Lookups are
 * plain HashSet string matches, so a key must match exactly, case and spacing included.
 */
package com.taobao.live4anchor.scancode.b;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * 已知兼容问题设备列表。仅针对手机型号纬度作适配。
 */
public class DeviceCompat {
    /**
     * 通用适配的手机设备列表
     * Key：厂商/型号
     */
    private Set<String> knownDevices = new HashSet<>();

    /**
     * 屏蔽的手机设备列表
     * Key：同knownDevices
     */
    private Set<String> excludedDevices;

    public DeviceCompat() {
        knownDevices.add("samsung/SCH-I739");//三星s4 SCH-I739
        knownDevices.add("LENOVO/Lenovo A820t");


        // Left empty here, so isCurrentDeviceAllowed returns true for every device unless entries
        // are added.
        excludedDevices = new HashSet<>();
    }

    /**
     * 检查某手机设备机型是否不在列表中
     *
     * @param manufacturer 厂商
     * @param model 型号
     * @return 不在列表中时返回true
     */
    public boolean isUnlistedDevice(String manufacturer, String model) {
        String deviceKey = manufacturer + "/" + model;
        return !knownDevices.contains(deviceKey);
    }

    /**
     * 检查当前设备机型是否不在屏蔽列表中
     *
     * @return 未被屏蔽时返回true
     */
    public boolean isCurrentDeviceAllowed() {
        String deviceKey = Build.MANUFACTURER + "/" + Build.MODEL;
        if (excludedDevices.contains(deviceKey)) {
            return false;
        }

        return true;
    }
}
