// Stand-in for the outside helper com.alibaba.android.proxy.util.ContextUtils (log tag of the init scheduler).
package com.alibaba.android.proxy.util;

import android.content.Context;

public class ContextUtils {
    public static String getLogTag(Context context) {
        return context == null ? "InitScheduler" : context.getPackageName();
    }
}
