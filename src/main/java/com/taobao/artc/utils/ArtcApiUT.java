/*
 * Builds one API-usage record for monitoring. The static setters store channel, user and device
 * ids, and each commit call adds them to a map together with the given params, a fixed "mtp" value
 * and the current time. The map is then sent as a fastjson string to AdapterAppMonitor under
 * "ArtcInfo".
 */
package com.taobao.artc.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.stat.AdapterAppMonitor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArtcApiUT {
    /**
     * These ids are shared by all later commits until a setter replaces them, and a null id leaves
     * its key out of the record.
     */
    private static String mChannelId = null;
    private static String mUserId = null;
    private static String mDeviceId = null;

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public static void commit(String params) {
        Map<String, String> mMap = new HashMap<String, String>();

        Date date = new Date();
        long timeUTC = date.getTime();

        if (mUserId != null) {
            mMap.put("uid", mUserId);
        }

        if (mDeviceId != null) {
            mMap.put("did", mDeviceId);
        }

        if (mChannelId != null) {
            mMap.put("cid", mChannelId);
        }

        mMap.put("mtp", "api");
        mMap.put("prm", params);
        mMap.put("time", String.valueOf(timeUTC));

        AdapterAppMonitor.commitSuccess("ArtcInfo", JSON.toJSONString(mMap));

    }
}
