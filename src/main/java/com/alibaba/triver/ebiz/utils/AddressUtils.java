/*
 * Groups helpers for address picking. They map delivery-address and nearby-POI models onto
 * ArriveAddressInfo, keep search history in default SharedPreferences, convert GPS coordinates to
 * GCJ-02, and build a toast and an app-settings Intent. The methods are static and independent;
 * only the history load and save share a key, built by buildUserScopedKey from the current user
 * id.
 */
package com.alibaba.triver.ebiz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.api.util.ToastUtils2;

public class AddressUtils {

    /**
     * Within this class it is only used through buildUserScopedKey, never bare.
     */
    public static String historySearchKey = "WML_history_search_records";

    /**
     * Copies a delivery address field by field and tags it TYPE_DELIVERY. Longitude comes from
     * getY and latitude from getX, and id stays null because the server id goes into addressid.
     */
    public static DeliverAddrProvider.ArriveAddressInfo fromDeliverAddrInfo(DeliverAddrInfo info) {
        if (info == null) {
            return null;
        }
        DeliverAddrProvider.ArriveAddressInfo address = new DeliverAddrProvider.ArriveAddressInfo();
        address.address = info.getAddress();
        address.name = info.getName();
        address.city = info.getCity();
        address.lon = info.getY();
        address.lat = info.getX();
        address.id = null;
        address.tel = info.getMobile();
        address.cityCode = info.getCityCode();
        address.addressid = info.getId();
        address.street = info.getStreet();
        address.streetCode = info.getStreetCode();
        address.province = info.getProv();
        address.area = info.getArea();
        address.areaCode = info.getAreaCode();
        address.type = DeliverAddrProvider.ArriveAddressInfo.TYPE_DELIVERY;
        return address;
    }

    /**
     * Builds a TYPE_LOCATION entry from a nearby POI. The location string is split on a comma,
     * first part as longitude and second as latitude, so "120.15,30.28" gives lon "120.15" and lat
     * "30.28". Province, street and street code become empty strings, and addressid becomes null.
     */
    public static DeliverAddrProvider.ArriveAddressInfo fromPoiNearbyInfo(WlcPoiNearbyInfo info) {
        if (info == null) {
            return null;
        }

        DeliverAddrProvider.ArriveAddressInfo address = new DeliverAddrProvider.ArriveAddressInfo();
        address.id = info.getId();
        address.tel = info.getTel();
        address.address = info.getAddress();
        address.name = info.getName();
        address.cityCode = info.getAdcode();
        address.city = info.getCityname();

        String location = info.getLocation();
        if (location != null && !location.isEmpty()) {
            String[] dorms = location.split(",");
            address.lon = dorms[0];
            address.lat = dorms[1];
        }
        address.area = info.getAdname();

        address.addressid = null;
        address.street = "";
        address.streetCode = "";
        address.province = "";
        address.type = DeliverAddrProvider.ArriveAddressInfo.TYPE_LOCATION;
        return address;
    }


    /**
     * Overwrites this user's history string using commit, which writes synchronously; a null
     * context is ignored.
     */
    public static void saveSearchHistory(String history, Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            preferences.edit().putString(buildUserScopedKey(historySearchKey),  history).commit();
        }
    }

    /**
     * Returns null for a null context or when this user has no saved history.
     */
    public static String loadSearchHistory(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            return preferences.getString(buildUserScopedKey(historySearchKey), null);
        }
        return null;
    }

    /**
     * Prepends the user id from the extension, so id 123 gives "123WML_history_search_records" and
     * each account keeps its own history.
     */
    public static String buildUserScopedKey(String key) {
        IUserInfoExtension extension = ExtensionPoint.as(IUserInfoExtension.class).create();
        return extension.getUserId() + key;
    }

    /*******************************
     * WGS84坐标系统(GPS)，地球坐标系 转换为 GCJ02（高德/腾讯地图）。
     * 如下元祖用来表示经纬度：
     * (纬度，经度)
     ************************************/
    public static double[] toGcj02(double latitude, double longitude) {
        // The result is [latitude, longitude]; points outside the rough China box are returned as
        // given.
        double[] location = new double[2];
        if (isOutsideChina(latitude, longitude)) {
            location[0] = latitude;
            location[1] = longitude;
        } else {
            // Raw offsets come from series evaluated relative to longitude 105 and latitude 35.
            // The next lines scale them into degrees using the ellipsoid radius and
            // eccentricity-squared terms, which depend on latitude.
            double deltaLat = transformLatitude(longitude - 105.0, latitude - 35.0);
            double deltaLng = transformLongitude(longitude - 105.0, latitude - 35.0);
            double radLat = latitude / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            double magicEquals = 1 - (double) 0.00669342162296594323 * magic * magic;
            double sqrtMagic = Math.sqrt(magicEquals);
            // Latitude degrees use the meridian radius of curvature, and longitude degrees use the
            // parallel radius scaled by cos(latitude).
            deltaLat = (deltaLat * 180.0) / ((6378245.0 * (1 - (double) 0.00669342162296594323)) / (magicEquals * sqrtMagic) * Math.PI);
            deltaLng = (deltaLng * 180.0) / (6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI);
            location[0] = latitude + deltaLat;
            location[1] = longitude + deltaLng;
        }
        return location;
    }

    /**
     * Polynomial plus sine series for the latitude shift; its inputs are already offset by 105 and
     * 35 degrees.
     */
    private static double transformLatitude(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Companion series for the longitude shift, with the same offset inputs but different
     * coefficients.
     */
    private static double transformLongitude(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 判断坐标点是否在中国地图外面
     */
    private static boolean isOutsideChina(double latitude, double longitude) {
        // Uses rectangular bounds only. For example, Paris at (48.85, 2.35) fails the longitude
        // test, so toGcj02 returns it unconverted.
        if (longitude < 72.004 || longitude > 137.8347)
            return true;
        if (latitude < 0.8293 || latitude > 55.8271)
            return true;
        return false;
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.showShortToast(context, text);
    }

    /**
     * 获取app设置界面Intent
     */
    public static Intent buildAppSettingsIntent(Context context) {
        Intent localIntent = new Intent();
        // Lets the settings screen start from a non-Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the application-details settings for this package. The two version
        // checks are exclusive, so exactly one branch sets the action.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // API 8 and below fall back to the settings app's InstalledAppDetails component and pass
        // the package name as an extra.
        if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }
}
