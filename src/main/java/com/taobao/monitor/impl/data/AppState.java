/*
 * Holds global monitor state as mutable static fields that other code reads and writes directly;
 * every long time field starts at -1. Feature flags live in a ToggleMap, where a name that was
 * never toggled counts as enabled. getDisplayName turns the reading AutoSizeHelper.detect takes
 * from the CommentSubmitter context into text through AutoSizeHelper.toText.
 */
package com.taobao.monitor.impl.data;

import com.taobao.android.autosize.AutoSizeHelper;
import com.taobao.monitor.impl.common.CommentSubmitter;

import java.util.HashMap;

public class AppState {

    public static boolean initialized = false;

    public static boolean enabled = true;

    public static boolean debug = false;

    /**
     * Volatile, so a write from one thread is seen by readers on other threads.
     */
    public static volatile boolean foreground = false;

    public static boolean paused = false;

    public static String appVersion = "";

    public static String appName = "";

    public static String deviceId = "";

    public static String userId = "";

    public static int launchCount = 0;

    public static String networkType = "unknown";

    public static String deviceModel = "unknown";

    public static long startTime = -1;

    public static long endTime = -1;

    public static long firstScreenTime = -1;

    public static long pageLoadTime = -1;

    public static String isColdStart = "false";

    public static long sampleTime = -1;

    public static long frameTime = -1;

    public static long lastTime = -1;

    public static String pageName;

    public static String currentStatus = "background";

    public static ToggleMap toggles = new ToggleMap();

    public static int counter = 0;

    public static class ToggleMap {

        HashMap<String, Boolean> flags = new HashMap<>();

        public boolean isEnabled(String name) {
            Boolean value = flags.get(name);
            if (value == null) {
                return true;
            }
            return value;
        }

        /**
         * This does not flip the value: an absent name is stored as true, and a name already
         * present, whether true or false, is stored as false.
         */
        public void toggle(String name) {
            if (flags.get(name) == null) {
                flags.put(name, true);
            } else {
                flags.put(name, false);
            }
        }
    }

    public static String getDisplayName() {
        return AutoSizeHelper.toText(AutoSizeHelper.detect(CommentSubmitter.getInstance().getContext()));
    }

}
