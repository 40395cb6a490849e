/*
 * Pulls SMS-protection settings from the cloud at most once per interval and stores them in the
 * KGB preferences. updateConfig first calls isUpdateDue, which both checks and records the sync
 * time. It then fetches a KgbConfiguration through CloudScanClient and writes the phishing targets
 * and URL whitelist as JSON encrypted with the app key. The full-scan interval and feature value
 * are stored unencrypted. The environment mode held on KGB sets how long the interval is.
 */
package com.ali.money.shield.mssdk.config;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.KgbConfiguration;
import com.ali.money.shield.mssdk.cloud.CloudScanClient;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.SdkLog;
import com.ali.money.shield.mssdk.util.SecurityHelper;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 从服务器更新配置信息
 * 
 */
public class ConfigUpdater {

    private Context context;

    public ConfigUpdater(Context cxt) {
        context = cxt;

    }

    /**
     * The current time is recorded as soon as an update is due, before any fetch, so a fetch that
     * fails still waits out a full interval. With no stored time the default of 0 makes the first
     * call due.
     */
    public static boolean isUpdateDue(Context context) {
        long lastUpdate = KGB.readLong(context, "cfgsynctime", 0);
        long now = System.currentTimeMillis();
        long interval = now - lastUpdate;
        // Any mode other than ONLINE uses 20000 ms and ONLINE uses 3600000 ms; for example, online
        // with the last sync 59 minutes ago, the interval is 3540000 and nothing runs.
        if (KGB.envMode != EnvModeEnum.ONLINE) {
            // 测试环境下20秒一次
            if (interval > 20000) {
                KGB.writeLong(context, "cfgsynctime", now);
                return true;
            }
        } else {
            // 正式环境，一个小时更新一次
            if (interval > 3600000) {
                KGB.writeLong(context, "cfgsynctime", now);
                return true;
            }
        }
        return false;
    }

    /**
     * Any Throwable from the cloud call or from storage is caught and dropped, so callers get no
     * signal of failure.
     */
    public void updateConfig() {
        try {
            SdkLog.w("MS-SDK", "enter UpdateConfig");

            if (!isUpdateDue(context)) {
                return;
            }

            CloudScanClient scanClient = new CloudScanClient(context);
            KgbConfiguration config = scanClient.fetchSmsConfig();

            if(config == null){
                // 本次更新从服务器端不能获取到数据，return
                return;
            }

            String appKey = SecurityHelper.getAppKey(context);
            // Both lists become JSON text encrypted with the app key, so anything reading them
            // must decrypt with that same key.
            String phishingTargets = JSONObject.toJSONString(config.phishingTargets);
            KGB.writeEncryptedString(context, "phishing.targets",
                    phishingTargets, appKey);
            String smsWhiteList = JSONObject.toJSONString(config.urlWhiteList);
            KGB.writeEncryptedString(context, "url.whitelist",
                    smsWhiteList, appKey);
            KGB.writeLong(context, "fsi",
                    config.fullScanInterval);
            KGB.writeInt(context, "feature", config.feature);
            SdkLog.w("MS-SDK", "leave update config");
        } catch (Throwable e) {
        }
    }

}
