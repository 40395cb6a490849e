/*
 * Static helpers for screen sizes, system bar heights, the foreground Activity and a same-day date
 * check, reading either SystemUtils.sApplication or a passed Context. getRealScreenHeight caches
 * the physical display size per orientation after the first lookup, and isToday reuses one date
 * parser per thread. getNavigationBarHeight chains hasNavigationBarBackground,
 * hasNavigationBarKeys and isRealHeightGreater, and reads the system dimension only when all three
 * report a bar. Those helpers cast the Context to Activity, so it must be one.
 */
package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.pelrerix_common.utils.SystemUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DisplayUtils {

    /**
     * Physical display size per orientation: slot 0 is portrait, slot 1 is any other orientation.
     * Each slot is filled on first use and never refreshed.
     */
    @NonNull
    private static volatile Point[] realSizeCache = new Point[2];

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets and keeps its own instance.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<>();

    /**
     * The return type is inferred from the caller's assignment, so binding to the wrong view class
     * fails with ClassCastException at the caller.
     */
    public static <T extends View> T findView(View view, int resId){
        return view.findViewById(resId);
    }

    /**
     * Uses application-level display metrics, so no Activity is needed.
     */
    public static int getScreenWidth() {
        return SystemUtils.sApplication.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return SystemUtils.sApplication.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenHeight() {

        // Display.getRealSize exists only from API 17, so older devices get the application metric
        // height instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenHeight();
        }

        int index = SystemUtils.sApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;

        if (realSizeCache[index] == null) {

            WindowManager wm = (WindowManager) SystemUtils.sApplication.getSystemService(Context.WINDOW_SERVICE);

            // Falls back without filling the cache, so a later call tries the lookup again.
            if (wm == null) {
                return getScreenHeight();
            }

            Display display =  wm.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);

            realSizeCache[index] = realSize;
        }

        return realSizeCache[index].y;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the height
        // at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Reads the framework's private activity table by reflection and returns the first record
     * whose paused flag is false. When several records are unpaused, the map's iteration order
     * decides which one is returned. The listed reflection failures, or the absence of any
     * unpaused record, yield null; other exceptions are not caught here.
     */
    public static Activity getCurrentActivity() {
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object currentActivityThreadObject = currentActivityThread.invoke(null);
            Field mActivitiesField = activityThread.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map activities = (Map)mActivitiesField.get(currentActivityThreadObject);
            Iterator iterator = activities.values().iterator();
            while (iterator.hasNext()) {
                Object activityRecord = iterator.next();
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SimpleDateFormat getDateFormat(){
        // Created lazily the first time each thread asks.
        if (dateFormatCache.get() == null) {
            dateFormatCache.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormatCache.get();
    }

    /**
     * Parses time1 with the yyyy-MM-dd pattern and compares its year and day of year with the
     * current time in the default time zone. A null or unparsable string returns false through the
     * catch.
     */
    public static boolean isToday(String time1){
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(System.currentTimeMillis()));

        Calendar calendar1 = Calendar.getInstance();
        try {
            calendar1.setTime(getDateFormat().parse(time1));

            if(calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                if (calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR) == 0) {
                    return true;
                }
            }
        }catch (Exception ignore){
            return false;
        }
        return false;
    }


    /**
     * 判断是否有应用的虚拟按键，需要在视图绘制完成之后调用。
     */
    public static boolean hasNavigationBarBackground(@NonNull Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        if (null != decorViewGroup) {
            // Only direct children of the decor view are checked, matched by the resource entry
            // name of their id; views without an id are skipped.
            for (int i = 0; i < decorViewGroup.getChildCount(); i++) {
                View child = decorViewGroup.getChildAt(i);
                String packageName = child.getContext().getPackageName();
                if (child.getId() != View.NO_ID
                        && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(child.getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasNavigationBarKeys(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Compares only heights: for example, real 2340 and usable 2210 give true. A bar along
            // the side changes only the width and gives false.
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            Point size = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        }
        // Before API 17, a bar is assumed when the device has neither a permanent menu key nor a
        // hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    private static boolean isRealHeightGreater(Context context){
        int realHeight = 0;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // getRealMetrics is called by reflection; if that fails, realHeight stays 0 and the
            // method returns false.
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metrics);
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Compares against application metrics: for example, 2210 against a real height of 2340
        // gives true.
        return getScreenHeight() < realHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        // Any one of the three checks returns 0 on its own, so the system dimension is read only
        // when all of them report a bar.
        if(!hasNavigationBarBackground((Activity) context)){
            return 0;
        }

        if(!hasNavigationBarKeys(context)){
            return 0;
        }

        if(!isRealHeightGreater(context)){
            return 0;
        }


        int navigationBarHeight = 0;
        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);

        }
        return navigationBarHeight;
    }

}
