/*
 * Sends four kinds of requests to a cloud service through the Mtop client: fetching SMS
 * configuration, scanning installed apps, reporting an uninstall and reporting phishing URLs. Each
 * request method first recreates the shared static Mtop instance and client info on
 * DeviceRiskChecker if either is null. It then serializes the client info and a KgbRequest payload
 * to JSON strings and sends a POST built with KGB.getKey(), getting the MtopResponse back directly
 * from syncRequest. Successful responses go to ResultParser, and failures are logged and turned
 * into null or false. buildScanRequest prepares the KgbRequest that scanApps expects.
 */
package com.ali.money.shield.mssdk.cloud;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppInfo;
import com.ali.money.shield.mssdk.bean.AppParameter;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.Const;
import com.ali.money.shield.mssdk.bean.KgbConfiguration;
import com.ali.money.shield.mssdk.bean.KgbRequest;
import com.ali.money.shield.mssdk.bean.UrlParameter;
import com.ali.money.shield.mssdk.core.DeviceRiskChecker;
import com.ali.money.shield.mssdk.db.AppVirusDao;
import com.ali.money.shield.mssdk.pojo.MtopAppUninstallRequest;
import com.ali.money.shield.mssdk.pojo.MtopCloudScanRequest;
import com.ali.money.shield.mssdk.pojo.MtopPhishingRequest;
import com.ali.money.shield.mssdk.pojo.MtopSmsConfigRequest;
import com.ali.money.shield.mssdk.util.DeviceInfoUtil;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.SdkLog;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class CloudScanClient {

    private static final String TAG = "MS-SDK";

    /**
     * Used to read the stored appkey indexes, to collect device info and to open the scan-record
     * DAO.
     */
    private Context context;

    public CloudScanClient(Context context) {
        this.context = context;
    }

    /**
     * Returns the parsed configuration, or null when the API call fails or the response has no
     * data object. Unlike the other request methods, this one has no try/catch, so an exception
     * from building or sending the request reaches the caller.
     */
    public KgbConfiguration fetchSmsConfig() {
        if (DeviceRiskChecker.mtop == null) {
            SdkLog.error(TAG, "mtop init falied!!! reinit!!!");
            // The appkey indexes are set before Mtop.instance so the recreated instance picks them
            // up; values stored under onlineIndex and dailyIndex take priority over the defaults 3
            // and 1.
            MtopSetting.setAppKeyIndex(KGB.readInt(context, "onlineIndex", 3),
                    KGB.readInt(context, "dailyIndex", 1));
            DeviceRiskChecker.mtop = Mtop.instance(context);
        }
        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = DeviceInfoUtil.getClientInfo(context);
        }
        MtopSmsConfigRequest request = new MtopSmsConfigRequest();
        // Client info is sent as a JSON string in a field, not as a nested object.
        request.client = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);

        MtopResponse mtopRequest = DeviceRiskChecker.mtop.build(request, KGB.getKey())
                .reqMethod(MethodEnum.POST).syncRequest();

        SdkLog.info(TAG, mtopRequest.toString());

        if (mtopRequest.isApiSuccess()) {
            SdkLog.info(TAG, "parse sms config data");
            // parseConfiguration returns null only for a null data object; a missing key still
            // yields a partly filled config, so this null branch covers only that case.
            KgbConfiguration config = ResultParser.parseConfiguration(mtopRequest.getDataJsonObject());
            if (null != config) {
                return config;
            } else {
                SdkLog.info(TAG, "parse sms config data error");
                return null;
            }
        } else {
            SdkLog.error(TAG, "request sms config failed,api failed");
            return null;
        }

    }

    /**
     * Maps each AppInfo to an AppParameter tagged with scanType. The package name fills both id
     * and pkgName, and ResultParser reads each result's id back into pkgName.
     */
    public KgbRequest buildScanRequest(Const.ScanType scanType, List<AppInfo> apps) {
        KgbRequest scanRequest = new KgbRequest();
        // If apps is null or holds a null element, the exception is logged and the request is
        // returned without its apps list assigned.
        try {
            List<AppParameter> scanParams = new ArrayList<AppParameter>();
            for (AppInfo app : apps) {
                AppParameter param = new AppParameter();
                param.type = scanType;
                param.data = app.apkmd5;
                param.size = app.size;
                param.id = app.pkgname;
                param.pkgName = app.pkgname;
                param.installTime = app.installtime;
                param.version = app.vername;
                param.certMd5 = app.certmd5;
                param.appName = app.appname;
                scanParams.add(param);
            }
            scanRequest.apps = scanParams;

        } catch (Exception e) {
            SdkLog.error(TAG, e.getLocalizedMessage());
        }
        return scanRequest;
    }

    /**
     * Returns the parsed results, an empty list when the response has no results, or null on API
     * failure or on any exception, including a null apps list in the request.
     */
    public List<AppVirusScanInfo> scanApps(KgbRequest scanRequest) {
        if (DeviceRiskChecker.mtop == null) {
            SdkLog.error(TAG, "mtop init falied!!! reinit!!!");
            MtopSetting.setAppKeyIndex(KGB.readInt(context, "onlineIndex", 3),
                    KGB.readInt(context, "dailyIndex", 1));
            DeviceRiskChecker.mtop = Mtop.instance(context);
        }
        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = DeviceInfoUtil.getClientInfo(context);
        }
        try {
            // client data
            String clientData = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);
            SdkLog.info(TAG, "client info:" + clientData);

            // param data
            long virusApps = AppVirusDao.getInstance(context).queryAllScanInfos().size();
            // Mutates the caller's request. With 10 stored records, 12 apps gives fullScan true
            // and 3 apps gives false; an empty store makes every request a full scan.
            if (scanRequest.apps.size() >= virusApps) {
                scanRequest.fullScan = true;
            } else {
                scanRequest.fullScan = false;
            }
            String paramData = JSONObject.toJSONString(scanRequest);

            SdkLog.info(TAG, "paramData:" + paramData);

            // build request
            MtopCloudScanRequest mtopRequest = new MtopCloudScanRequest();
            // set client data
            mtopRequest.client = clientData;
            // set param data
            mtopRequest.data = paramData;

            // The timing is only logged and does not affect the result.
            long mtopStart = System.currentTimeMillis();
            MtopResponse mtopResponse = DeviceRiskChecker.mtop.build(mtopRequest, KGB.getKey())
                    .reqMethod(MethodEnum.POST).syncRequest();
            SdkLog.info(TAG, "cloud scan takes: " + (System.currentTimeMillis() - mtopStart) + " MS");
            SdkLog.info(TAG, mtopResponse.toString());
            // These four checks only log (system error, MtopSDK error, invalid session, expired
            // request); the return value depends on isApiSuccess alone.
            if (mtopResponse.isSystemError()) {
                SdkLog.error(TAG, "系统错误");
            }
            if (mtopResponse.isMtopSdkError()) {
                SdkLog.error(TAG, "MTopSDK错误");
            }
            if (mtopResponse.isSessionInvalid()) {
                SdkLog.error(TAG, "无效的Session");
            }
            if (mtopResponse.isExpiredRequest()) {
                SdkLog.error(TAG, "过期的请求");
            }

            if (mtopResponse.isApiSuccess()) {

                return ResultParser.parseScanResult(mtopResponse.getDataJsonObject());

            } else {
                SdkLog.error(TAG, "api调用失败");
                return null;
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Sends a single app to the uninstall endpoint and returns true only when the API reports
     * success. It returns false for a null parameter, an API failure or any exception.
     */
    public boolean reportUninstall(AppParameter scanParam) {
        if (DeviceRiskChecker.mtop == null) {
            SdkLog.error(TAG, "mtop init falied!!! reinit!!!");
            MtopSetting.setAppKeyIndex(KGB.readInt(context, "onlineIndex", 3),
                    KGB.readInt(context, "dailyIndex", 1));
            DeviceRiskChecker.mtop = Mtop.instance(context);
        }
        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = DeviceInfoUtil.getClientInfo(context);
        }
        // The null check comes after the lazy init, so the shared Mtop and client info are still
        // set up even when nothing is sent.
        if (scanParam == null) {
            return false;
        }
        try {
            // The uninstall payload reuses the scan request shape, wrapping the one parameter in a
            // one-element apps list.
            KgbRequest scanRequest = new KgbRequest();
            List<AppParameter> appList = new ArrayList<AppParameter>();
            appList.add(scanParam);
            scanRequest.apps = appList;
            MtopAppUninstallRequest mtopRequest = new MtopAppUninstallRequest();

            // set client data
            String clientData = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);
            mtopRequest.client = clientData;
            // set param data
            String paramData = JSONObject.toJSONString(scanRequest);
            mtopRequest.data = paramData;

            MtopResponse mtopResponse = DeviceRiskChecker.mtop.build(mtopRequest, KGB.getKey())
                    .reqMethod(MethodEnum.POST).syncRequest();
            SdkLog.info(TAG, mtopResponse.toString());

            if (mtopResponse.isApiSuccess()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Sends the URLs and the gps string together in one KgbRequest. It returns true only on API
     * success and false on an API failure or an exception; null arguments are serialized as they
     * are.
     */
    public boolean reportPhishingUrls(String gps, List<UrlParameter> urls) {
        if (DeviceRiskChecker.mtop == null) {
            SdkLog.error(TAG, "mtop init falied!!! reinit!!!");
            MtopSetting.setAppKeyIndex(KGB.readInt(context, "onlineIndex", 3),
                    KGB.readInt(context, "dailyIndex", 1));
            DeviceRiskChecker.mtop = Mtop.instance(context);
        }
        if (DeviceRiskChecker.clientInfo == null) {
            DeviceRiskChecker.clientInfo = DeviceInfoUtil.getClientInfo(context);
        }
        try {
            KgbRequest request = new KgbRequest();
            request.urls = urls;
            request.gps = gps;

            MtopPhishingRequest mtopRequest = new MtopPhishingRequest();

            mtopRequest.client = JSONObject.toJSONString(DeviceRiskChecker.clientInfo);
            mtopRequest.data = JSONObject.toJSONString(request);

            MtopResponse mtopResponse = DeviceRiskChecker.mtop.build(mtopRequest, KGB.getKey())
                    .reqMethod(MethodEnum.POST).syncRequest();

            SdkLog.info(TAG, mtopResponse.toString());

            if (mtopResponse.isApiSuccess()) {
                return true;
            } else {
                SdkLog.error(TAG, "post phishing url failed");
                return false;
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.getLocalizedMessage());
            return false;
        }
    }

}
