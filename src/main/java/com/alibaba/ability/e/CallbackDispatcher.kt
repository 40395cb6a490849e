package com.alibaba.ability.e

import com.alibaba.ability.AbilityExecutors
import com.alibaba.ability.j.AbilityResult
import com.alibaba.ability.j.ErrorResult
import com.alibaba.ability.j.FailureResult
import com.alibaba.ability.j.PendingResult
import com.alibaba.ability.j.TextResult

/**
 * 回调分发包装类：重载函数到接口的转发
 */
open class CallbackDispatcher internal constructor(private val listener: AbilityCallback) {

    @Volatile
    private var delivered = false

    /**
     * Overloads only narrow the static type, and every one forwards the same object to the
     * listener unchanged.
     */
    fun dispatch(result: AbilityResult) {
        delivered = true
        listener.onCallback(result)
    }

    fun dispatch(result: ErrorResult) {
        delivered = true
        listener.onCallback(result)
    }

    fun dispatch(result: TextResult) {
        delivered = true
        listener.onCallback(result)
    }

    fun dispatch(result: PendingResult) {
        listener.onCallback(result)
    }

    /**
     * Runs when the collector reclaims this wrapper, so the listener hears FailureResult(99)
     * only if no result other than a pending one was delivered.
     */
    protected fun finalize() {
        // 兜底：对象被回收时回调99错误
        if (delivered) return
        AbilityExecutors.execute(Runnable { listener?.onCallback(FailureResult(99)) }, -1)
    }
}
