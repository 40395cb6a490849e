/*
 * Turns JSON data objects from cloud responses into SDK beans: a list of per-app scan results and
 * a KgbConfiguration. Both methods return null for a null input. On any exception they log it and
 * return whatever was built up to that point.
 */
package com.ali.money.shield.mssdk.cloud;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.Const;
import com.ali.money.shield.mssdk.bean.KgbConfiguration;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultParser {

    private static final String TAG = "MS-SDK";

    public static List<AppVirusScanInfo> parseScanResult(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<AppVirusScanInfo> results = null;
        try {
            results = new ArrayList<AppVirusScanInfo>();
            SdkLog.info(TAG, "========parse app scan result data======");
            // getString throws when gid is missing, so a response without gid yields an empty
            // list.
            SdkLog.info(TAG, "gid:" + json.getString("gid") + ",can be used for check log.");
            // A missing appResults key gives opt a null, and an empty list is returned.
            if (json.opt("appResults") == null) {
                return results;
            }
            JSONArray array = json.getJSONArray("appResults");
            if (array.length() == 0) {
                return results;
            }

            for (int i = 0; i < array.length(); i++) {
                AppVirusScanInfo pojo = new AppVirusScanInfo();
                JSONObject scanResult = array.getJSONObject(i);
                if (scanResult != null) {
                    // A field that is absent or JSON null leaves the bean's default value in
                    // place.
                    if (!scanResult.isNull("id")) {
                        pojo.pkgName = scanResult.getString("id");
                    }

                    if (!scanResult.isNull("resultCode")) {
                        // Only UNSAFE marks the app as a virus; any other code sets isVirus to
                        // false.
                        if (Const.ScanResultCode.getScanResultCode(scanResult.get("resultCode")
                                .toString().toString()) == Const.ScanResultCode.UNSAFE) {
                            pojo.isVirus = true;
                        } else {
                            pojo.isVirus = false;
                        }
                    }

                    if (!scanResult.isNull("virusInfo")) {
                        // Once virusInfo is present, type, level, name and desc are all required.
                        // If one is missing, the loop stops and only the apps parsed before it are
                        // returned.
                        JSONObject virusInfoJson = scanResult.getJSONObject("virusInfo");
                        pojo.virusType = Const.VirusType.fromString(virusInfoJson.get("type").toString());
                        pojo.virusLevel = Const.RiskLevel.fromString(virusInfoJson.get("level").toString());
                        pojo.virusName = virusInfoJson.getString("name");
                        pojo.virusDesc = virusInfoJson.getString("desc");
                    }
                    if (!scanResult.isNull("extraInfos")) {
                        JSONObject extraInfoJson = scanResult.getJSONObject("extraInfos");
                        if (!extraInfoJson.isNull("ctu")) {
                            // "ctu" value 1 marks the app as ctu
                            int tmp = Integer.valueOf(extraInfoJson.getString("ctu")).intValue();
                            if (tmp == 1) {
                                pojo.isCtu = true;
                            } else {
                                pojo.isCtu = false;
                            }
                        }
                        if (!extraInfoJson.isNull("official")) {
                            // official is comma-separated, and its second item becomes
                            // genuinePkgName, so "a,b" gives "b". Without a comma the index throws
                            // and parsing stops with the earlier results.
                            pojo.genuinePkgName = extraInfoJson.getString("official").split(",")[1];
                        }
                    }
                    results.add(pojo);
                }
            }

            SdkLog.info(TAG, "==========parse app scan result finished==========");
        } catch (Exception e) {
            SdkLog.error(e);
        }

        return results;
    }

    public static KgbConfiguration parseConfiguration(JSONObject json) {
        if (null == json) {
            return null;
        }
        KgbConfiguration config = null;
        try {
            config = new KgbConfiguration();
            // feature, phishingTargets and urlWhiteList are required. If one is missing, the later
            // fields stay unset, but the partial config is still returned rather than null.
            config.feature = json.getInt("feature");
            JSONArray array = json.getJSONArray("phishingTargets");
            // An empty array leaves the list field at its default instead of setting an empty
            // list.
            if (array.length() > 0) {
                List<String> phishingTargets = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    phishingTargets.add(array.getString(i));
                }
                config.phishingTargets = phishingTargets;
            }
            array = json.getJSONArray("urlWhiteList");
            if (array.length() > 0) {
                List<String> whiteList = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    whiteList.add(array.getString(i));
                }
                config.urlWhiteList = whiteList;
            }

            // fullScanInterval is optional; optLong falls back to 604800000 when the key is
            // missing or its value cannot be read as a number.
            config.fullScanInterval = json.optLong("fullScanInterval", 604800000);

        } catch (Exception e) {
            SdkLog.error(e);
        }

        return config;
    }

}
