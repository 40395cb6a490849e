package com.taobao.unit.center.sync.tool

import android.annotation.TargetApi
import android.os.Build
import com.taobao.application.common.ApmManager
import com.taobao.application.common.IApmEventListener
import com.taobao.message.kit.util.MessageLog
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * 监听应用前后台切换
 */
object ForegroundSwitchManager {
    var isInit = false
    var foregroundActivityCount = AtomicInteger(0)
    var isBackground = true
    const val TAG = "cbq@foregound"
    val listeners = arrayListOf<ForegroundEventListener>()
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun init() {
        // The isInit guard keeps repeated calls from registering a second APM listener, which
        // would deliver every switch twice.
        if (!isInit) {
            ApmManager.addApmEventListener(object : IApmEventListener{
                override fun onEvent(type: Int) {
                    // 2: enter foreground, 1: enter background
                    if(type == 2){
                        MessageLog.e(TAG, "App enter foreground!")
                        // Dispatch holds the same lock as addListener and removeListener, so the
                        // list cannot change mid-iteration; a listener that adds or removes itself
                        // inside onEvent runs on the same thread, so dispatch iterates over a copy.
                        synchronized(TAG) {
                            ArrayList(listeners).forEach {
                                it.onEvent(ForegroundEvent.BACK_2_FORE)
                            }
                        }
                    }else if(type == 1){
                        MessageLog.e(TAG, "App enter background!")
                        synchronized(TAG) {
                            ArrayList(listeners).forEach {
                                it.onEvent(ForegroundEvent.FORE_2_BACK)
                            }
                        }
                    }
                }

            })
            // isInit is set only after registration, so two threads calling init at once may both
            // register.
            isInit = true
        }
    }

    fun addListener(listener: ForegroundEventListener) {
        synchronized(TAG) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ForegroundEventListener) {
        synchronized(TAG) {
            listeners.remove(listener)
        }
    }
}
