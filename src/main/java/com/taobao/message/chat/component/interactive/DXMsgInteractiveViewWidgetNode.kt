/*
 * Supplies a DX widget node whose view is a full-size frame holding a MsgLottieAnimationView. If
 * the root view already has that frame, the existing one is reused. The animation view's id is
 * what ExposureTriggerAnimationEventHandler looks up to play animations. If the Lottie class can't
 * be loaded, the runtime context is null or anything throws, a plain empty View is returned
 * instead.
 */
package com.taobao.message.chat.component.interactive

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.taobao.android.dinamicx.widget.DXWidgetNode
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode
import com.taobao.message.chat.R

class DXMsgInteractiveViewWidgetNode : DXWidgetNode() {

    /**
     * Creates a fresh node each time it is called, for registration with the widget framework.
     */
    class Builder: IDXBuilderWidgetNode {
        override fun build(p0: Any?): DXWidgetNode {
            return DXMsgInteractiveViewWidgetNode()
        }

    }

    /**
     * Ignores its argument and returns a new, unconfigured instance.
     */
    override fun build(p0: Any?): DXWidgetNode {
        return DXMsgInteractiveViewWidgetNode()
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(context: Context): View? {
        try {
            // Class.forName throws when the animation class is absent, and the catch then falls
            // through to the plain View.
            if (Class.forName("com.taobao.android.animationkit.GuardedLottieAnimationView") != null) {
                val dxRuntimeContext = getDXRuntimeContext()
                dxRuntimeContext?.let {
                    val rootView = it.rootView
                    val frameLayout = rootView.findViewById<View>(R.id.mp_chat_fl_interactive)
                    // Reusing the frame found under the root keeps a single animation host per
                    // root view.
                    if (frameLayout != null) return frameLayout
                    val flLayout = FrameLayout(context)
                    flLayout.id = R.id.mp_chat_fl_interactive
                    val lottieAnimationView: MsgLottieAnimationView? = MsgLottieAnimationView(rootView.context)
                    lottieAnimationView?.id = R.id.mp_chat_interactive
                    var lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT)
                    flLayout.addView(lottieAnimationView, lp)
                    return flLayout
                }
            }
        } catch (throwable: Throwable) {
        }
        // Reached when the runtime context is null or any step above throws.
        return View(context)
    }

}
