package com.taobao.message.kit.threadpool;

/**
 * Lets the host app hand its own thread pools to the message SDK.
 */
public interface IThreadPoolExecutorProvider {
}
