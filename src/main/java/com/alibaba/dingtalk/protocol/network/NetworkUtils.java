/*
 * Classifies the active network from ConnectivityManager in three steps. A missing or unconnected
 * network gives NONE. The connection type then picks WIFI, mobile or OTHER. For mobile, the
 * TelephonyManager subtype picks the generation.
 */
package com.alibaba.dingtalk.protocol.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's current network as a {@link Network.Type}: NONE with no context or no connected
 * network, WIFI, the mobile generation (2G/3G/4G) from the network subtype, else OTHER.
 */
public class NetworkUtils {

    public static Network.Type getNetworkType(Context context) {
        if (context == null) {
            return Network.Type.NONE;
        }
        // getSystemService may return null, which is treated like having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting, or no network at all, counts as NONE.
        if (info == null || !info.isConnected()) {
            return Network.Type.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Network.Type.WIFI;
        }
        // Any type other than Wi-Fi and mobile, such as Ethernet, is OTHER without looking at the
        // subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Network.Type.OTHER;
        }
        // Only the listed subtypes are mapped. For example, NETWORK_TYPE_HSPAP gives _3G, while
        // NETWORK_TYPE_NR or NETWORK_TYPE_UNKNOWN fall to default and give OTHER.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Network.Type._2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return Network.Type._3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Network.Type._4G;
            default:
                return Network.Type.OTHER;
        }
    }
}
