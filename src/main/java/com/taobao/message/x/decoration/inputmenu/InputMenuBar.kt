/*
 * A horizontally scrolling bar that rebuilds its whole row of menu item views each time bindData
 * is called, passing the shared render pool to each item view. bindData creates one
 * InputMenuItemView per item in list order and records it, so the index given to getMenuItemView
 * matches the index passed to the listener's click and exposure callbacks.
 */
package com.taobao.message.x.decoration.inputmenu

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem

class InputMenuBar(context: Context,
                   private val renderPool: MessageViewRenderPool,
                   private val menuItemListener: OnInputMenuItemListener?): HorizontalScrollView(context) {
    private val menuItemViewList = mutableListOf<InputMenuItemView>()
    fun bindData(menuItems:List<ResourceFetcherItem>){
        setBackgroundColor(0)
        isHorizontalScrollBarEnabled = false//水平滚动条不可见
        // Clearing the views and the list together keeps getMenuItemView in step with what is
        // shown, and a second bindData replaces the row instead of stacking another.
        removeAllViews()//移除所有元素
        menuItemViewList.clear()
        val context = context
        val container = LinearLayout(context)
        // Padding is 12dp left, 9dp top, 0 right and 2dp bottom.
        container.setPadding(DisplayUtil.dip2px(getContext(), 12f), DisplayUtil.dip2px(getContext(), 9f), 0, DisplayUtil.dip2px(getContext(), 2f))
        container.setBackgroundColor(0)
        container.orientation = LinearLayout.HORIZONTAL
        MessageLog.ftl(
            MessageLog.FormatLog.Builder()
                .type(0)
                .module(7)
                .point(2)
                .ext("type", "InputMenuBar", "size", menuItems.size.toString()).build())
        menuItems.forEachIndexed { index, inputMenuItem ->
            val menuItemView = InputMenuItemView(context, index, inputMenuItem, renderPool, menuItemListener)
            container.addView(menuItemView)
            menuItemViewList.add(menuItemView)
            // Only gaps between items get a 6dp right margin; with three items, indices 0 and 1
            // get it and index 2 does not.
            if (index != menuItems.size - 1) {//非最后一个
                val layoutParams =
                    menuItemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, DisplayUtil.dip2px(getContext(), 6f), 0)
                menuItemView.setLayoutParams(layoutParams)
            }
            // Exposure is reported for every item on every bind, including items that were already
            // shown before.
            menuItemListener?.onExposure(index, inputMenuItem)
        }

        addView(container)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the most recently bound list.
     */
    internal fun getMenuItemView(index:Int):InputMenuItemView{
        return menuItemViewList.get(index)
    }
}
