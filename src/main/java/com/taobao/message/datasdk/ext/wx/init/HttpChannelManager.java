/*
 * Sets process-wide HTTP settings held in static fields of other classes. initUserAgent builds a
 * user-agent string from the app key, the app version and the device build values, and stores it
 * in BaseHttpRequest.sUserAgent. initDomain points the BizUrl endpoint fields at one of two host
 * sets chosen by an integer status. Both methods only write statics, so they must run before any
 * request that reads those fields.
 */
package com.taobao.message.datasdk.ext.wx.init;

import android.os.Build;

import com.taobao.message.datasdk.ext.wx.net.http.BaseHttpRequest;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.kit.util.ApplicationBuildInfo;

public class HttpChannelManager {

    public static void initUserAgent(String appKey) {
        String phoneModel = Build.MODEL;
        String phoneName = Build.BRAND;
        String phoneSysVersion = Build.VERSION.RELEASE;
        int phoneApiVersion = Build.VERSION.SDK_INT;
        // Example: model X, brand Y, release 12 and API 31 give "(X/Y/android/12/31)", which is
        // appended after the app-key and version prefix from getSubUserAgent.
        String subSysUserAgent = "(" + phoneModel + "/" + phoneName + "/android/" + phoneSysVersion + "/" + phoneApiVersion + ")";
        String userAgent = getSubUserAgent(appKey) + subSysUserAgent;

        BaseHttpRequest.sUserAgent = userAgent;
    }

    /**
     * Status 0 selects the HTTPS hosts, while 1 and 2 write the same pre-environment HTTP hosts.
     * Any other value leaves every BizUrl field unchanged.
     */
    protected static void initDomain(int status) {
        if (status == 0) {
            BizUrl.splitFlowUrlV2 = "https://dispatch.msgsvc.example/dispatch?";
            BizUrl.tcpAllotUrl = "allot.msgsvc.example";
            BizUrl.chunkUploadUrl = "https://interface.msgsvc.example/ul";
            BizUrl.tribeMediaUrl = "https://interface.msgsvc.example/";
        } else if (status == 1) {
            BizUrl.tcpAllotUrl = "allot.pre.msgsvc.example";
            BizUrl.splitFlowUrlV2 = "http://pre-dispatch.msgsvc.example/dispatch?";
            BizUrl.chunkUploadUrl = "http://interface.pre.msgsvc.example/ul";
            BizUrl.tribeMediaUrl = "http://interface.pre.msgsvc.example/";
        } else if (status == 2) {
            BizUrl.splitFlowUrlV2 = "http://pre-dispatch.msgsvc.example/dispatch?";
            BizUrl.tcpAllotUrl = "allot.pre.msgsvc.example";
            BizUrl.chunkUploadUrl = "http://interface.pre.msgsvc.example/ul";
            BizUrl.tribeMediaUrl = "http://interface.pre.msgsvc.example/";
        }
    }

    private static String getSubUserAgent(String appKey) {
        return "AliApp(" + appKey + "/" + ApplicationBuildInfo.getAppVersionName() + ")";
    }
}
