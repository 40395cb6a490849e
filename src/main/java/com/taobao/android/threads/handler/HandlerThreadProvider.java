/*
 * Creates HandlerThreads through an optional global hook, falling back to a plain HandlerThread
 * when no hook is set. The fallback thread is returned unstarted.
 */
package com.taobao.android.threads.handler;

import android.os.HandlerThread;

public class HandlerThreadProvider {
    
    /**
     * volatile so a hook set on one thread is visible to later calls on other threads.
     */
    public static volatile HandlerThreadHook hook;
    
    public interface HandlerThreadHook {
        HandlerThread createThread(String name);
    }
    
    public static HandlerThread createHandlerThread(String name) {
        HandlerThread thread = null;
        if (hook != null) {
            thread = hook.createThread(name);
        } else {
            thread = new HandlerThread(name);
        }
        return thread;
    }

}
