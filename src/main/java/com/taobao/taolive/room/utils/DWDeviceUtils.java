/*
 * Reads device facts: the first non-loopback, non-link-local IP address, the app's version name,
 * and whether H.265 is supported; it also formats bytes as colon-separated hex. The H.265 check
 * uses shared static state. getCpuMaxFreq must run first to store the core count and top core
 * frequency and to set the ready flag; until then isSupportH265 returns false.
 */
package com.taobao.taolive.room.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息获取
 */

public class DWDeviceUtils {
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are walked in enumeration order and the first match is
            // returned, which may be IPv4 or IPv6; null comes back when nothing matches or a
            // SocketException is thrown.
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                 networkInterfaceEnumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> enumerationIpAddress = networkInterface.getInetAddresses();
                     enumerationIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumerationIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    static String byte2hex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        int size = bytes.length;
        for (int i = 0; i < size; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff" rather than a
            // sign-extended string; single digits get a leading zero, so {10, -1} becomes "0a:ff".
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                sb.append("0");
                sb.append(temp);
            } else {
                sb.append(temp);
            }

            //format
            if (i != size - 1) {
                sb.append(":");
            }
        }

        return String.valueOf(sb);
    }

    /**
     * 获取App版本
     */
    public static String getAppVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Written by getCpuMaxFreq and read by isSupportH265; mMaxCpuFreq stays 0 with fewer than 4
     * cores, and both stay 0 below API 21 or after a failed probe.
     */
    private static float mMaxCpuFreq = 0.0F;
    private static float mCoreNums = 0.0F;
    private static boolean sSupportH256Goted = false;

    public static boolean isSupportH265(String cpuMinVersion) {
        boolean isSupport = false;

        try {
            if (TextUtils.isEmpty(cpuMinVersion)) {
                return false;
            }

            // A threshold under 1.2 is raised to 1.8, so "1.0" is judged as 1.8; text that is not
            // a number throws NumberFormatException, which is caught, giving false.
            float minFreq = Float.parseFloat(cpuMinVersion);
            if (minFreq < 1.2F) {
                minFreq = 1.8F;
            }

            if (sSupportH256Goted) {
                // Six or more cores pass whatever their speed; otherwise the fastest core must
                // exceed the threshold, e.g. 4 cores at 2.0 pass a "1.8" limit but 1.8 does not.
                if (mCoreNums >= 6.0F) {
                    isSupport = true;
                } else if (mMaxCpuFreq > minFreq && minFreq >= 1.2F) {
                    isSupport = true;
                }
            }
        } catch (Throwable e) {

        }

        return isSupport;
    }

    public static void getCpuMaxFreq() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mCoreNums = (float) CpuUtil.getNumCores();
                if (mCoreNums >= 4.0F) {
                    float maxFreq = 0.0F;

                    for (int i = 0; i < (int) mCoreNums; ++i) {
                        // frequency in GHz
                        float freq = parseFloat(CpuUtil.getMaxCpuFreq(i)) / 1.0E6F;
                        // Dividing by 1.0E6 turns a reading such as "2016000" into 2.016; an
                        // unreadable reading parses as 0 and can never become the maximum.
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }

                    mMaxCpuFreq = maxFreq;
                }
            }
        } catch (Throwable e) {
            mCoreNums = 0.0F;
            mMaxCpuFreq = 0.0F;
        } finally {
            // Set in finally, so even a failed probe marks the data ready, and isSupportH265 then
            // judges by the zeroed values.
            sSupportH256Goted = true;
        }

    }

    /**
     * Null or non-numeric text yields 0 instead of throwing, so a core whose frequency cannot be
     * read simply never raises the maximum.
     */
    public static float parseFloat(String cpuMinVersion) {
        if (cpuMinVersion == null) {
            return 0.0F;
        } else {
            try {
                return Float.parseFloat(cpuMinVersion);
            } catch (NumberFormatException e) {
                return 0.0F;
            }
        }
    }

}
