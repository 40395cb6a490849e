/*
 * Gathers what the risk check needs from the device. getClientInfo builds the description sent
 * with each cloud request from Build fields, the app's own version and the security helper's app
 * key and umid. collectInstalledApps turns every non-system package into a scan record keyed by
 * package name, with MD5 hashes of its APK file and first signature. initDeviceInfo saves those
 * records through the shared AppVirusDao and releaseDeviceInfo closes it. toRiskInfos turns scan
 * results into the risk entries a check reports.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ali.money.shield.mssdk.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.ClientInfo;
import com.ali.money.shield.mssdk.db.AppVirusDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts for the risk check: the client info sent with cloud requests, the installed apps as
 * scan records, and the store of those records.
 */
public class DeviceInfoUtil {

    /**
     * Fills the fields from android.os.Build and this app's own package; appVersion stays null
     * when that package info cannot be read.
     */
    public static ClientInfo getClientInfo(Context context) {
        ClientInfo info = new ClientInfo();
        info.os = "android";
        info.osVersion = Build.VERSION.RELEASE;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.pkgName = context.getPackageName();
        PackageInfo self = PackageUtils.getPackageInfo(context, context.getPackageName());
        info.appVersion = self != null ? self.versionName : null;
        info.appKey = SecurityHelper.getAppKey(context);
        // The umid is asked for only when an app key was found, so with no key both appKey and
        // umid stay null.
        if (info.appKey != null) {
            info.umid = SecurityHelper.getUmid(context, info.appKey);
        }
        return info;
    }

    /** Same form as the receiver's: "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Formatter formatter = new Formatter(Locale.CHINA);
        // %1$ makes every field read the same Calendar argument, and %tT gives HH:mm:ss. The
        // Calendar uses the device's default time zone, so the same millis can give different text
        // on devices in different zones.
        String str = formatter.format("%1$tY-%1$tm-%1$td %1$tT", calendar).toString();
        formatter.close();
        return str;
    }

    /** Records the installed apps in the store, so that later checks and uninstall reports find them. */
    public static void initDeviceInfo(Context context) {
        // Collects a fresh map of the installed user apps and hands the whole map to the store in
        // one call.
        persistScanMap(context, collectInstalledApps(context));
    }

    public static void releaseDeviceInfo(Context context) {
        // Closes the same store that persistScanMap writes through getInstance.
        AppVirusDao.getInstance(context).close();
    }

    public static void persistScanMap(Context context, Map<String, AppVirusScanInfo> scanMap) {
        AppVirusDao.getInstance(context).saveScanInfoMap(scanMap);
    }

    /** The apps found risky, as the check reports them; null for null input. */
    public static List<AppsRiskInfo> toRiskInfos(List<AppVirusScanInfo> scanInfos) {
        // A null input gives null, while an input with no virus gives an empty list, so "no scan
        // result" and "nothing risky" stay distinct.
        if (scanInfos == null) {
            return null;
        }
        List<AppsRiskInfo> risks = new ArrayList<AppsRiskInfo>();
        for (AppVirusScanInfo scanInfo : scanInfos) {
            // Null entries and apps whose isVirus is false are skipped; for example, three records
            // of which one is a virus give a one-element list.
            if (scanInfo == null || !scanInfo.isVirus) {
                continue;
            }
            AppsRiskInfo risk = new AppsRiskInfo();
            risk.appName = scanInfo.appName;
            risk.pkgName = scanInfo.pkgName;
            risk.virusName = scanInfo.virusName;
            risk.virusType = scanInfo.virusType;
            risk.virusLevel = scanInfo.virusLevel;
            risk.ctu = scanInfo.isCtu;
            risk.genuinePkgName = scanInfo.genuinePkgName;
            risk.virusDesc = scanInfo.virusDesc;
            risks.add(risk);
        }
        return risks;
    }

    /** The user-installed apps (system apps left out), keyed by package name. */
    public static Map<String, AppVirusScanInfo> collectInstalledApps(Context context) {
        // The map is created first, so a null package list gives an empty map rather than null.
        Map<String, AppVirusScanInfo> apps = new HashMap<String, AppVirusScanInfo>();
        PackageManager pm = context.getPackageManager();
        // GET_SIGNATURES is needed so that pi.signatures is filled for the signature hash below.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        if (packages == null) {
            return apps;
        }
        for (PackageInfo pi : packages) {
            ApplicationInfo ai = pi.applicationInfo;
            // Packages without application info, and those with FLAG_SYSTEM set, are left out;
            // updated system apps still carry FLAG_SYSTEM, so they are left out too.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppVirusScanInfo info = new AppVirusScanInfo();
            info.pkgName = pi.packageName;
            CharSequence label = pm.getApplicationLabel(ai);
            // When no label is found, the package name stands in as the app name.
            info.appName = label != null ? label.toString() : pi.packageName;
            info.sourceDir = ai.sourceDir;
            info.verCode = pi.versionCode;
            info.verName = pi.versionName;
            info.firstInstallTime = pi.firstInstallTime;
            info.latestUpdateTime = pi.lastUpdateTime;
            // When the APK path cannot be read, File.length gives 0 and md5Of gives null, so the
            // record is still added rather than the scan failing.
            if (ai.sourceDir != null) {
                File apk = new File(ai.sourceDir);
                info.fileSize = apk.length();
                info.fileMD5String = md5Of(apk);
            }
            // Only the first signature is hashed, so an app with several signers is identified by
            // signatures[0] alone.
            if (pi.signatures != null && pi.signatures.length > 0) {
                info.sigMD5String = md5Of(pi.signatures[0].toByteArray());
            }
            apps.put(info.pkgName, info);
        }
        return apps;
    }

    /**
     * Any failure gives null, so a hash that cannot be made shows up as a null field instead of an
     * exception.
     */
    private static String md5Of(byte[] bytes) {
        try {
            return HashUtil.toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file is read in 8192-byte chunks into the digest, so a large APK is never held in memory
     * whole.
     */
    private static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return HashUtil.toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
