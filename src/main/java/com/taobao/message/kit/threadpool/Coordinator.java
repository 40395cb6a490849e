package com.taobao.message.kit.threadpool;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Hands pools of the message SDK to the app's task coordinator.
 */
public class Coordinator {

    /**
     * Asks the app's task coordinator to end the idle threads of this pool. This app has no such
     * coordinator, so nothing is set up and the answer is false; callers then let the pool's core
     * threads time out themselves.
     */
    public static boolean setupTimeout(ThreadPoolExecutor executor) {
        return false;
    }
}
