/*
 * Renders InputMenuState into an InputMenuBar inside a RelativeLayout and turns the bar's click
 * and exposure callbacks into bubble events for the presenter. createView must run before render,
 * because render relies on the activity and container stored there. The first non-empty render
 * builds the bar once, and later renders only rebind data. After binding, the first tip among the
 * first four items is shown in a TipsWindow, whose callback sends TIP_SHOW_EVENT_NAME.
 */
package com.taobao.message.x.decoration.inputmenu

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.x.decoration.R
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem
import com.taobao.message.x.decoration.kit.TipsWindow

class InputMenuView : BaseReactView<InputMenuState>(), OnInputMenuItemListener {
    /**
     * Passed on to InputMenuBar; init registers the item layout here and asks for 6 pre-rendered
     * instances.
     */
    private val renderPool = MessageViewRenderPool()

    private lateinit var context: Activity
    private lateinit var container: RelativeLayout
    /**
     * Guards inflate() so the bar is created and added to the container only once.
     */
    @Volatile
    private var inflated = false
    private lateinit var inputMenuBar: InputMenuBar

    /**
     * The index goes in intArg0, where the presenter reads it as locationNum.
     */
    override fun onClick(index: Int, item: ResourceFetcherItem) {
        BubbleEvent.obtain(INPUT_MENU_ITEM_CLICK_EVENT_NAME, item).apply {
            intArg0 = index
            dispatch(this)
        }
    }

    override fun onExposure(index: Int, item: ResourceFetcherItem) {
        BubbleEvent.obtain(INPUT_MENU_ITEM_SHOW_EVENT_NAME, item).apply {
            intArg0 = index
            dispatch(this)
        }
    }

    init {
        renderPool.register( "InputMenuItemView_PreRender", MessageViewRenderType.NONE, R.layout.input_menu_item)
        renderPool.preRender("InputMenuItemView_PreRender", MessageViewRenderType.NONE, 6)
    }

    override fun createView(runtimeContext: RuntimeContext, viewGroup: ViewGroup?): View {
        this.context = runtimeContext.context
        container = RelativeLayout(runtimeContext.context)
        return container
    }

    override fun render(parent: View?, state: InputMenuState) {
        // An empty list hides the container and never builds the bar.
        if(state.resourceFetcherItems.isEmpty()) {
            getView().visibility = View.GONE
            return
        }
        inflate()
        getView().visibility = View.VISIBLE
        inputMenuBar.bindData(state.resourceFetcherItems)
        showTips(state.resourceFetcherItems)
    }

    private fun showTips(resourceFetcherItems: List<ResourceFetcherItem>) {
        // index stays -1 when no tip is found; the show time defaults to 5000.
        var index = -1
        var tipShowTime = 5000L
        var tip: String? = null
        // only the first four items are checked for a tip
        var i = 0
        for (item in resourceFetcherItems) {
            // Only positions 0 to 3 are checked, so a tip on the fifth item or later is never
            // shown.
            if(i > 3) {
                break
            }
            if(!TextUtils.isEmpty(item.tip)) {
                tip = item.tip
                index = i
                // Falls back to 5000 when the item has no show time of its own.
                tipShowTime = if(item.tipShowTime != null) item.tipShowTime else 5000L
                break
            }
            i++
        }
        if(index != -1 && !TextUtils.isEmpty(tip)) {
            // The tip anchors on the bar's menu item view at the same index as the chosen item.
            val tipsWindow = TipsWindow(context, inputMenuBar.getMenuItemView(index), tip!!, tipsShowTime = tipShowTime)
            tipsWindow.showTips {
                // Fatigue is counted from the show callback, not when the tip is merely found.
                val tipEvent = BubbleEvent.obtain(TIP_SHOW_EVENT_NAME, resourceFetcherItems[index])
                dispatch(tipEvent)
            }
        }
    }

    private fun inflate() {
        if (!inflated) {
            inflated = true
            // Existing params are kept but forced to full width and wrapped height. Otherwise, new
            // params are built to match the parent's layout type, with plain ViewGroup params for
            // any other parent.
            if(container.layoutParams != null) {
                container.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                container.layoutParams = when (container.parent) {
                    is LinearLayout -> {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    is RelativeLayout -> {
                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    is FrameLayout -> {
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    else -> {
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }
            }
            // Styling and the bar are set up inside the guard, so they run only on the first
            // inflate.
            container.setBackgroundColor(context.resources.getColor(R.color.chat_input_menu_bar))
            inputMenuBar = InputMenuBar(context, renderPool, this)
            container.addView(inputMenuBar)
        }
    }

    companion object {
        /**
         * These names are matched in InputMenuPresenter.handleEvent, so both sides must stay in
         * step.
         */
        const val INPUT_MENU_ITEM_CLICK_EVENT_NAME = "input_menu_item_click"
        const val INPUT_MENU_ITEM_SHOW_EVENT_NAME = "input_menu_item_show"
        const val TIP_SHOW_EVENT_NAME = "input_menu_tip_show"
    }

}
