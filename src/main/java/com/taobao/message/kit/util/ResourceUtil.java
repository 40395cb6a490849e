package com.taobao.message.kit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * The app's own resources, read through the application the message kit was started with.
 */
public class ResourceUtil {

    public static String getStringResourceById(int id) {
        return Env.getApplication().getString(id);
    }

    public static String getString(int id) {
        return getStringResourceById(id);
    }

    /** The drawable named name in the app's package; null when there is none. */
    public static Drawable getDrawableResourceByName(String name) {
        Context context = Env.getApplication();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /** The string named name in the app's package; null when there is none. */
    public static String getStringResourceByName(String name) {
        Context context = Env.getApplication();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
