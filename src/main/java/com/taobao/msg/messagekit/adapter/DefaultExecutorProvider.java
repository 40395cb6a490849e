/*
 * Fallback executor provider: each call builds and returns a new cached thread pool instead of
 * reusing one.
 */
package com.taobao.msg.messagekit.adapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultExecutorProvider implements ExecutorProvider {
    @Override
    public ExecutorService getDefaultExecutorService() {
        return Executors.newCachedThreadPool();
    }
}
