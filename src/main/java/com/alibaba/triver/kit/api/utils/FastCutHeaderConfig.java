package com.alibaba.triver.kit.api.utils;

import android.content.Context;

/** The kit's string resource lookup, as the embeds call it. */
public class FastCutHeaderConfig {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
