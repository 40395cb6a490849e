// Stand-in for the share SDK's com.ut.share.ShareAppRegister: gives each platform's executor the
// app id the host registered with that platform.
package com.ut.share;

import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.IShareExecutor;

import java.util.HashMap;
import java.util.Map;

public class ShareAppRegister {

    public static void registerMomo(String appId) {
        register(SharePlatform.Momo, appId);
    }

    public static void registerFlyChat(String appId) {
        register(SharePlatform.Flychat, appId);
    }

    public static void registerBullet(String appId) {
        register(SharePlatform.Bullet, appId);
    }

    private static void register(SharePlatform platform, String appId) {
        IShareExecutor executor = ExecutorFactory.getInstance().findExecutor(platform);
        if (executor != null) {
            Map<String, String> params = new HashMap<>();
            params.put("appId", appId);
            executor.register(params);
        }
    }
}
