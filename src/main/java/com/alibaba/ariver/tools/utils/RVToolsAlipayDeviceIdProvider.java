/*
 * Supplies the device identifier by calling the host framework's device-info singleton through
 * reflection, and keeps the result in a static field shared by all instances.
 */
package com.alibaba.ariver.tools.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class RVToolsAlipayDeviceIdProvider implements RVToolsDeviceIdProvider {

    /**
     * Shared by every instance; empty means not read yet or the last read failed.
     */
    private static String deviceId = "";

    @Override
    public String getDeviceId() {
        // An empty result is not kept, so a failed read is tried again on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readImei();
        }

        return deviceId;
    }

    private String readImei() {
        String imei = "";

        try{

            // Looked up by name at run time; any failure, including an absent class, is caught
            // below and leaves imei empty.
            Class<?> cls = Class.forName("com.alipay.mobile.common.info.DeviceInfo");
            //  getInstance，获取到 DeviceInfo 实例
            Method getInstanceMethod = cls.getDeclaredMethod("getInstance");
            // A null receiver works because getInstance is invoked as a static method.
            Object deviceInfo = getInstanceMethod.invoke(null);

            //  DeviceInfo.getImei();
            Method method = cls.getDeclaredMethod("getImei");
            imei = (String) method.invoke(deviceInfo);

        }catch(Throwable t){
            t.printStackTrace();
        }

        return imei;
    }


}
