/*
 * Carries a FullLinkContext from the thread that creates a BaseRunnable to the thread that later
 * runs it. When the runnable is created, runnableInit stores the creating thread's context against
 * it. Just before it runs, beforeExecute installs that context in the running thread's ThreadLocal
 * and removes the cache entry, so each capture is handed over once.
 */
package com.taobao.taobao.message.monitor.export

import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.CoordinatorThreadSubscriber
import com.taobao.message.kit.util.MessageLog
import java.util.concurrent.ConcurrentHashMap

object FullLinkManager : CoordinatorThreadSubscriber {

    private val threadLocalContext = ThreadLocal<FullLinkContext?>()
    private val runnableContextCache: MutableMap<BaseRunnable, FullLinkContext?> = ConcurrentHashMap()

    override fun runnableInit(runnable: BaseRunnable) {
        threadLocalContext.get()?.let {
            runnableContextCache[runnable] = it
            MessageLog.i("BaseRunnable", "threadLocal contains fullLinkContext, runnableContextCache.size = ${runnableContextCache.size}")
        }
    }

    override fun beforeExecute(runnable: BaseRunnable) {
        // Runnables created without a context leave the executing thread's ThreadLocal as it was.
        if (!runnableContextCache.containsKey(runnable)) {
            return
        }
        val context = runnableContextCache[runnable]
        threadLocalContext.set(context)
        runnableContextCache.remove(runnable)
        MessageLog.i("BaseRunnable", "runnableContextCache contains fullLinkContext, runnableContextCache.size = ${runnableContextCache.size}")
    }

}
