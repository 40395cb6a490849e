package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the layout engine's bundled files.
 */
public class AssetLoader {

    /** The app's build variant in the page config's "android-<variant>-key" names: this app is built in none. */
    public static String getVariant(Context context) {
        return "";
    }

    /**
     * Whether the activity was opened with shared elements to bring in: never here (the engine's
     * shared-element animation is out).
     */
    public static boolean hasSharedElements(Context context) {
        return false;
    }

    /** The text of the asset fileName, or null when it can't be read (as Util.loadFileContent). */
    public static String load(String fileName, Context context) {
        return Util.loadFileContent(fileName, context);
    }

    /** All bytes of in, which is closed after; null when in is null or can't be read. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Whether the caller runs on the main thread, where views are rendered. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Whether container pages keep clear of the status bar instead of drawing under it: the engine's
     * switch for it appears nowhere, so pages are immersive.
     */
    public static boolean isNonImmersive() {
        return false;
    }

    /** Whether lists may over-scroll (the platform's default); no page config turns it off here. */
    public static boolean isOverScrollEnabled() {
        return true;
    }

    /** Whether a node keeps a background colour equal to its parent's: the engine's switch appears nowhere, so no. */
    public static boolean shouldKeepBackground() {
        return false;
    }

    /** Before API 16 a view's background is set through setBackgroundDrawable. */
    public static boolean useLegacyBackground() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Readies a node's click or exposure track info; no tracking rule of the engine appears in the tree, so it stays as given. */
    public static void processTrack(JSONObject track) {
    }

    /** value as an int: a number's int value, a string's parsed value; defaultValue when it is neither or can't be read. */
    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int toInt(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    /** value as a boolean: a Boolean as is, the strings "true"/"false"; defaultValue otherwise. */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }
}
