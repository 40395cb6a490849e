/*
 * Runs the device risk check behind MoneyShieldManager and packs its outcome into two JSON
 * strings. checkDeviceRiskImpl is synchronized: it records the check time in KGB, starts a
 * VirusScanTask thread only while checkThread is null, and waits on a latch for up to the timeout.
 * buildCheckResult then turns whatever risk list exists into a CheckResult. The async path uses
 * the checking flag to drop calls while a check is marked as running. Fields such as riskResults,
 * scanResults and errorMessage are shared with the task classes, which receive this object.
 */
package com.ali.money.shield.mssdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.api.CheckResult;
import com.ali.money.shield.mssdk.api.DeviceRiskResult;
import com.ali.money.shield.mssdk.api.RiskCheckCallback;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.ClientInfo;
import com.ali.money.shield.mssdk.util.DeviceInfoUtil;
import com.ali.money.shield.mssdk.util.HashUtil;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.PackageUtils;
import com.ali.money.shield.mssdk.util.SdkLog;
import com.ali.money.shield.mssdk.util.SecurityHelper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备风险检测
 */
public class DeviceRiskChecker {

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile DeviceRiskChecker instance = null;
	public static Mtop mtop;
	public static boolean initialized;
	public static ClientInfo clientInfo;

	private DeviceRiskChecker(Context context) {
		this.context = context;
	}

	/**
	 * Holds the Context from the first getInstance call; the check methods use the Context passed
	 * to them instead.
	 */
	Context context = null;

