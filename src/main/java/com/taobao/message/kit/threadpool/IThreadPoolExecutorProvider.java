package com.taobao.message.kit.threadpool;

import java.util.concurrent.ExecutorService;

/**
 * Supplies the host app's executor to the SDK (ConfigManager's thread-pool provider).
 */
public interface IThreadPoolExecutorProvider {
    ExecutorService getDefaultExecutorService();
}
