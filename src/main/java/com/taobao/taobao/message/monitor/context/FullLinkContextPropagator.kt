/*
 * Carries the thread-local full-link context from the thread that creates a BaseRunnable to the
 * thread that runs it. runnableInit snapshots the current context into a shared map keyed by the
 * runnable. beforeExecute, which must come after it for the same runnable, installs that snapshot
 * on the executing thread and drops the entry.
 */
package com.taobao.taobao.message.monitor.context

import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.CoordinatorThreadSubscriber
import com.taobao.message.kit.util.MessageLog
import java.util.Collections

/**
 * 在线程池任务间传递全链路上下文
 */
object FullLinkContextPropagator : CoordinatorThreadSubscriber {
    private val contextHolder = ThreadLocal<FullLinkContext?>()
    /**
     * Synchronized because runnableInit and beforeExecute run on different threads; an entry lives
     * only between those two calls.
     */
    private val runnableContextCache: MutableMap<BaseRunnable, FullLinkContext> = Collections.synchronizedMap(LinkedHashMap())
    override fun runnableInit(runnable: BaseRunnable) {
        val fullLinkContext = contextHolder.get()
        // 在BaseRunable中缓存了Runnable和它执行前的FullLinkContext，在方法调用前取出FullLinkContext再置入线程中
        if (fullLinkContext != null) {
            runnableContextCache[runnable] = fullLinkContext
            MessageLog.i("BaseRunnable", "threadLocal contains fullLinkContext, runnableContextCache.size = " + runnableContextCache.size)
        }
    }

    override fun beforeExecute(runnable: BaseRunnable) {
        if (!runnableContextCache.containsKey(runnable)) {
            // Runnables created while no context was set leave the worker thread's current
            // thread-local value unchanged.
            return
        }
        val fullLinkContext = runnableContextCache[runnable]
        contextHolder.set(fullLinkContext)
        runnableContextCache.remove(runnable)
        MessageLog.i("BaseRunnable", "runnableContextCache contains fullLinkContext, runnableContextCache.size = " + runnableContextCache.size)
    }
}
