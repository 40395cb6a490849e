/*
 * Builds a fresh ClientInfo for requests by combining app details with device details read from
 * android.os.Build. The app details are the business source, app name and version, SDK version and
 * host app key. Each call reads these values again; nothing is cached.
 */
package com.alibaba.security.client.smart.core.model.client;

import android.content.Context;
import android.os.Build;

import com.alibaba.security.client.smart.core.Config;
import com.alibaba.security.client.smart.core.sg.SecurityGuardManager;
import com.alibaba.security.common.util.SystemUtils;

/**
 * RC sdk request Client 信息生成
 */
public class ClientInfoGenerate {
    public static ClientInfo clientInfo(Context context) {
        ClientInfo clientInfo = new ClientInfo();
        AppInfo appInfo = createAppInfo(context);
        clientInfo.setAppInfo(appInfo);
        DeviceInfo deviceInfo = createDeviceInfo(context);
        clientInfo.setDeviceInfo(deviceInfo);
        return clientInfo;
    }

    private static DeviceInfo createDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOsName("Android");
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        return deviceInfo;
    }

    /**
     * appInfo
     *
     * @return AppInfo
     */
    private static AppInfo createAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.setBizSource(Config.bizSource);
        appInfo.setAppName(SystemUtils.getApplicationName(context));
        appInfo.setAppVersion(SystemUtils.getAppVersion(context));
        appInfo.setSdkVersion(Config.sdkVersion);
        // The wk version field is filled with the same SDK version constant as the sdkVersion
        // field.
        appInfo.setWkVersion(Config.sdkVersion);
        // Falls back to an empty string when the security component or its data store is
        // unavailable, as getAppKeyFromSecurityGuard does.
        appInfo.setAppKey(SecurityGuardManager.getInstance().getAppKeyFromSecurityGuard(context));
        return appInfo;
    }
}
