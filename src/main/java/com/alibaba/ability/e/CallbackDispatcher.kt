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

    /**
     * Overloads only narrow the static type, and every one forwards the same object to the
     * listener unchanged.
     */
    fun dispatch(result: AbilityResult) {
        listener.onCallback(result)
    }

    fun dispatch(result: ErrorResult) {
        listener.onCallback(result)
    }

    fun dispatch(result: TextResult) {
        listener.onCallback(result)
    }

    fun dispatch(result: PendingResult) {
        listener.onCallback(result)
    }

    /**
     * Runs when the collector reclaims this wrapper, so the listener always hears once more with
     * FailureResult(99), even after a normal result.
     */
    protected fun finalize() {
        // 兜底：对象被回收时回调99错误
        AbilityExecutors.execute(Runnable { listener?.onCallback(FailureResult(99)) }, -1)
    }
}
