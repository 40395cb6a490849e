package com.taobao.msg.messagekit.adapter;

import java.util.concurrent.ExecutorService;

/**
 * The thread pool the message kit runs its background work on, as the host gives it.
 */
public interface ExecutorProvider {
    ExecutorService getDefaultExecutorService();
}
