/*
 * Keeps one process-wide Context in a volatile static field: setContext stores the given context's
 * application context, or the context itself when that is null, and a null argument clears it.
 */
package com.alibaba.wireless.aliprivacy.internal.context;

import android.content.Context;

/** The application context that PrivacyCore.init was given (null before). */
public class AppContextHolder {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
