package com.taobao.living.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UTUtils {
    /**
     * 上传自定义记录
     *
     * @param pageName 页面名
     * @param eventId  事件ID
     * @param arg1     第一个参数
     * @param arg2     第二个参数
     * @param arg3     第三个参数
     * @param map      所有参数
     */
    public static void utCustom(String pageName, int eventId, String arg1,
                                String arg2, String arg3, Map<String, String> map) {
        // arg1 to arg3 are passed in order; MediaUTUtils puts the action id in arg1 and the live
        // id in arg3.
        UTOriginalCustomHitBuilder tracker = new UTOriginalCustomHitBuilder(pageName,
                eventId, arg1, arg2, arg3, map);
        // Sends on the default tracker, so UTAnalytics must be set up before the first call.
        UTAnalytics.getInstance().getDefaultTracker().send(tracker.build());
    }
}
