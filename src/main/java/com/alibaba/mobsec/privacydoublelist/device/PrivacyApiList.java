/*
 * Keeps one shared registry of method signatures counted as privacy-sensitive, plus argument rules
 * that narrow some of those signatures to calls with particular argument values. The constructor
 * fills both the rule map and a default signature set, and getInstance creates that object once,
 * lazily, using double-checked locking on a volatile field. loadSensitiveApis later replaces the
 * whole signature set from a JSON array string. ArgumentRule.matches checks one captured
 * Invocation against a rule, and ruleMap is filled only in the constructor shown.
 */
package com.alibaba.mobsec.privacydoublelist.device;

import com.alibaba.mobsec.privacydoublelist.BasePreStat;
import com.alibaba.mobsec.privacydoublelist.util.Utils;
import com.alibaba.wireless.security.aopsdk.Invocation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 敏感API列表
 */

public class PrivacyApiList {

    /**
     * Boxed boolean with two shared constants; because the constructor is public, other instances
     * can exist, so read value rather than comparing against TRUE or FALSE by reference.
     */
    public static class ApiFlag {
        public final static ApiFlag TRUE = new ApiFlag(true);
        public final static ApiFlag FALSE = new ApiFlag(false);

        public final boolean value;

        public ApiFlag(boolean value) {
            this.value = value;
        }
    }

    /**
     * 仅当指定位置的参数等于某个期望值时才匹配
     */
    public static class ArgumentRule {
        public final int argIndex;
        public final String[] expectedValues;

        public ArgumentRule(int argIndex, String... expectedValues) {
            this.argIndex = argIndex;
            this.expectedValues = expectedValues;
        }

        /**
         * Returns true only when argIndex is inside args, that argument is non-null and its
         * Utils.asString text equals one of expectedValues; with no expected values it returns
         * false.
         */
        public boolean matches(Invocation invocation) {
            boolean result = false;
            if (invocation.args.length > this.argIndex) {
                Object obj = invocation.args[this.argIndex];
                if (obj != null) {
                    for (String expectedValue : expectedValues) {
                        // The comparison is on text, so for a rule of (0, "18", "19") an int
                        // argument matches only if Utils.asString renders it exactly as "18" or
                        // "19".
                        result = Utils.asString(obj).equals(expectedValue);
                        if (result) {
                            break;
                        }
                    }
                }
            }
            return result;
        }
    }


    /**
     * volatile lets the unlocked check in getInstance see a fully constructed object published by
     * another thread.
     */
    public static volatile PrivacyApiList instance;

    /**
     * Keyed by full signature text; it is a plain HashMap, written only in the constructor and
     * read after the instance is published.
     */
    public final Map<String, ArgumentRule> ruleMap = new HashMap<String, ArgumentRule>(2);

