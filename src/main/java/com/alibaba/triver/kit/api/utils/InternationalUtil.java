package com.alibaba.triver.kit.api.utils;

import android.content.Context;

/** The kit's text of a string resource, in the language the context's resources carry. */
public class InternationalUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
