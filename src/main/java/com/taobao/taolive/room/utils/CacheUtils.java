package com.taobao.taolive.room.utils;

import android.content.Context;

/**
 * Stores the home page template list as a single file in the app cache directory.
 */
public class CacheUtils {
    private static final String CACHE_NAME_HOME_PAGE = "template_list.json";
    private static final String CACHE_NAME_HOME_PAGE_V5 = "template_list_v5.json";

    /**
     * Write failures are ignored; the cache is best effort.
     */
    public static void setHomePageCache(Context context, String data) {
        try {
            FileUtils.write(context.getCacheDir().getPath(), CACHE_NAME_HOME_PAGE, data);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null on any read error, including a missing file.
     */
    public static String getHomePageCache(Context context) {
        try {
            return FileUtils.read(context.getCacheDir().getPath(), CACHE_NAME_HOME_PAGE);
        } catch (Exception e) {
            // do nothing
        }
        return null;

    }

    /** The home page 5 data, kept apart from the older template list; write failures are ignored. */
    public static void setHomePageCache5(Context context, String data) {
        try {
            FileUtils.write(context.getCacheDir().getPath(), CACHE_NAME_HOME_PAGE_V5, data);
        } catch (Exception e) {
        }
    }

    /** Null on any read error, including a missing file. */
    public static String getHomePageCacheV5(Context context) {
        try {
            return FileUtils.read(context.getCacheDir().getPath(), CACHE_NAME_HOME_PAGE_V5);
        } catch (Exception e) {
            return null;
        }
    }
}
