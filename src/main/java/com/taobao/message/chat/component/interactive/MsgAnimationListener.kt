/*
 * Animator listener base that holds its view only through a WeakReference, so a running animation
 * does not keep the view alive.
 */
package com.taobao.message.chat.component.interactive

import android.animation.AnimatorListenerAdapter
import android.view.View
import java.lang.ref.WeakReference

/**
 *
 * @description 动画回调, 弱引用持有 View
 */
open class MsgAnimationListener(v: View) : AnimatorListenerAdapter() {

    private val weakReference: WeakReference<View?> = WeakReference(v)

    /**
     * Returns null once the view has been garbage collected, so subclasses must check it.
     */
    fun getView(): View? = weakReference.get()

}
