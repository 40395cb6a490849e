/*
 * Static helpers that gather device and app facts and format tracking parameters for containers.
 * getAppInfo combines the app version, platform name, API and SDK versions, density, screen size
 * in density-independent units, orientation and app key into one JSON string. The width and height
 * helpers read the requested orientation to choose between the long and short sides of the display
 * metrics. buildUTParams and appendUTParams produce and extend a comma-separated key=value string.
 * shouldOpenOnce reads the shared PelreRixContainerManager container list to check whether a URL
 * is already open.
 */
package com.taobao.taolive.room.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtils {
    static public final String API_VERSION = "6.0";
    static public final String SDK_VERSION = "1";

    /**
     * Returns "1.0" both when context is null and when the package lookup throws
     * NameNotFoundException; otherwise it returns the versionName of the app's own package.
     */
    static public String getAppVersion(Context context) {
        PackageInfo info = null;
        if (context != null) {
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "1.0";
            }
            return info.versionName;
        }
        return "1.0";
    }

    public static String getAppKey() {
        if (TLiveAdapter.getInstance().getApplicationAdapter() != null) {
            return TLiveAdapter.getInstance().getApplicationAdapter().getAppKey();
        }
        return "";
    }

    static public String getPlatform(Context context) {
        String platform = "unknow";
        if (TLiveAdapter.getInstance().getApplicationAdapter() != null) {
            platform = TLiveAdapter.getInstance().getApplicationAdapter().getAppName(context);
        }
        return platform;
    }

    static public String getApiVersion() {
        return API_VERSION;
    }

    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape. Any other requested value, including
     * sensor or reverse landscape, and any non-Activity or null context, yields "portrait".
     */
    static public String getScreenOrientation(Context context) {
        if (context != null && context instanceof Activity) {
            int orientation = ((Activity) context).getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "landscape";
            } else {
                return "portrait";
            }
        }
        return "portrait";
    }

    /**
     * Falls back to a density of 1 for a null context, so the divisions in getAppInfo never divide
     * by zero because of a missing context.
     */
    static public float getDensity(Context context) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            return density;
        }
        return 1;
    }

    /**
     * Unlike getDensity, this reads context.getResources() directly, so the context must be
     * non-null. In landscape it returns the longer side and in portrait the shorter side; e.g.
     * metrics of 1080x2340 in portrait give 1080.
     */
    static public int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = 0;
        if ("landscape".equals(getScreenOrientation(context))) {
            if (metrics.widthPixels > metrics.heightPixels) {
                screenWidth = metrics.widthPixels;
            } else {
                screenWidth = metrics.heightPixels;
            }
        } else {
            if (metrics.widthPixels < metrics.heightPixels) {
                screenWidth = metrics.widthPixels;
            } else {
                screenWidth = metrics.heightPixels;
            }
        }

        return screenWidth;
    }

    /**
     * The mirror of getScreenWidth: in landscape it returns the shorter side and in portrait the
     * longer side, so 1080x2340 in portrait gives 2340. Context must be non-null here too.
     */
    static public int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = 0;
        if ("landscape".equals(getScreenOrientation(context))) {
            if (metrics.heightPixels < metrics.widthPixels) {
                screenHeight = metrics.heightPixels;
            } else {
                screenHeight = metrics.widthPixels;
            }
        } else {
            if (metrics.heightPixels > metrics.widthPixels) {
                screenHeight = metrics.heightPixels;
            } else {
                screenHeight = metrics.widthPixels;
            }
        }
        return screenHeight;
    }


    /**
     * If a put throws JSONException, the exception is printed and the JSON holding the keys added
     * so far is still returned.
     */
    static public String getAppInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            float scale = getDensity(context);
            object.put("apiVersion", getApiVersion());
            object.put("appVersion", getAppVersion(context));
            object.put("sdkVersion", SDK_VERSION);
            object.put("platform", getPlatform(context));
            object.put("scale", scale);
            // Width and height are divided by the density, giving density-independent units as
            // floats; e.g. 1080 px at scale 3.0 becomes 360.0.
            object.put("screenWidth", getScreenWidth(context) / scale);
            object.put("screenHeight", getScreenHeight(context) / scale);
            object.put("screenOrientation", getScreenOrientation(context));
            object.put("appKey", getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * 构造UT平台格式参数
     * @param params
     * @return
     */
    public static String buildUTParams(Map<String, String> params) {
        // Joins entries as key=value pairs separated by commas, in the map's keySet iteration
        // order; e.g. {a=1, b=2} can give "a=1,b=2". Keys and values are not escaped, so a comma
        // or '=' inside them goes through unchanged. Returns null for a null or empty map.
        if (params != null && params.keySet().size() > 0) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String key : params.keySet()) {
                if (first) {
                    builder.append(key + "=" + params.get(key));
                    first = false;
                } else {
                    builder.append("," + key + "=" + params.get(key));
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Appends ",key=value" only when all three arguments are non-empty. If formatParams is null,
     * as buildUTParams returns for an empty map, nothing is appended and null comes back.
     */
    public static String appendUTParams(String formatParams, String key, String value) {
        if (!TextUtils.isEmpty(formatParams) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            return formatParams + "," + key + "=" + value;
        }
        return formatParams;
    }

    /**
     * Returns 0 for a null context and whenever the reflective call or the arithmetic throws,
     * since the exception is caught and printed.
     */
    public static int getVirtualBarHeight(Context context) {
        int virtualBarHeight = 0;
        if (context == null) {
            return virtualBarHeight;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, metrics);
            // Both the real size and the app display size are reduced to their longer side, so the
            // difference does not depend on orientation.
            int realHeight = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
            int totalHeight = windowManager.getDefaultDisplay().getHeight();
            int totalWidth = windowManager.getDefaultDisplay().getWidth();
            totalHeight = totalHeight > totalWidth ? totalHeight : totalWidth;
            // The pixel difference is divided by the float density and then truncated; e.g. real
            // 2340, app 2210 and density 3.0 give 130 / 3.0 = 43.33, which becomes 43.
            virtualBarHeight = (int) ((realHeight - totalHeight) / metrics.density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return virtualBarHeight;
    }

    /**
     * 判断容器是否只能有一个，不允许重复添加
     * @param openOnce
     * @param url
     * @return
     */
    public static boolean shouldOpenOnce(String openOnce, String url) {
        // A null or empty flag or URL always means the container may be opened again.
        if (StringUtil.isEmpty(openOnce) || StringUtil.isEmpty(url)) {
            return false;
        }
        // Only the exact string "true" turns the check on. It then returns true as soon as a
        // non-null container in the manager's shared list has a URL equal to the given one.
        if ("true".equals(openOnce)) {
            if (PelreRixContainerManager.getInstance() != null && PelreRixContainerManager.getInstance().mContainers != null) {
                ArrayList<AbsContainer> containers = PelreRixContainerManager.getInstance().mContainers;
                for (int i = 0; i < containers.size(); i++) {
                    AbsContainer container = containers.get(i);
                    if (container != null && url.equals(container.getUrl())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
