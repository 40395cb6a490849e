/*
 * Offers one shared front end for device risk checks, plus static helpers that detect,
 * version-check and launch the com.ali.money.shield app. getInstance builds the single instance
 * lazily under a class lock, and the constructor gets a RiskChecker for the context passed in.
 * checkDeviceRisk and checkDeviceRiskSync both turn a non-positive timeout into 5000. They then
 * hand the work to that checker, which reports either through a callback or as a returned result.
 */
package com.ali.money.shield.mssdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ali.money.shield.mssdk.risk.RiskChecker;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.PackageUtils;

public class SecurityManager {
    public static final String DAILY_INDEX = "dailyIndex";
    public static final String DEBUG_LOG = "debugLog";
    public static final String ENV_MODE = "envMode";
    public static final String INIT_NO_SCAN = "initNoScan";
    public static final String ONLINE_INDEX = "onlineIndex";
    public static final String TTID = "ttid";
    public static final String USER_ID = "userId";
    /**
     * Created once by getInstance and kept for the life of the process, together with the context
     * it was built from.
     */
    private static SecurityManager instance = null;
    private Context context = null;
    private RiskChecker riskChecker = null;

    private SecurityManager(Context context) {
        this.context = context;
        this.riskChecker = RiskChecker.getInstance(context);
    }

    /**
     * Returns the package's versionCode widened to long. It returns 0 when the package is not
     * installed or when its PackageInfo lookup gives null.
     */
    public static long getInstalledMoneyshieldVersion(Context context) {
        if (PackageUtils.isInstalled(context, "com.ali.money.shield")) {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context, "com.ali.money.shield");
            return packageInfo != null ? (long) packageInfo.versionCode : 0;
        }
        return 0;
    }

    public static SecurityManager getInstance(Context context) {
        SecurityManager securityManager;
        synchronized (SecurityManager.class) {
            if (instance == null) {
                // Only the first call's context is stored; contexts passed in later calls are
                // ignored.
                instance = new SecurityManager(context);
            }
            securityManager = instance;
        }
        return securityManager;
    }

    public static boolean isMoneyshieldInstalled(Context context) {
        if (context == null) {
            return false;
        }
        return PackageUtils.isInstalled(context, "com.ali.money.shield");
    }

    public static void startMoneyshield(Context context) {
        if (context != null) {
            // If the app is not installed, the launch intent is null and nothing is started.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.ali.money.shield");
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        }
    }

    public static void startMoneyshieldAntiVirus(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setPackage("com.ali.money.shield");
            // The deep link asks the app to open its virus scan page and start scanning at once.
            // It passes the caller's package name as the from parameter.
            intent.setData(Uri.parse(String.format("moneyshield://launch?page=virus_scan&auto_scan=true&from=%s", new Object[]{context.getPackageName()})));
            // The extra flag is added only for non-Activity contexts; an Activity context starts
            // the intent without it.
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
        }
    }

    /**
     * When the context or callback is null, this only logs an error and never calls the checker.
     * Otherwise a timeout of 0 or -1 becomes 5000, while 3000 is passed through as 3000.
     */
    public void checkDeviceRisk(ISecurityCheckCallBack iSecurityCheckCallBack, int i) {
        Logger2.info("MS-SDK", "Enter checkDeviceRisk, callback: " + iSecurityCheckCallBack + ", timeout: " + i);
        if (this.context == null || iSecurityCheckCallBack == null) {
            Logger2.error("MS-SDK", "context or callBack is null.");
        } else {
            long j = (long) i;
            if (i <= 0) {
                j = 5000;
            }
            this.riskChecker.checkRisk(this.context, iSecurityCheckCallBack, j);
        }
        Logger2.info("MS-SDK", "Leave checkDeviceRisk");
    }

    /**
     * Returns null when the context is null. Otherwise it returns whatever checkRiskSync gives for
     * the adjusted timeout, using the same 5000 default as the async path.
     */
    public CheckResult checkDeviceRiskSync(int i) {
        CheckResult checkResult = null;
        Logger2.info("MS-SDK", "Enter checkDeviceRiskSync, timeout: " + i);
        if (this.context != null) {
            long j = (long) i;
            if (i <= 0) {
                j = 5000;
            }
            checkResult = this.riskChecker.checkRiskSync(this.context, j);
        } else {
            Logger2.error("MS-SDK", "context is null.");
        }
        Logger2.info("MS-SDK", "Leave checkDeviceRiskSync");
        return checkResult;
    }
}
