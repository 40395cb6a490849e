package com.taobao.weex.utils.batch;

/**
 * Offered each task before the executor runs it; true when it took the task.
 */
public interface Interceptor {
    boolean take(Runnable task);
}
