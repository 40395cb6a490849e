/*
 * Keeps host-to-IP pairs in a private SharedPreferences file named by DNS_INFO, behind a
 * double-checked-locking singleton. Reads and writes do nothing when the application context was
 * null at construction or enableDNSCache is false. In those cases getDnsCache returns an empty
 * string, the same value as a cache miss.
 */
package com.taobao.message.datasdk.ext.wx.net.dns;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

public class DnsCache {
    private static final String DNS_INFO = "dnsInfo";
    private SharedPreferences sharedPrefences;
    private static boolean enableDNSCache = false;

    /**
     * volatile so the unlocked null check in getInstance sees a fully constructed instance.
     */
    private static volatile DnsCache intance;

    public static DnsCache getInstance() {
        if (intance == null) {
            synchronized (DnsCache.class) {
                if (intance == null) {
                    intance = new DnsCache();
                }
            }
        }
        return intance;
    }

    private DnsCache() {
        if (SysUtil.getApplication() != null) {
            sharedPrefences = SysUtil.getApplication().getSharedPreferences(DNS_INFO, Context.MODE_PRIVATE);
        }

    }

    public void saveDnsCache(String host, String ip) {
        if (sharedPrefences != null && enableDNSCache) {
            SharedPreferences.Editor editor = sharedPrefences.edit();
            editor.putString(host, ip);
            // apply updates the in-memory map at once and writes to disk asynchronously, so a read
            // right after a save already sees the new IP.
            editor.apply();
        }

    }

    public String getDnsCache(String host) {
        if (sharedPrefences != null && enableDNSCache) {
            return sharedPrefences.getString(host, "");
        }
        return "";
    }
}