	public static DeviceRiskChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceRiskChecker.class) {
				if (instance == null) {
					instance = new DeviceRiskChecker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Loads device info and then releases it in one step, swallowing any Throwable so that a
	 * failure never reaches the caller.
	 */
	final void initDevice(Context context) {
	    try{
		DeviceInfoUtil.initDeviceInfo(context);
		DeviceInfoUtil.releaseDeviceInfo(context);}
	    catch(Throwable e){    
            }
	}

	public DeviceRiskResult checkDeviceRiskSync(Context context, long timeOut) {
		return checkDeviceRiskImpl(context, timeOut);
	}

	/** Sets the checker up in the background: its Mtop instance and the record of installed apps. */
	public void check() {
		new Thread(initTask).start();
	}

	public void reportHistory() {
		new Thread(new HistoryReportTask(this)).start();
	}

	/**
	 * Replaced with a fresh empty reference under lock at the start of each sync check; on timeout
	 * or error it is filled here from scanResults.
	 */
	AtomicReference<List<AppsRiskInfo>> riskResults = new AtomicReference<List<AppsRiskInfo>>(
			null);
	final AtomicBoolean checking = new AtomicBoolean(false);

	public void checkDeviceRiskAsync(Context context, RiskCheckCallback cb,
			long timeOut) {

		// compareAndSet makes the test and the set one atomic step, so only one of two racing
		// calls starts a ScanTask; a call made while checking is true returns without ever calling
		// its callback.
		if (checking.compareAndSet(false, true) == false) {
			return;
		}
		new Thread(new ScanTask(this, context, timeOut,cb)).start();
		
	}
	 
	/**
	 * Guarded by lock; while it is non-null, later sync checks start no new VirusScanTask.
	 */
	Thread checkThread = null;
	Object lock = new Object();

	/**
	 * synchronized on the checker, so sync checks run one at a time and a caller may first wait
	 * out another caller's whole check.
	 */
	public synchronized DeviceRiskResult checkDeviceRiskImpl(Context context, long timeOut) {
		SdkLog.info("MS-SDK", "Enter checkDeviceRiskImpl");
		long start = System.currentTimeMillis();

		// 0 means success; this method sets -1 on timeout and -2 on an exception.
		AtomicInteger resultCode = new AtomicInteger(0);
		DeviceRiskResult result;
		try {
			boolean isFirst = KGB.readBoolean(context,
					"mssdk_init", false);
			if (isFirst) {
				KGB.writeBoolean(context, "mssdk_init", true);
			}
			// Recorded before the scan starts, so the time is stored even if the check later
			// fails.
			KGB.writeLong(context,
					"mssdk_last_check_time", start);

			CountDownLatch latch = new CountDownLatch(1);
			synchronized (lock) {
				// Reset under lock so that this call begins with no risk list of its own.
				riskResults = new AtomicReference<List<AppsRiskInfo>>(null);
				if (checkThread == null) {
					checkThread = new Thread(new VirusScanTask(this, context,
							resultCode, timeOut,latch));
					checkThread.setName("mssdk.checkDeviceRiskImpl");
					checkThread.start();
				}
			}

			// await returns false if the time runs out before the latch reaches zero; for example,
			// with timeOut 5000 and the scan still running at 5000 ms, resultCode becomes -1 and
			// the risks are built from whatever scanResults holds.
			boolean timeout = latch.await(timeOut, TimeUnit.MILLISECONDS);
			String msg = "";
			if (!timeout) {
			    riskResults.set(DeviceInfoUtil.toRiskInfos(scanResults));
			    resultCode.set(-1);
				msg = "Device check is timeout";
			} else {
				msg = "Device check is " + (System.currentTimeMillis() - start)
						+ "ms";
			}
			SdkLog.info("MS-SDK", msg);
		 
		} catch (Throwable e) {
			riskResults.set(DeviceInfoUtil.toRiskInfos(scanResults));
			resultCode.set(-2);
			errorMessage = e.getMessage();
			SdkLog.info("MS-SDK", "Device check Exception");
		} finally {
			// buildCheckResult fills both builders: the first with the JSON before ext is added,
			// the second with ext included.
			StringBuilder jStrWithSig = new StringBuilder();
			StringBuilder originParam = new StringBuilder();
			CheckResult checkResult = buildCheckResult(context,
					riskResults.get(), resultCode.get(), errorMessage,
					jStrWithSig, originParam);

			// Only resultCode is read back from checkResult; safe, ctu and version reach the
			// caller only inside the two JSON strings.
			result = new DeviceRiskResult(checkResult.resultCode,
					errorMessage, jStrWithSig.toString(),
					originParam.toString());

			SdkLog.info("MS-SDK", "Leave checkDeviceRiskImpl, cost: "
					+ (System.currentTimeMillis() - start));
		}
		return result;
	}

	/**
	 * Holds the raw scan records that are converted into risks when the wait times out or fails.
	 */
	List<AppVirusScanInfo> scanResults = null;
	Runnable initTask = new InitTask(this);
	String errorMessage = null;

	
	Map<String,Object> cache = null; 
	
	/**
	 * Each risk becomes one object in an apps array, with a digest made by hashing
	 * pkgName+virusType+virusName, encrypting the hash with the app key and URL-encoding it. A
	 * risk that throws while being serialized is logged and skipped, and it then sets neither
	 * flag. safe turns false for any risk at level 1 or 2, and ctu turns true for any risk flagged
	 * ctu.
	 */
	private CheckResult buildCheckResult(Context context, List<AppsRiskInfo> risks, int resultCode, String message,
			StringBuilder jStrWithSig, StringBuilder gJsonParam) {
		JSONObject json = new JSONObject();
		JSONObject extension = new JSONObject();
		CheckResult result = new CheckResult();
		boolean safe = true;
		boolean ctu = false;
		// A null or empty list leaves safe true, ctu false and no ext key.
		if (risks != null && risks.size() > 0) {		
			JSONArray array = new JSONArray();
			for (AppsRiskInfo risk : risks) {
				JSONObject risksJson = new JSONObject();
				try {
					risksJson.put(AppsRiskInfo.APP_NAME, risk.appName);
					risksJson.put(AppsRiskInfo.PKG_NAME, risk.pkgName);
					risksJson.put(AppsRiskInfo.VIRUS_NAME, risk.virusName);
					risksJson.put(AppsRiskInfo.VIRUS_TYPE, risk.virusType);
					risksJson.put(AppsRiskInfo.VIRUS_LEVEL, risk.virusLevel);
					risksJson.put(AppsRiskInfo.VIRUS_DESC, risk.virusDesc);
					risksJson.put(AppsRiskInfo.CTU, risk.ctu);
					// For example, pkgName "a.b", virusType 3 and virusName "X" give the string
					// "a.b3X", which is then hashed.
					String str = risk.pkgName + risk.virusType + risk.virusName;
					String sign = HashUtil.hash(str);
					String host = SecurityHelper.getAppKey(context);	
					sign = URLEncoder.encode(SecurityHelper.encrypt(context,
							host, sign), "utf-8");
					risksJson.put(AppsRiskInfo.VIRUS_DIGEST, sign);
					array.put(risksJson);
					// 风险等级为1或2时视为不安全
					if (risk.virusLevel == 2
							|| risk.virusLevel == 1) {
						safe = false;
					}
					if(risk.ctu){
					    ctu = true;
					}
				} catch (JSONException e) {
					SdkLog.info("MS-SDK", "parser apps risk exception");
				} catch (Exception e) {
					SdkLog.info("MS-SDK", "parser apps risk exception");
					e.printStackTrace();
				}
			}

			// The array is attached only when it is non-empty, so ext is left out if every risk
			// failed to serialize.
			if (array.length() > 0) {
				try {
					extension.put(CheckResult.APPS, array);
				} catch (JSONException e) {
					resultCode = -2;
					SdkLog.info("MS-SDK", "parser apps risk exception");
				}
			}
		}
		result.resultCode = resultCode;
		result.safe = safe;
		result.ctu = ctu;
		try {
			boolean isInstalled = false;
			int msVersion = 0;
			// When the client is installed but its PackageInfo is null, msInstalled is still true
			// while msVersion stays 0.
			if (PackageUtils.isInstalled(context, "com.ali.money.shield")) {
				PackageInfo pi = PackageUtils.getPackageInfo(context,
						"com.ali.money.shield");
				if (pi != null) {
					msVersion = pi.versionCode;
				}
				isInstalled = true;
			} else {
				isInstalled = false;
			}
			result.msVersion = msVersion;
			result.msInstalled = isInstalled;

			json.put(CheckResult.MS_INSTALLED, result.msInstalled);
			json.put(CheckResult.RESULT, result.resultCode);
			// A null message leaves out the message key, because JSONObject.put with a null value
			// removes the key.
			json.put(CheckResult.MESSAGE, message);
			json.put(CheckResult.SAFE, result.safe);
			json.put(CheckResult.CTU, result.ctu);
			json.put(CheckResult.MS_VERSION, result.msVersion);
			json.put(CheckResult.CLIENT_TYPE, "android");
			// The string is taken before ext is added, so jStrWithSig lacks the per-app list and
			// gJsonParam has it; a JSONException before these appends leaves both builders empty.
			String strData = json.toString();
			jStrWithSig.append(strData);
			if (extension.length() > 0) {
			    json.put(CheckResult.EXTENSION, extension);
			}
			strData = json.toString();
			gJsonParam.append(strData);

			SdkLog.info("MS-SDK", "TestData, Sync json: " + jStrWithSig.toString());
			SdkLog.info("MS-SDK", "TestData, Origin param: " + gJsonParam.toString());
		} catch (JSONException e) {
			SdkLog.info("MS-SDK", "Device check JSONException");
		}

		return result;
	}

}
