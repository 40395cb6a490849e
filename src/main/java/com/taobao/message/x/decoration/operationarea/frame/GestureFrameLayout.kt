/*
 * Reports vertical swipes and taps over this layout to a single listener without consuming any
 * touch events. A press stores its raw Y. A release measures the vertical travel and reports up,
 * down, click or nothing. The event is then always passed on to FrameLayout's own interception.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

class GestureFrameLayout(context: Context) : FrameLayout(context) {
    companion object {
        const val TYPE_CLICK = "click"
        const val TYPE_DOWN = "down"
        const val TYPE_UP = "up"
    }
    private var dY = 0f
    private var onGestureListener: ((type: String) -> Unit)? = null

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                dY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                val distance = event.rawY - dY
                // Travel over 50 px is a swipe and under 15 px is a click. For example, 30 px of
                // travel reports nothing, and -80 px, a finger moving upward, reports TYPE_UP.
                if (Math.abs(distance) > 50) {
                    onGestureListener?.invoke(if (distance < 0) {
                        TYPE_UP
                    } else {
                        TYPE_DOWN
                    })
                } else if (Math.abs(distance) < 15) {
                    onGestureListener?.invoke(TYPE_CLICK)
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    fun setOnGestureInvokeListener(listener: (type: String) -> Unit) {
        onGestureListener = listener
    }
}
