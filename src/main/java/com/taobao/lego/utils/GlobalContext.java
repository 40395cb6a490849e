/*
 * Holds the application Context in a lazily created process-wide singleton. init stores it once,
 * and getContext reads it.
 */
package com.taobao.lego.utils;

import android.content.Context;

/**
 * 全局环境的上下文
 */
public class GlobalContext {

    private Context context;

    private static GlobalContext instance;

    public static synchronized GlobalContext getInstance() {
        if (instance == null) {
            instance = new GlobalContext();
        }

        return instance;
    }

    /**
     * The first non-null context wins and later calls change nothing. Storing the application
     * context keeps a short-lived component, such as an Activity, from being retained.
     */
    public synchronized void init(Context context) {
        if (context != null) {
            if (this.context == null) {
                this.context = context.getApplicationContext();
            }
        }
    }

    /**
     * Returns null until init has been called with a non-null context.
     */
    public Context getContext() {
        return this.context;
    }
}
