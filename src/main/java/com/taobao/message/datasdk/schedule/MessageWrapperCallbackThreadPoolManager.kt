/*
 * Runs callback work on one of POOL_SIZE single-thread executors picked by hash, so tasks that
 * share a hash run in submission order on one thread. The pools are built on first use of the
 * object.
 */
package com.taobao.message.datasdk.schedule

import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread
import com.taobao.message.kit.config.ConfigCenterManager

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 *
 * 主要用来处理wrapper的所有回调
 */
object MessageWrapperCallbackThreadPoolManager {

    private val threadPools: List<ScheduledExecutorService> = MutableList(POOL_SIZE){
        ScheduledThreadPoolExecutor(1) {
            r -> CMThread(r, "MsgWrapCallback" + it, "message")
        }.apply {
            // With the switch set to "1", an idle pool thread ends after 3 s and a new one starts
            // on the next task.
            var lifeTimeconfig = ConfigCenterManager.getContainerConfig("KeepAliveTime3s", "0")
            if ("1" == lifeTimeconfig) {
                this.setKeepAliveTime(3000, TimeUnit.MILLISECONDS)
                this.allowCoreThreadTimeOut(true)
            }
        }
    }


    fun execute(hashCode: Int, runnable : () -> Unit) {
        // Kotlin's remainder keeps the sign, so abs is needed: a hash of -7 gives -7 % 3 = -1,
        // which maps to index 1.
        val index = Math.abs(hashCode % POOL_SIZE)
        threadPools[index].execute {
            runnable.invoke()
        }
    }
}

const val POOL_SIZE = 3
