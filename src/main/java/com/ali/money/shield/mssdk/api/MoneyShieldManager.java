/*
 * Provides the SDK's public entry points. Static helpers detect, query and launch the security
 * client through its fixed package name. A process-wide singleton forwards device-risk checks to
 * DeviceRiskChecker. Both the sync and async checks turn a timeout of zero or less into 5000 ms
 * before delegating, and log on entry and exit.
 */
package com.ali.money.shield.mssdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ali.money.shield.mssdk.core.DeviceRiskChecker;
import com.ali.money.shield.mssdk.util.PackageUtils;
import com.ali.money.shield.mssdk.util.SdkLog;

public class MoneyShieldManager {
	
	/**
	 * 环境配置
	 */
	public static final String ENV_MODE = "envMode";

	
	public static final String TTID = "ttid";
	
	/**
	 * 会员ID
	 */
	public static final String USER_ID = "userId";
	
	/**
	 * 日志开关
	 */
	public static final String DEBUG_LOG = "debugLog";
	
    public static final String DAILY_INDEX = "dailyIndex";

    public static final String ONLINE_INDEX = "onlineIndex";

    /**
     * 初始化时是否跳过扫描
     */
	public static final String INIT_NO_SCAN = "initNoScan";

    /**
     * Set once in the constructor; the sync check returns null and the async check only logs when
     * it is null.
     */
    private Context context = null;
    private DeviceRiskChecker checker = null;
    private static MoneyShieldManager instance = null;

    private MoneyShieldManager(Context context) {
        this.context = context;
        this.checker = DeviceRiskChecker.getInstance(context);
    }

    /**
     * Synchronized so that racing first calls create a single instance; the Context from the first
     * call is kept for the life of the process, and later arguments are ignored.
     */
    public static synchronized MoneyShieldManager getInstance(Context context) {
        if (instance == null) {
            instance = new MoneyShieldManager(context);
        }
        return instance;
    }
    
    /**
	 * 判断设备上是否安装了安全客户端
	 * 
	 * @return true: 已安装 false: 未安装
	 */
	public static boolean isInstalled(Context context) {
		if (context == null) {
			return false;
		}
		return PackageUtils.isInstalled(context, "com.ali.money.shield");
	}
	
	/**
	 * 启动安全客户端
	 */
	public static void launch(Context context) {
		if (context == null) {
			return;
		}
		Intent msIntent = context
				.getPackageManager()
				.getLaunchIntentForPackage("com.ali.money.shield");
		context.startActivity(msIntent);
	}

    /**
     * 获取已安装安全客户端的版本号<br/>
     * 
     * @return 版本号
     */
    public static long getInstalledVersion(Context context) {
        // Stays 0 when the client is missing or its PackageInfo can't be read; the int versionCode
        // is widened to long.
        long version = 0;
        if (PackageUtils.isInstalled(context, "com.ali.money.shield")) {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context,
                    "com.ali.money.shield");
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            }
        }
        return version;
    }
    
    /**
     * 启动安全客户端的病毒扫描页面<br/>
     */
    public static void launchAntiVirus(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.ali.money.shield");
        // The deep link asks the client to open its virus-scan page and start scanning at once,
        // and names this app's package in the from parameter.
        intent.setData(Uri
                .parse(String.format("moneyshield://launch?page=virus_scan&auto_scan=true&from=%s",
                        context.getPackageName())));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as the application context the bridge passes in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
	 * 同步接口版本，会阻塞调用线程
	 * 
	 * @param timeOut
	 *            超时时间
	 * @return 检测结果
	 */
    public DeviceRiskResult checkDeviceRiskSync(int timeOut) {
        SdkLog.info("MS-SDK", "Enter checkDeviceRiskSync, timeout: " + timeOut);
        // Returned as null when context is missing.
        DeviceRiskResult scanner = null;
        if (context != null) {
            // For example, timeOut 0 or -3 becomes 5000 ms, while 3000 stays 3000; the call blocks
            // for up to that long.
            long timeout = (timeOut <= 0 ? 5000 : timeOut);
            scanner = checker.checkDeviceRiskSync(context, timeout);
        } else {
            SdkLog.error("MS-SDK", "context is null.");
        }

        SdkLog.info("MS-SDK", "Leave checkDeviceRiskSync");
        return scanner;
    }

	/**
	 * 异步接口版本，不会阻塞调用线程
	 * 
	 * @param callBack
	 *            回调接口
	 * @param timeOut
	 *            超时时间
	 */
	public void checkDeviceRiskAsync(RiskCheckCallback callBack, int timeOut) {
        SdkLog.info("MS-SDK", "Enter checkDeviceRisk, callback: " + callBack
                + ", timeout: " + timeOut);
        // A null callback is rejected here, before DeviceRiskChecker's one-at-a-time flag is
        // touched.
        if (context != null && callBack != null) {
            long timeout = (timeOut <= 0 ? 5000 : timeOut);
            // Returns at once; DeviceRiskChecker silently drops the call if an async check is
            // already marked as running.
            checker.checkDeviceRiskAsync(context, callBack, timeout);
        } else {
            SdkLog.error("MS-SDK", "context or callBack is null.");
        }

        SdkLog.info("MS-SDK", "Leave checkDeviceRisk");
	}

    /** Runs an asynchronous risk check for the callback once the delay has passed. */
    public void postDelayed(final RiskCheckCallback callBack, long delayMillis) {
        // Posting to the main looper means the delayed check starts from the main thread whatever
        // thread called this; the timeout of 0 passed below becomes the 5000 ms default.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkDeviceRiskAsync(callBack, 0);
            }
        }, delayMillis);
    }

}
