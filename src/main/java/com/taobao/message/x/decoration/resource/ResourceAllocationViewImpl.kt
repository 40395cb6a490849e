/*
 * Shows, hides or animates away the resource allocation view from its state, and passes the
 * state's template id and business data to a child DinamicX component that draws the content.
 * createView must run before render, because it builds the lateinit dxComponent and mounts it in
 * the parent group of comp. DinamicX events reach this class through the lifecycle callbacks and
 * go back up as bubble events; the other callbacks do nothing.
 */
package com.taobao.message.x.decoration.resource

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.az
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.dinamicx.DinamicXComponent
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.dinamicx.DinamicXLifecycle
import com.taobao.message.x.decoration.dinamicx.DinamicXProps
import com.taobao.message.x.decoration.dinamicx.RenderFailedType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.unit.center.model.TemplateItem

class ResourceAllocationViewImpl constructor(
        private val comp: ResourceAllocationComponent,
        private val conversation: Conversation) : BaseReactView<ResourceAllocationState>(), DinamicXLifecycle {
    private lateinit var dxComponent :DinamicXComponent

    /**
     * The visible value picks the branch. 0 shows the view, reports it as shown, then pushes new
     * props. 1 hides the view and returns without updating props. 2 starts the exit animation and
     * returns. Any other value leaves visibility as it is and only pushes props.
     */
    override fun render(view: View?, state: ResourceAllocationState) {
        when(state.visible){
            // shown
            0 -> {
                getView().visibility = View.VISIBLE
                dispatch(BubbleEvent.obtain(RESOURCE_ALLOCATION_SHOWN))
            }
            // hidden
            1 -> {
                getView().visibility = View.GONE
                return
            }
            // shrink away with an animation, then hide
            2 -> {
                // Horizontal target is half the measured width minus 60dp in pixels. For example,
                // a width of 1080px with 60dp equal to 180px gives 540 - 180 = 360px to the right.
                val x: Float = (getView().measuredWidth/2- DisplayUtil.dip2px(60f)).toFloat()
                val y: Float = getView().measuredHeight.toFloat()
                (getView().parent as View)
                        .animate()
                        .translationX(x)
                        .translationY(y)
                        .scaleX(0f)
                        .scaleY(0f)
                        .alpha(0.0f)
                        .setDuration(500)
                        .setInterpolator(DecelerateInterpolator())
                        .setListener(object : Animator.AnimatorListener{
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            // Only the end callback acts. If the animation is cancelled, the view
                            // stays VISIBLE.
                            override fun onAnimationEnd(animation: Animator?) {
                                getView().visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }

                        })
                        .start()
                return
            }
        }
        // Reached only when visible is 0 or an unmatched value, so hidden and animating states
        // keep their old props.
        dxComponent.componentWillReceiveProps(DinamicXProps(state.templateId,state.bizData))
    }

    override fun onDinamicXViewCreated(dxView: DXRootView, `object`: JSONObject?, layoutItem: TemplateItem) {
    }

    override fun onDinamicxEngineInit(engine: az) {
    }

    override fun onDinamicXRenderFailed(errorMsg: String, failedType: RenderFailedType) {
    }

    override fun onDinamicXEvent(event: DinamicXEvent) {
        // The DinamicX event is the payload, so parents can read it under DINAMICX_EVENT.
        dispatch(BubbleEvent.obtain(DINAMICX_EVENT,event))
    }


    /**
     * Throws ClassCastException if comp's parent is not an AbsComponentGroup, and
     * NullPointerException if the component returns no view.
     */
    override fun createView(runtimeContext: RuntimeContext, group: ViewGroup?): View {
        dxComponent = DinamicXComponent()
        // Passing this as the lifecycle routes the component's callbacks, including
        // onDinamicXEvent, back here.
        val props = DinamicXProps(dinamicXLifecycle = this)
        (comp.parent as AbsComponentGroup<*>).assembleComponent(dxComponent,props)
        return dxComponent.getUIView()!!
    }

    companion object {
        const val RESOURCE_ALLOCATION_SHOWN= "resource_allocation_shown"
        const val DINAMICX_EVENT = "dinamicx_event"
    }
}
