/*
 * Reports stability results as AppMonitor alarms. Each method builds an UmbrellaInfo from the
 * module, point, version, business names and params, and derives an alarm point from the main
 * business. It then commits the info's JSON under module Page_Trade_Govern, as a success or as a
 * failure with an error code and message.
 */
package com.alibaba.android.umbrella.link;

import com.alibaba.android.umbrella.trace.UmbrellaInfo;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Map;

/**
 * AppMonitor模块
 */
final class AppMonitorAlarm {
    /**
     * 提交UMBRELLA稳定性数据(成功)
     */
    static void commitSuccessStability(String modelName, String pointName, String version,
                                       String mainBizName, String childBizName, Map<String, String> param) {
        UmbrellaInfo.UmbrellaBuilder builder = new UmbrellaInfo.UmbrellaBuilder(
                pointName,
                version,
                modelName,
                mainBizName,
                childBizName);
        builder.setVersion(version);
        builder.setParams(param);
        UmbrellaInfo info = builder.build();
        // The point comes from the built info's main business name, e.g. Order gives
        // Monitor_Order_Service.
        String point = "Monitor_" + info.mainBizName + "_Service";
        AppMonitor.Alarm.commitSuccess("Page_Trade_Govern", point, info.toJsonString());
    }

    /**
     * 提交UMBRELLA稳定性数据(失败)
     */
    static void commitFailureStability(String modelName, String pointName, String version,
                                       String mainBizName, String childBizName, Map<String, String> param,
                                       String errorCode, String errorMsg) {

        UmbrellaInfo.UmbrellaBuilder builder = new UmbrellaInfo.UmbrellaBuilder(
                pointName,
                version,
                modelName,
                mainBizName,
                childBizName);
        builder.setVersion(version);
        builder.setParams(param);
        UmbrellaInfo info = builder.build();
        // Returns before committing when the builder yields no info, so nothing is reported.
        if (info == null) return;
        String point = "Monitor_" + info.mainBizName + "_Service";
        // The error code and message are sent with the JSON payload in the failure alarm.
        AppMonitor.Alarm.commitFail("Page_Trade_Govern", point, info.


                toJsonString(), errorCode, errorMsg);
    }
}
