/*
 * Resolves a thread-name prefix from a ThreadFactory, and a priority from that name, through two
 * optional global providers with fixed fallbacks. ConfigurableThreadPool calls getThreadName and
 * then getPriority, and uses the priority as its mode.
 */
package com.taobao.android.threads.hook;

import java.util.concurrent.ThreadFactory;

public class ThreadNaming {

    public static volatile NameProvider nameProvider;

    public static volatile PriorityProvider priorityProvider;

    public interface PriorityProvider {
        int resolvePriority(String threadName);
    }

    public interface NameProvider {
        String resolveName(ThreadFactory factory);
    }

    /**
     * Returns an empty string when no name provider is set.
     */
    public static String getThreadName(ThreadFactory factory) {
        String threadName = "";
        if (nameProvider != null) {
            threadName = nameProvider.resolveName(factory);
        }
        return threadName;
    }

    /**
     * Returns 1 when no provider is set. Only a result of 2 enables the keep-alive cap in
     * ConfigurableThreadPool.
     */
    public static int getPriority(String threadName) {
        int priority = 1;
        if (priorityProvider != null) {
            priority = priorityProvider.resolvePriority(threadName);
        }
        return priority;
    }
}
