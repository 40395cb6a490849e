/*
 * Static helpers that read connectivity from the system service. They sort the active network into
 * the integer codes declared below and keep a cached code that other code sets. They also build a
 * descriptive string from all networks and can test reachability by running a ping process.
 * Helpers without a Context argument use the application from Env; the others use the caller's
 * context.
 */
package com.taobao.message.kit.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.io.IOException;

public class NetworkUtil {
    /**用于标记当前数据网络的类型：
     *  无网络   NETWORK_NONE
            *  WIFI    NETWORK_WIFI
            *  2G      NETWORK_2G
            *  3G      NETWORK_3G
            *  4G      NETWORK_4G
            *  MOBILE  NETWORK_MOBILE
   */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    private static final String TAG = "Network";
    public static boolean proxy = false;
    /**
     * Cached network code, written only by updateNetworkStateCache and setNetworkStateCache and
     * read by getNetworkStateCache; it stays NETWORK_NONE until one of them is called.
     */
    private static int sDataNetworkTypeOfTcp = NETWORK_NONE;


    /**
     * 判定网络是否可用
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo activeInfo = getActiveNetworkInfo(Env.getApplication());
        // No active info counts as unavailable; this covers no network, no service, or a failed
        // lookup.
        if(activeInfo == null){
            return false;
        }
        return activeInfo.isConnected();
    }

    /**
     * 判断是否wifi网络
     */
    public static boolean isWifi() {
        NetworkInfo activeInfo = getActiveNetworkInfo(Env.getApplication());
        // All four checks must hold, so a WIFI network that is still CONNECTING returns false
        // here, while getNetworkState would already report NETWORK_WIFI.
        return activeInfo != null && activeInfo.isAvailable()
                && activeInfo.getType() == ConnectivityManager.TYPE_WIFI
                && activeInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isBadNetworkStatus() {
        int networkState = getNetworkState(Env.getApplication());
        if(networkState == NetworkUtil.NETWORK_NONE) {
            return true;
        }
        if(networkState == NetworkUtil.NETWORK_WIFI) {
            return false;
        }
        // No network, 2G and 3G count as bad, while WIFI, 4G and generic mobile do not; for
        // example, code 5 falls through to false.
        if(networkState == NetworkUtil.NETWORK_2G || networkState == NetworkUtil.NETWORK_3G) {
            return true;
        }
        return false;
    }

    /**
     * 获取活动网络信息
     *
     * @param context application context
     * @return NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return null;
            }
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            // From API 23 on, a null legacy answer is retried through the active Network handle,
            // and that lookup may itself return null.
            if (networkInfo == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return connectivity.getNetworkInfo(connectivity.getActiveNetwork());
            }

            return networkInfo;
        } catch (Exception e) {
            // Any exception is treated the same as having no active network.
            return null;
        }
    }

    /**
     * update cache
     */
    public static void updateNetworkStateCache(Context context){
        // Computes a fresh code, unlike setNetworkStateCache, which stores a code the caller
        // already has.
        sDataNetworkTypeOfTcp = getNetworkState(context);
    }

    public static void setNetworkStateCache(int networkState){
        sDataNetworkTypeOfTcp = networkState;
    }

    public static int getNetworkStateCache(){
        return sDataNetworkTypeOfTcp;
    }

    /**
     * 获取当前数据网络类型
     */
    public static int getNetworkState(Context context) {

        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cManager == null) {
            // 0 is NETWORK_NONE, returned when the connectivity service is absent.
            return 0;
        }
        //wifi
        NetworkInfo info = getActiveNetworkInfo(context);

        // Missing or unavailable info skips every branch and ends as NETWORK_NONE.
        if(info != null && info.isAvailable()) {
            int netType = info.getType();

            if(netType == ConnectivityManager.TYPE_WIFI) {
                State state = info.getState();
                // WIFI counts while connected or connecting; a WIFI network in any other state
                // fails the same state test below and also ends as NETWORK_NONE.
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
                    return NETWORK_WIFI;
                }
            }

            if (info != null) {
                State state = info.getState();
                String typeName = info.getSubtypeName();
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
                    // The type is not checked here, so any connected non-WIFI network is
                    // classified by its subtype; for example, LTE returns 4 and HSPA returns 3.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:// 2G
                        case TelephonyManager.NETWORK_TYPE_EDGE:// 2.5G
                        case TelephonyManager.NETWORK_TYPE_CDMA:// 2G
                        case TelephonyManager.NETWORK_TYPE_IDEN:// 2G
                        case TelephonyManager.NETWORK_TYPE_1xRTT:// 2G
                            return NETWORK_2G;
                        case TelephonyManager.NETWORK_TYPE_UMTS:// 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:// 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:// 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:// 3G
                        case TelephonyManager.NETWORK_TYPE_HSUPA:// 3G
                        case TelephonyManager.NETWORK_TYPE_HSPA:// 3G
                        case TelephonyManager.NETWORK_TYPE_HSPAP:// 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:// 3G
                        case TelephonyManager.NETWORK_TYPE_EHRPD:// 3G
                            return NETWORK_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:// 4G
                            return NETWORK_4G;
                        default:
                            // 强制为3G
                            if (typeName.equalsIgnoreCase("TD-SCDMA")
                                    || typeName.equalsIgnoreCase("WCDMA")
                                    || typeName.equalsIgnoreCase("CDMA2000")) {
                                return NETWORK_3G;
                            }
                            return NETWORK_MOBILE;
                    }
                }
            }
        }

        return NETWORK_NONE;
    }

    /**
     * 判断系统的联网状态
     */
    public static boolean isNetworkOnline() {
        int exitValue = -1;

        Runtime runtime = Runtime.getRuntime();

        try {
            Process process = runtime.exec("ping -c 1 114.114.114.114");
            // Blocks the calling thread until the ping process exits.
            exitValue = process.waitFor();

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        // Exit value 0 means the ping got a reply, and any other value means offline; a failure to
        // start or wait has already returned false.
        return exitValue == 0 ? true : false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Unlike the no-argument overload, which checks only the active network, this is true when
        // any network is connected or connecting.
        return getNetworkType(context) != null;
    }

    public static boolean isOnlyMobileActive(Context context) {
        // The literal "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivity = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
        boolean mobileConnected = false;
        boolean wifiConnected = false;
        if (connectivity != null) {
            NetworkInfo[] allNetworkInfo = connectivity.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for(int i = 0; i < allNetworkInfo.length; ++i) {
                    if (allNetworkInfo[i].isConnected()) {
                        // A type name exactly equal to "WIFI" sets the wifi flag, and any other
                        // connected type counts as mobile; for example, connected WIFI plus
                        // connected MOBILE gives false.
                        if (allNetworkInfo[i].getTypeName().equals("WIFI")) {
                            wifiConnected = true;
                        } else {
                            mobileConnected = true;
                        }
                    }
                }
            }
        }

        return mobileConnected && !wifiConnected;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivity != null) {
            NetworkInfo[] networkInfos = null;

            try {
                // Below API 21 the infos come from the legacy call; from 21 on, each Network
                // handle is resolved to its info, which may be null and is then skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    networkInfos = connectivity.getAllNetworkInfo();
                } else {
                    Network[] networks = null;
                    networks = connectivity.getAllNetworks();
                    if (networks != null && networks.length != 0) {
                        // entries filled before a failure are still examined below
                        networkInfos = new NetworkInfo[networks.length];
                        for(int i = 0; i < networks.length; ++i) {
                            networkInfos[i] = connectivity.getNetworkInfo(networks[i]);
                        }
                    }
                }
            } catch (Exception e) {
                MessageLog.e(TAG,e.getMessage());
            }

            if (networkInfos != null) {
                for(int i = 0; i < networkInfos.length; ++i) {
                    if (networkInfos[i] != null) {
                        State state = networkInfos[i].getState();
                        // The first network in array order that is connected or connecting wins.
                        if (state == State.CONNECTED || state == State.CONNECTING) {
                            String extraInfo = networkInfos[i].getExtraInfo();
                            // Type name, a space, the subtype name, then the extra info with no
                            // separator, and a null part prints as "null"; for example, MOBILE,
                            // LTE and null extra info give "MOBILE LTEnull".
                            return networkInfos[i].getTypeName() + " " + networkInfos[i].getSubtypeName() + extraInfo;
                        }
                    }
                }
            }
        }

        // Null when the service is missing or no network is connected or connecting;
        // isNetworkAvailable(Context) depends on this.
        return null;
    }
}
