/*
 * Shows a message menu as two popups tied to an anchor view: a grid of menu items, and a separate
 * arrow image that points at the anchor. showTips posts all of its work through UIHandler and
 * returns early if either activity is finishing. It then sizes the grid popup from the item count
 * and places the menu and the arrow above or below the anchor. Choosing an item forwards the click
 * to the given listener and then closes both popups. Closing the menu popup also closes the arrow.
 */
package com.taobao.message.chat.component.messageflow.menuitem

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.graphics.drawable.ColorDrawable
import com.taobao.message.chat.R
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.util.DisplayUtil
import kotlin.math.ceil

class MenuWindow(
    private val context: Activity,
    private val attachView: View,
    private val data: List<MessageMenuItem>,
    private val isBelow: Boolean = false,
    private val isLeft: Boolean = false,
    private val isCenter: Boolean = false,
    private val listener: OnItemClickListener
) {
    /**
     * Assigned inside the posted block of showTips, so dismiss can only run after that block has
     * executed, or lateinit access throws.
     */
    lateinit var mTipViewWindow: PopupWindow
    lateinit var mTipArrowWindow: PopupWindow

    @Volatile
    private var tipIsDismiss = false
    fun showTips(callback: (() -> Unit)?) {
        UIHandler.post {
            if (context.isFinishing) {
                return@post
            }
            // The anchor's own context may be a different activity from context, so it is checked
            // as well.
            if (attachView.context is Activity && (attachView.context as Activity).isFinishing) {
                return@post
            }
            val arrow = ImageView(context)
            arrow.setImageDrawable(context.resources.getDrawable(R.drawable.alimp_msg_tip_arrow))
            val arrowWindow =
                PopupWindow(arrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mTipArrowWindow = arrowWindow
            arrowWindow.setBackgroundDrawable(ColorDrawable())
            if (isBelow) {
                // A half turn makes the arrow point up at the anchor when the menu opens below it.
                arrow.rotation = 180f
            }
            // The arrow is measured before it is shown so that its measured width and height can
            // feed the offsets below.
            arrowWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            val contentView =
                LayoutInflater.from(context).inflate(R.layout.alimp_message_menu_layout, null, false) as ViewGroup

            val menuLayoutGrid: GridView = contentView.findViewById(R.id.menu_layout_grid)
            menuLayoutGrid.isVerticalScrollBarEnabled = false
            // Wraps the caller's listener so that every pick also closes both popups.
            menuLayoutGrid.onItemClickListener = OnItemClickListener { parent, view, position, id ->
                listener.onItemClick(parent, view, position, id)
                dismiss()
            }

            val menuGridAdapter = MenuGridAdapter(context)
            menuLayoutGrid.adapter = menuGridAdapter
            menuGridAdapter.setData(data)

            // at most five items per row
            val menuWidth =
                DisplayUtil.dip2px(44f) + DisplayUtil.dip2px(54f) * if (data.size < 5) {
                    data.size
                } else {
                    5
                }
            // For 7 items, row=ceil(1.4)=2, so height is 44dp*2 + 24dp + 10dp*1 = 122dp. For 0
            // items, row is 0 and the height is 24dp-10dp.
            val row = ceil(data.size / 5.0)
            val menuHeight = (DisplayUtil.dip2px(context, 44f) * row).toInt() + DisplayUtil.dip2px(
                24f
            ) + DisplayUtil.dip2px(10f) * (row - 1).toInt()

            val window: PopupWindow = PopupWindow(
                contentView,
                menuWidth,
               menuHeight
            )

            mTipViewWindow = window
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable())
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Any dismissal of the menu, including an outside touch, also takes down the arrow.
            window.setOnDismissListener {
                if (mTipArrowWindow.isShowing) {
                    mTipArrowWindow.dismiss()
                }
            }
            // x centres the menu on the anchor or nudges it 10dp left. Above the anchor, y lifts
            // it by the anchor height, half the arrow and the menu height, so the menu sits over
            // the anchor top.
            window.showAsDropDown(
                attachView,
                if (isCenter) {
                    attachView.measuredWidth / 2 - menuWidth / 2
                } else {
                    DisplayUtil.dip2px(-10f)
                },
                if (isBelow) {
                    arrow.measuredHeight / 2
                } else {
                    -attachView.measuredHeight - arrow.measuredHeight / 2 - menuHeight
                }
            )
            // If the menu is wider than the anchor, the arrow's left edge goes at the anchor's
            // midpoint. For example, a 100px anchor gives 50. Otherwise it is centred in the menu:
            // 206px menu and 20px arrow give 93.
            val aralign: Int =
                if (menuWidth > attachView.measuredWidth) {
                    attachView.measuredWidth / 2
                } else {
                    menuWidth / 2 - arrow.measuredWidth / 2
                }
            val finalAlign: Int = if (isCenter) {
                attachView.measuredWidth / 2 - arrow.measuredWidth / 2
            } else {
                aralign
            }
            // y=0 puts the arrow just under the anchor. Otherwise it rises by the anchor and arrow
            // heights to sit on the anchor's top edge.
            arrowWindow.showAsDropDown(
                attachView, finalAlign, if (isBelow) {
                    0
                } else {
                    -attachView.measuredHeight - arrow.measuredHeight
                })

            tipIsDismiss = false
        }
    }

    /**
     * Throws if called before showTips has created both windows.
     */
    public fun dismiss() {
        mTipViewWindow.dismiss()
        mTipArrowWindow.dismiss()
    }
}
