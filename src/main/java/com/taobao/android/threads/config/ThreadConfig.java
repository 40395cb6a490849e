/*
 * Global mutable settings for ConfigurableThreadPool: mode 2 enables provider lookup, and
 * timeoutMillis caps keep-alive.
 */
package com.taobao.android.threads.config;

public class ThreadConfig {

    public static int mode = 1;
    
    public static long timeoutMillis = 3000L;
}