    /**
     * Backed by a ConcurrentHashMap because loadSensitiveApis can clear and refill it while other
     * threads are reading it.
     */
    public final Set<String> sensitiveApis = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public PrivacyApiList() {
        // Only a call such as getString(resolver, "android_id") satisfies this rule; the same
        // method with any other key does not.
        ruleMap.put("android.provider.Settings$Secure.getString(android.content.ContentResolver,java.lang.String)", new ArgumentRule(1, "android_id"));
        ruleMap.put("android.os.SystemProperties.get(java.lang.String)", new ArgumentRule(0, "ro.serialno"));

        ruleMap.put("android.hardware.SensorManager.getDefaultSensor(int,boolean)",new ArgumentRule(0,"18","19"));
        ruleMap.put("android.hardware.SensorManager.getDefaultSensor(int)",new ArgumentRule(0,"18","19"));

        // Entries are compared as exact strings: some are written without a parameter list (such
        // as getMODEL) and others with parameter types, so a new entry must follow the spelling of
        // its kind.
        sensitiveApis.addAll(Arrays.asList(new String[]{"android.os.Build.getMODEL", "android.os.Build.getPRODUCT",
                "android.telephony.TelephonyManager.getImei()", "android.telephony.TelephonyManager.getImei(int)", "android.telephony.TelephonyManager.getDeviceId()", "android.telephony.TelephonyManager.getDeviceId(int)", "android.telephony.TelephonyManager.getMeid()", "android.telephony.TelephonyManager.getMeid(int)", "android.telephony.TelephonyManager.getSubscriberId()", "android.telephony.TelephonyManager.getSimSerialNumber()",
                "android.net.wifi.WifiInfo.getMacAddress()", "java.net.NetworkInterface.getHardwareAddress()",
                "android.provider.Settings$Secure.getString(android.content.ContentResolver,java.lang.String)",
                "com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(android.content.Context)",
                "android.os.SystemProperties.get(java.lang.String)",

                "android.os.Build.getSERIAL", "android.os.Build.getSerial()",
                "android.telephony.TelephonyManager.getSimOperator()", "android.telephony.TelephonyManager.getSimOperatorName()", "android.bluetooth.BluetoothAdapter.getAddress()",
                "android.os.Build$VERSION.getRELEASE", "android.os.Build$VERSION.getRELEASE_OR_CODENAME", "android.util.DisplayMetrics.getwidthPixels", "android.util.DisplayMetrics.getheightPixels", "android.graphics.Point.getx", "android.graphics.Point.gety",
                "android.graphics.Rect.width()", "android.graphics.Rect.height()", "android.os.Build.getBRAND", "android.os.Build.getMANUFACTURER",
                "android.os.Build.getCPU_ABI",
                "android.telephony.TelephonyManager.getNetworkType()", "android.telephony.TelephonyManager.getDataNetworkType()",
                "android.location.Location.getLongitude()","android.location.Location.getLatitude()","android.location.Location.getAltitude()",
                "com.bun.miitmdid.interfaces.IdSupplier.getOAID()",
                "com.coolpad.deviceidsupport.IDeviceIdManager.getOAID(java.lang.String)",
                "com.heytap.openid.sdk.OpenIDSDK.getOAID(android.content.Context)",
                "com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(android.content.Context)",
                "com.meizu.flyme.openidsdk.OpenIdHelper.getOAID(android.content.Context)",
                "com.samsung.android.deviceidservice.IDeviceIdService.getOAID(java.lang.String)",
                "com.vivo.identifier.IdentifierIdClient.getOAID()",
                "com.zui.deviceidservice.IDeviceidInterface.getOAID()",
                "com.asus.msa.SupplementaryDID.IDidAidlInterface.getOAID()",
                "com.bun.miitmdid.provider.nubia.NubiaIdentityImpl.getOAID(android.content.Context)",
                "com.bun.miitmdid.provider.xiaomi.IdentifierManager.getOAID(android.content.Context)",
                "com.alibaba.openid.OpenDeviceId.getOAID(android.content.Context)",
                "android.net.ConnectivityManager.getActiveNetworkInfo()"
        }));
    }

    /**
     * 获取敏感API列表(单例模式)
     */
    public static PrivacyApiList getInstance() {
        // This first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (PrivacyApiList.class) {
                if (instance == null) {
                    instance = new PrivacyApiList();
                }
            }
        }
        return instance;
    }

    /**
     * 解析JSON数组形式的敏感API列表并覆盖原有列表
     */
    public void loadSensitiveApis(String apis) {
        try {
            // The set is cleared before parsing, so a malformed string leaves it empty, and
            // readers during a reload can briefly see an empty set.
            sensitiveApis.clear();
            JSONArray jsonArray = new JSONArray(apis);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries added before a failing element are kept, so a partial failure leaves a
                // partial list rather than the old one.
                String api = jsonArray.getString(i);
                sensitiveApis.add(api);
            }
        } catch (JSONException e) {
            // The parse error is swallowed, and its stack trace is printed only when
            // BasePreStat.debug is set.
            if (BasePreStat.debug) {
                e.printStackTrace();
            }
        }
    }

}
