/*
 * Sends every app in a scan map to the cloud scanner and merges the verdicts back into the map.
 * scan builds one AppInfo per entry, asks CloudScanClient for a verdict list, copies virus details
 * onto the matching entries, persists the updated map and returns the apps judged to be viruses.
 * If the cloud step fails in any way, it sets resultCode to -4 and returns the apps the map had
 * already marked as viruses. The map passed in is emptied before scan returns, so callers cannot
 * read the results from it afterwards.
 */
package com.ali.money.shield.mssdk.core;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppInfo;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.Const;
import com.ali.money.shield.mssdk.bean.KgbRequest;
import com.ali.money.shield.mssdk.bean.VirusInfo;
import com.ali.money.shield.mssdk.cloud.CloudScanClient;
import com.ali.money.shield.mssdk.db.AppVirusDao;
import com.ali.money.shield.mssdk.util.DeviceInfoUtil;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VirusScanner {

    private Context context = null;
    /**
     * Reset to 0 at the start of each scan and set to -4 when the cloud step fails.
     */
    private int resultCode = 0;

    /**
     * 构造器
     */
    public VirusScanner(Context context) {
        this.context = context;
    }

    /**
     * Copies the verdict onto the app record in place and returns the same object; a null verdict
     * leaves the record unchanged, and for types other than 9 genuinePkgName keeps its earlier
     * value.
     */
    private AppVirusScanInfo applyVirusInfo(AppVirusScanInfo appInfo, VirusInfo virusInfo) {
        if (virusInfo != null) {

            appInfo.virusLevel = virusInfo.level;
            appInfo.virusType = virusInfo.type;
            appInfo.virusName = virusInfo.name;
            appInfo.virusDesc = virusInfo.desc;
            appInfo.isCtu = virusInfo.isCTU;
            // 类型9时带有正版包名
            if (9 == virusInfo.type) {
                appInfo.genuinePkgName = virusInfo.genuinePkgName;
            }
        }
        return appInfo;
    }

    public List<AppVirusScanInfo> scan(Map<String, AppVirusScanInfo> scanMap) {
        SdkLog.info("MS-SDK", "start doScan");
        resultCode = 0;
        List<AppVirusScanInfo> virusInfos = new ArrayList<AppVirusScanInfo>();
        // Returns null, not an empty list, for a null or empty map.
        if (scanMap == null || scanMap.isEmpty()) {
            return null;
        }

        List<AppVirusScanInfo> scanApps = null;
        List<AppInfo> needScanApps = new ArrayList<AppInfo>();

        // 之前已标记为病毒的应用，云扫描失败时作为结果返回
        List<AppVirusScanInfo> tmpList = new ArrayList<AppVirusScanInfo>();

        // Apps already marked as viruses are still sent to the cloud; tmpList only keeps them as
        // the fallback answer.
        for (Map.Entry<String, AppVirusScanInfo> entry : scanMap.entrySet()) {
            AppVirusScanInfo info = entry.getValue();
            if (info.isVirus) {
                tmpList.add(info);
                SdkLog.info("MS-SDK",
                        "Skip " + info.pkgName + " check, info: " + info.toString());
            }
            AppInfo ap = new AppInfo();
            ap.apkmd5 = info.fileMD5String;
            ap.pkgname = info.pkgName;
            ap.appname = info.appName;
            ap.certmd5 = info.sigMD5String;
            ap.size = info.fileSize;
            ap.installtime = DeviceInfoUtil.formatTime(info.latestUpdateTime);
            ap.vername = info.verName;

            needScanApps.add(ap);
        }

        SdkLog.info("MS-SDK", "TestData, ========= start scan app list =========");
        for (AppInfo info : needScanApps) {
            SdkLog.info("MS-SDK", "TestData, packagename: " + info.pkgname
                    + ", appname: " + info.appname);
        }
        SdkLog.info("MS-SDK", "TestData, ========= end scan app list =========");

        try {
            long mssdk_scanTime = System.currentTimeMillis();
            SdkLog.info("MS-SDK", "===========start cloud scan===========");
            CloudScanClient client = new CloudScanClient(context);
            KgbRequest request = client.buildScanRequest(Const.ScanType.APK_HASH_MD5, needScanApps);
            scanApps = client.scanApps(request);
            SdkLog.info("MS-SDK",
                    "TestData, cloud scan cost: " + (System.currentTimeMillis() - mssdk_scanTime));
            // A null verdict list is turned into an exception so that it takes the same fallback
            // path as any other cloud error.
            if (scanApps == null) {
                SdkLog.error("MS-SDK", "cloudScan return null value");
                throw new NullPointerException("");
            }

            for (AppVirusScanInfo tempRet : scanApps) {
                String pkgName = tempRet.pkgName;
                // Verdicts are matched back by package name; a verdict for a package that isn't in
                // the map is logged and ignored.
                AppVirusScanInfo tmpVirusInfo = scanMap.get(pkgName);
                if(tmpVirusInfo == null){
                    SdkLog.info("MS-SDK",
                            "Cannot find app from cloud scan, flag: " + pkgName);
                    continue;
                }
           
                if (tempRet.isVirus) {
                    // The cloud fields go through a VirusInfo so that applyVirusInfo's type-9 rule
                    // decides whether genuinePkgName is copied.
                    VirusInfo virusInfo = new VirusInfo();
                    virusInfo.desc = tempRet.virusDesc;
                    virusInfo.level = tempRet.virusLevel;
                    virusInfo.name = tempRet.virusName;
                    virusInfo.type = tempRet.virusType;
                    virusInfo.isCTU = tempRet.isCtu;
                    virusInfo.genuinePkgName = tempRet.genuinePkgName;

                    tmpVirusInfo = applyVirusInfo(tmpVirusInfo, virusInfo);

                    if (tmpVirusInfo != null) {
                        tmpVirusInfo.isVirus = true;
                        virusInfos.add(tmpVirusInfo);
                    }
                } else {
                    // A clean verdict clears a virus flag left from an earlier scan.
                    tmpVirusInfo.isVirus = false;
                }
                // Only apps the cloud answered for get a new checkTime and are written back; apps
                // missing from the response keep their old record.
                tmpVirusInfo.checkTime = System.currentTimeMillis();
                scanMap.put(pkgName, tmpVirusInfo);
            } 

            // Persists the whole map, unanswered apps included, before finally clears it.
            DeviceInfoUtil.persistScanMap(context, scanMap);
            AppVirusDao.getInstance(context).close();

        } catch (Throwable ee) {
            resultCode = -4;
            SdkLog.error("MS-SDK", "cloudScan Error");
            if (tmpList != null && tmpList.size() > 0) {
                virusInfos.addAll(tmpList);
            }
        } finally {

            for (AppVirusScanInfo info : virusInfos) {
                SdkLog.info("MS-SDK",
                        "TestData, scan result: " + info.toString());
            }

            // Clears the caller's map and the cloud's list; the returned list still holds the
            // record objects, since clearing only drops the collections' references to them.
            if (scanMap != null) {
                scanMap.clear();
            }
            if (scanApps != null) {
                scanApps.clear();
            }
            needScanApps.clear();
        }

        return virusInfos;
    }
}
