/*
 * Runs callbacks on one of three single-thread scheduled executors, picking the executor from a
 * hash code, so tasks given the same hash code run one at a time in submission order. The
 * executors are built once, on first use of the object, and a config flag can let their idle
 * threads expire.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool

import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread
import com.taobao.message.kit.config.ConfigCenterManager
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

object MessageWrapperCallbackThreadPoolManager {
    private val threadPools: MutableList<ScheduledExecutorService> = ArrayList()

    init {
        // 0..2 is inclusive and gives three pools, matching the modulus 3 used in execute.
        for (i in 0..2) {
            val threadExecutor = ScheduledThreadPoolExecutor(1, ThreadFactory { CMThread(it, "MsgWrapCallback$i", "message") })
            // Only the exact string "1" turns on the 3 s idle timeout; the default "0" or any
            // other value keeps each pool's one thread alive.
            if("1" == ConfigCenterManager.getContainerConfig("KeepAliveTime3s", "0")){
                threadExecutor.setKeepAliveTime(3000L, TimeUnit.MILLISECONDS)
                // Each pool has only a core thread, so the keep-alive applies only once core
                // threads may time out.
                threadExecutor.allowCoreThreadTimeOut(true)
            }
            threadPools.add(threadExecutor)
        }
    }

    /**
     * For example, hashCode -7 selects pool 2, while -7 % 3 would be -1.
     */
    fun execute(hashCode: Int, runnable: () -> Unit) {
        // floorMod keeps the index in range for negative hash codes
        threadPools[Math.floorMod(hashCode, 3)].execute{ runnable() }
    }
}
