/*
 * Static helpers for the media-platform containers. They report screen size, orientation, density,
 * status and navigation bar heights, and app and platform identity (getAppInfo gathers these into
 * one JSON string). They build the comma-joined tracking strings used by the monitor alarms and
 * decide which urls may open and whether an only-once url is already showing. getScreenWidth and
 * getScreenHeight rely on getScreenOrientation, and shouldOpenOnce reads the shared
 * ContainerManager's container list.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.gardelix.framework.R;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.aliliveframework.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtils {

    public final static String API_VERSION = "6.0";
    /**
     * Screen sizes are divided by density, so a 1080x2340 portrait screen at density 3 reports 360
     * by 780. A JSONException leaves the fields put so far and still returns the partial JSON.
     */
    public static String getAppInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            float scale = getDensity(context);
            //apiVersion
            jsonObject.put("apiVersion" , getApiVersion());
            //appVersion
            jsonObject.put("appVersion" , getAppVersion(context));
            //platform
            jsonObject.put("platform" , getPlatform(context));
            jsonObject.put("scale", scale);
            jsonObject.put("screenWidth", getScreenWidth(context) / scale);
            jsonObject.put("screenHeight", getScreenHeight(context) / scale);
            //portrait,landscape
            jsonObject.put("screenOrientation", getScreenOrientation(context));
            //statusBarHeight
            jsonObject.put("statusBarHeight", getStatusBarHeight(context));
            //the all info about DisplayMetrics
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            jsonObject.put("displayMetrics", displayMetrics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static int getStatusBarHeight(Context context) {
        //获取status_bar_height资源的ID
        try {
            int resourceId = 0;
            int dimension = 0;
            // Asks the platform resources for the system status bar dimension; the library's own
            // default dimension is used when the id is not found (id <= 0) or any lookup throws.
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId <= 0) {
                resourceId = R.dimen.defaut_status_bar_height;
            }
            dimension = context.getResources().getDimensionPixelSize(resourceId);
            return dimension;
        } catch (Exception e) {
            return context.getResources().getDimensionPixelSize(R.dimen.defaut_status_bar_height);
        }
    }

    public static String getApiVersion() {
        return API_VERSION;
    }


    public static String getAppVersion(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName() , 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Also returned when the context is null or the package is not found.
        return "1.0";
    }

    public static String getPlatform(Context context) {
        String platform = "unknow";
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // Classification is by substring of the package name, checked in this order;
                // anything else stays "unknow".
                if (packageName.contains("taobao")) {
                    platform = "taobao";
                } else if (packageName.contains("tmall")) {
                    platform = "tmall";
                }
            }
        }
        return platform;
    }

    public static String getScreenOrientation(Context context) {
        String orientation = "portrait";
        if (context != null && context instanceof Activity) {
            // Only an Activity whose requested orientation is exactly SCREEN_ORIENTATION_LANDSCAPE
            // counts as landscape; every other value, and any non-Activity context, yields
            // "portrait".
            if (((Activity)context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientation = "landscape";
            }
        }

        return orientation;
    }

    public static float getDensity(Context context) {
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.density;
        }
        return 1.0f;
    }

    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String screenOr = PlatformUtils.getScreenOrientation(context);
        // Picks the longer side in landscape and the shorter in portrait, so 1080x2340 metrics
        // give 1080 in portrait and 2340 in landscape whatever way round DisplayMetrics reports
        // them.
        if("landscape".equals(screenOr)){
            //横屏
            return dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        } else {
            return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        }
    }

    public static int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String screenOr = PlatformUtils.getScreenOrientation(context);
        // Mirror of getScreenWidth: the shorter side in landscape and the longer side in portrait.
        if("landscape".equals(screenOr)){
            //横屏
            return dm.heightPixels < dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        } else {
            return dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        }
    }

    public static String buildUTParams(Map<String, String> params) {
        // Null or empty maps give null; otherwise keys are joined as "k=v" with commas in the
        // map's iteration order, e.g. {url=a, accessPoint=b} may give "url=a,accessPoint=b".
        if (params != null && params.keySet().size() > 0) {
            StringBuilder builder = new StringBuilder();
            boolean isFirst = true;
            for (String key : params.keySet()) {
                if (isFirst) {
                    builder.append(key + "=" + params.get(key));
                    isFirst = false;
                } else {
                    builder.append("," + key + "=" + params.get(key));
                }
            }
            return builder.toString();
        }
        return null;
    }

    public static String appendUTParams(String base, String key, String value) {
        // Returns base unchanged if base, key or value is empty, so nothing is appended onto an
        // empty string.
        if (!TextUtils.isEmpty(base) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            return base + "," + key + "=" + value;
        }
        return base;
    }

    public static int getVirtualBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Takes the longer side of the real display, navigation bar included.
            vh = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
            int height = windowManager.getDefaultDisplay().getHeight();
            int width = windowManager.getDefaultDisplay().getWidth();
            int realHeight = height > width ? height : width;
            // Subtracting the longer side of the app-usable display leaves the bar size in pixels,
            // e.g. 2340 - 2214 = 126.
            vh = vh - realHeight;
            // Converts to density-independent units, e.g. 126 / 3 = 42; if the reflective lookup
            // or call throws, vh stays 0.
            vh = (int) (vh / dm.density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    // a page named by the launching link must be one of the app's own web pages: it gets the script bridge
    public static boolean isOwnPage(String url) {
        // A null url is parsed as "", which has no scheme or host and so returns false.
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        return ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                && host != null && host.toLowerCase().matches("(.+\\.)?(taobao|tmall)\\.com");
    }

    public static boolean shouldOpenOnce(String onlyOneOpen, String url) {
        if (!StringUtil.isEmpty(onlyOneOpen) && !StringUtil.isEmpty(url)) {
            // Only the exact string "true" turns the rule on; other values, or an empty flag or
            // url, return false and allow opening.
            if ("true".equals(onlyOneOpen)
                    && ContainerManager.getInstance() != null
                    && ContainerManager.getInstance().containers != null) {
                List<BaseContainer2>  containers = ContainerManager.getInstance().containers;
                for (int i = 0; i < containers.size(); i++) {
                    BaseContainer2 container = containers.get(i);
                    // True as soon as any live container in the manager reports a render status
                    // equal to this url, so a repeat open of the same url is skipped.
                    if (container != null && url.equals(container.getRenderStatus())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
