/*
 * Decides per scene whether an error is reported to the diagnose reporter, then sends the report.
 * The first error for a scene only creates its counter and each later error increments it. Once
 * the count reaches the limit, every further call reports. Counters are kept in a shared map, and
 * each one is removed a minute after it is created by a task on a single handler thread, so
 * counting then starts again.
 */
package com.taobao.taobao.message.diagnose

import com.taobao.android.DiagnoseReporter
import com.taobao.android.diagnose.scene.engine.model.DiagnoseParams
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.SingleHandlerThreadExecutor
import java.util.HashMap
import java.util.LinkedHashMap

object DiagnoseTrigger {

    private val executor = SingleHandlerThreadExecutor("DiagnoseTriggerThreadPool")

    private val counters: MutableMap<String, SceneCounter> = LinkedHashMap()

    @JvmStatic
    fun shouldTrigger(model: ErrorInfo2): Boolean {
        val counter = counters[model.scene]
        if (counter != null) {
            return counter.incrementAndCheck()
        } else {
            // The new counter starts at 1 with a limit of 3, so this first error returns false.
            // The second error makes the count 2 and also returns false. The third error within
            // the minute makes it 3 and is the first one reported.
            counters[model.scene] = SceneCounter(3, model.scene)
            return false
        }
    }

    @JvmStatic
    fun trigger(model: ErrorInfo2) {
        if (shouldTrigger(model)) {
            val reporter = DiagnoseReporter.getInstance()
            if (reporter != null) {
                val params = DiagnoseParams()
                with(model) {
                    params["errorCode"] = errorCode
                    params["errorSubCode"] = errorSubCode
                    params["errorType"] = errorType
                    params["scene"] = scene
                }
                // Each reported error is sent twice under "alimp_common": first as DiagnoseParams
                // with the raw fields, then as the string map built below, which also carries the
                // reasons.
                reporter?.report("alimp_common", params)

                val common = HashMap<String, String>()
                with(model) {
                    common["userReason"] = userReason.toString()
                    common["devReason"] = devReason.toString()
                    common["errorCode"] = errorCode.toString()
                    common["errorSubCode"] = errorSubCode.toString()
                    common["errorMsg"] = devReason.toString()
                    common["errorType"] = errorType
                    common["scene"] = scene
                }
                reporter?.report("alimp_common", common)
            }
        }
    }

    class SceneCounter(private val limit: Int, val type: String) {

        private var count = 1

        init {
            // forget this scene's counter after one minute
            executor.run(
                object : BaseRunnable() {
                    override fun execute() {
                        counters.remove(type)
                    }
                }, 60 * 1000)
        }

        /**
         * The count keeps growing past the limit, so this returns true on every call until the
         * timed task removes the counter.
         */
        fun incrementAndCheck(): Boolean {
            count++
            return count >= limit
        }

    }

}
