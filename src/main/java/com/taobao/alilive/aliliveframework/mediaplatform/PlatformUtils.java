/*
 * Static helpers for the render containers. They describe the app and screen as a JSON string,
 * flatten metric parameters into comma-separated key=value strings, measure the navigation bar,
 * and report whether an open-once URL is already shown. Screen size helpers pick the long or short
 * pixel side based on the activity's requested orientation, and getAppInfo converts those sizes to
 * density-independent units. shouldOpenOnce reads the shared container manager's container list
 * directly.
 */
package com.taobao.alilive.aliliveframework.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.gardelix.aliliveframework.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtils {
    /**
     * Version reported as apiVersion in container metrics and in getAppInfo.
     */
    public static final String API_VERSION = "5.0";

    /**
     * Context must be non-null because the screen size helpers use it without a check. For
     * example, 1080x1920 px at density 3.0 in portrait gives scale 3.0, screenWidth 360.0 and
     * screenHeight 640.0. A JSONException leaves the object with only the fields put before it.
     */
    public static String getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            float density = getDensity(context);
            json.put("apiVersion", getApiVersion());
            json.put("appVersion", getAppVersion(context));
            json.put("platform", getPlatform(context));
            json.put("scale", density);
            json.put("screenWidth", getScreenWidth(context) / density);
            json.put("screenHeight", getScreenHeight(context) / density);
            json.put("screenOrientation", getScreenOrientation(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    public static String getAppVersion(Context context) {
        if (context != null) {
            try {
                // versionName of the running package; an unknown package or a null context yields
                // "1.0".
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "1.0";
    }

    public static String getPlatform(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // Plain substring match on the package name; "taobao" is checked before "tmall",
                // and anything else is "unknow".
                if (packageName.contains("taobao")) {
                    return "taobao";
                }
                if (packageName.contains("tmall")) {
                    return "tmall";
                }
            }
        }
        return "unknow";
    }

    public static String getScreenOrientation(Context context) {
        if (context != null && context instanceof Activity) {
            // Reads the requested orientation, not the current one. Only
            // SCREEN_ORIENTATION_LANDSCAPE counts as landscape, so sensor, reverse or unspecified
            // values and non-Activity contexts all give "portrait".
            int ori = ((Activity) context).getRequestedOrientation();
            if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "landscape";
            } else {
                return "portrait";
            }
        }
        return "portrait";
    }

    public static float getDensity(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().density;
        }
        return 1.0f;
    }

    /**
     * Returns the longer pixel side in landscape and the shorter in portrait; with 1080x1920
     * metrics that is 1920 or 1080 regardless of how the metrics are rotated.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = 0;
        String orientation = getScreenOrientation(context);
        if ("landscape".equals(orientation)) {
            if (dm.widthPixels > dm.heightPixels) {
                screenWidth = dm.widthPixels;
            } else {
                screenWidth = dm.heightPixels;
            }
        } else {
            if (dm.widthPixels < dm.heightPixels) {
                screenWidth = dm.widthPixels;
            } else {
                screenWidth = dm.heightPixels;
            }
        }
        return screenWidth;
    }

    /**
     * Mirror of getScreenWidth: shorter side in landscape, longer in portrait, so width and height
     * always match the requested orientation.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = 0;
        String orientation = getScreenOrientation(context);
        if ("landscape".equals(orientation)) {
            if (dm.heightPixels < dm.widthPixels) {
                screenHeight = dm.heightPixels;
            } else {
                screenHeight = dm.widthPixels;
            }
        } else {
            if (dm.heightPixels > dm.widthPixels) {
                screenHeight = dm.heightPixels;
            } else {
                screenHeight = dm.widthPixels;
            }
        }
        return screenHeight;
    }

    /**
     * Joins entries as key=value separated by commas in map iteration order; for example {url=a,
     * accessPoint=url} gives "url=a,accessPoint=url" or the reverse. Values are not escaped, and a
     * null or empty map returns null.
     */
    public static String buildUTParams(Map<String, String> map) {
        String param = null;
        if (map != null && map.keySet().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean first = true;
            for (String key : map.keySet()) {
                if (first) {
                    stringBuilder.append(key + "=" + map.get(key));
                    first = false;
                    continue;
                }
                stringBuilder.append("," + key + "=" + map.get(key));
            }
            param = stringBuilder.toString();
        }
        return param;
    }

    /**
     * Appends ",key=value" only when base, key and value are all non-empty; for example "a=1" with
     * b and 2 gives "a=1,b=2", otherwise base is returned unchanged.
     */
    public static String appendUTParams(String base, String key, String value) {
        if (!TextUtils.isEmpty(base)) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                base += "," + key + "=" + value;
            }
        }
        return base;
    }

    /**
     * Height in dp of the system bar, computed as the longer side of the real display minus the
     * longer side of the app's display area. For example, 2340 minus 2210 is 130 px, which at
     * density 3.0 becomes 43. getRealMetrics is called by reflection, and any failure or a null
     * context returns 0.
     */
    public static int getVirtualBarHeight(Context context) {
        int virtualBarHeight = 0;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class c;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                int realWidth = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
                int screentWidth = windowManager.getDefaultDisplay().getHeight() > windowManager.getDefaultDisplay().getWidth() ? windowManager.getDefaultDisplay().getHeight() : windowManager.getDefaultDisplay().getWidth();
                virtualBarHeight = realWidth - screentWidth;
                // The int cast truncates toward zero, so fractional dp values are dropped.
                virtualBarHeight = (int) (virtualBarHeight / dm.density);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return virtualBarHeight;
    }

    /**
     * True only when onlyOneOpen is exactly "true", url is non-empty, and the manager's container
     * list holds a non-null container whose getUrl equals url. Any other flag value, such as
     * "TRUE" or "1", never blocks opening.
     */
    public static boolean shouldOpenOnce(String onlyOneOpen, String url) {
        boolean result = false;
        if (!StringUtil.isEmpty(onlyOneOpen) && !StringUtil.isEmpty(url) && "true".equals(onlyOneOpen) && PelreRixContainerManager.getInstance() != null && PelreRixContainerManager.getInstance().mContainers != null) {
            ArrayList<AbsContainer> containers = PelreRixContainerManager.getInstance().mContainers;
            for (int i = 0; i < containers.size(); i++) {
                AbsContainer container = containers.get(i);
                // The negated condition reads as: the container is non-null and its URL equals
                // url.
                if (!(container == null || url.equals(container.getUrl()) == false)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
