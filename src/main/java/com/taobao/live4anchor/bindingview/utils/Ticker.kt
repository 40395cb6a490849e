/*
 * Repeats onTick on the main thread every intervalMillis after start(), passing the milliseconds
 * elapsed since start; stop() cancels the pending tick.
 */
package com.taobao.live4anchor.bindingview.utils

import android.os.Handler
import android.os.Looper

class Ticker(private val intervalMillis: Long, private val onTick: (elapsed: Long) -> Unit) {

    private var handler: Handler? = null
    private var tickTask: Runnable? = null
    private var startTime: Long = 0

    fun start() {
        startTime = System.currentTimeMillis()
        handler = Handler(Looper.getMainLooper())
        tickTask = Runnable {
            val elapsedTime = System.currentTimeMillis() - startTime
            onTick(elapsedTime)
            // Reschedules after the callback, so the interval drifts by its run time; with 1000 ms
            // ticks, the reported values are about 1000, 2000, 3000.
            handler?.postDelayed(tickTask!!, intervalMillis)
        }
        handler?.postDelayed(tickTask!!, intervalMillis)
    }

    fun stop() {
        handler?.removeCallbacks(tickTask!!)
        handler = null
        tickTask = null
    }

}
