/*
 * Reads shop-related and other parameters from the ori_url start parameter of an App. getOriUrl is
 * the single source: getParamMap hands that URL to UrlUtils2.parseUrlParams, getParam looks up one
 * key in the result, and isShopTagged and getShopNaviTab build on getParam. isShopTagged stores
 * its answer on the App under isShopTag, so later calls reuse it instead of parsing the URL again.
 */
package com.alibaba.triver.kit.api.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;

import java.util.Map;

public class AppTypeUtils {

    public static String getOriUrl(@Nullable App app) {
        if (app != null && app.getStartParams() != null) {
            return app.getStartParams().getString("ori_url");
        }
        return null;
    }

    /**
     * 判断是否是shop tag
     */
    public static boolean isShopTagged(App app) {
        if (app == null) {
            return false;
        }
        // A stored isShopTag value, whether set earlier by this method or by other code, wins over
        // the URL. Otherwise the first call records isShop=1 as true and anything else, including
        // a missing parameter, as false.
        if (app.containsKey("isShopTag")) {
            boolean shopTag = app.getBooleanValue("isShopTag");
            if (shopTag) {
                return true;
            } else {
                return false;
            }
        } else {
            String isShopZ = AppTypeUtils.getParam(app, "isShop");
            if (TextUtils.equals("1", isShopZ)) {
                app.putBooleanValue("isShopTag", true);
                return true;
            } else {
                app.putBooleanValue("isShopTag", false);
                return false;
            }
        }
    }

    /**
     * 判断是否是shop tag
     */
    public static boolean isShopUrl(String url) {
        // Parses the given URL itself, not the app's ori_url, and caches nothing.
        String isShopZ = AppTypeUtils.getUrlParam(url, "isShop");
        if (TextUtils.equals("1", isShopZ)) {
            return true;
        }
        return false;
    }

    @Nullable
    public static String getParam(App app, String key) {
        if (key == null) {
            return null;
        }

        Map<String, String> paramMap = getParamMap(app);
        if (paramMap == null) {
            return null;
        } else {
            return paramMap.get(key);
        }
    }

    @Nullable
    public static String getUrlParam(String url, String key) {
        if (key == null) {
            return null;
        }

        Map<String, String> paramMap = parseUrlParams(url);
        if (paramMap == null) {
            return null;
        } else {
            return paramMap.get(key);
        }
    }

    public static String getQuery(App app) {
        String oriUrl = AppTypeUtils.getOriUrl(app);
        // Example: ori_url a?b?c splits into a, b and c, so the result is b, not b?c. A URL
        // without ? or a blank one gives null.
        String url = oriUrl == null ? "" : oriUrl.trim();
        if (url.equals("")) {
            return null;
        }
        String[] originUrlArr = url.split("\\?");
        if (originUrlArr.length > 1) {
            return originUrlArr[1];
        }
        return null;
    }

    @Nullable
    public static Map<String, String> getParamMap(App app) {
        if (app == null || app.getStartParams() == null) {
            return null;
        }
        return UrlUtils2.parseUrlParams(getOriUrl(app));
    }

    @Nullable
    public static Map<String, String> parseUrlParams(String url) {
        if (url == null) {
            return null;
        }
        return UrlUtils2.parseUrlParams(url);
    }

    /**
     * url中不带有参数shop_navi, 则按照兼容模式处理
     */
    public static String getShopNaviTab(App app) {
        // Non-shop apps get default. For shop apps the precedence is shop_navi, then
        // weexShopSubTab, then shopindex; with only weexShopSubTab=x set, the result is x.
        String shopNavi = "default";
        if (app != null && isShopTagged(app)) {
            String defaultShopNavi = "shopindex";
            String naviType = getParam(app, "weexShopSubTab");
            String naviStyle = getParam(app, "shop_navi");
            if (TextUtils.isEmpty(naviType)) {
                naviType = defaultShopNavi;
            }

            if (TextUtils.isEmpty(naviStyle)) {
                naviStyle = naviType;
            }
            shopNavi = naviStyle;
        }
        return shopNavi;
    }
}
