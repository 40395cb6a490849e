package com.taobao.weex.utils.batch;

/**
 * Runs posted work; an interceptor set on it may take tasks to run later in a batch.
 */
public interface BactchExecutor {
    void post(Runnable runnable);

    void setInterceptor(Interceptor interceptor);
}
