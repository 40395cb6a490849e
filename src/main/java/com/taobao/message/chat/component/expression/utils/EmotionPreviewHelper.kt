/*
 * Shows a press-and-hold preview popup over a RecyclerView grid of expressions. The touch listener
 * posts a 300 ms task on ACTION_DOWN; when it fires, the on-screen rects of the visible
 * ExpressionViewHolders are snapshotted into visibleItemDataMap and considerShowPop enters preview
 * mode if the finger rests on a previewable item. While in preview mode, moves re-run the hit test
 * on that snapshot and refresh the popup, and ACTION_UP or ACTION_CANCEL reset everything. The
 * snapshot must be taken before considerShowPop, since hit testing reads only the map.
 */
package com.taobao.message.chat.component.expression.utils

import android.graphics.Point
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.taobao.message.chat.component.expression.adapter.ExpressionViewHolder
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPreViewPopView
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.lab.comfrm.util.findFirstVisiblePosition
import com.taobao.message.lab.comfrm.util.findLastVisiblePosition
import com.taobao.phenix.request.d

class EmotionPreviewHelper(private val rv: RecyclerView,
                           private val columnsCount: Int) {

    private var previewMode = false

    private var expressionPreViewPopView: IXExpressionPreViewPopView?  = null
    /**
     * Raw screen coordinates, the same space as the rects from getGlobalVisibleRect, so the two
     * can be compared directly.
     */
    private val currentTouchPoint = Point(-1, -1)

    private val longClickTask: Runnable = Runnable {
        processVisibleItemDataList()
        considerShowPop(true)
    }

    val previewTouchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                reset()
                currentTouchPoint.x = event.rawX.toInt()
                currentTouchPoint.y = event.rawY.toInt()
                v.postDelayed(longClickTask, 300L)

                if (previewMode) {
                    return@OnTouchListener true
                }

            }
            MotionEvent.ACTION_MOVE -> {
                currentTouchPoint.x = event.rawX.toInt()
                currentTouchPoint.y = event.rawY.toInt()
                // Has no effect until the long-press task has set previewMode.
                considerShowPop(false)

                if (previewMode) {
                    return@OnTouchListener true
                }

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Captured before reset clears it, so the release that ends a preview is consumed
                // instead of being passed on to the view.
                val wasPreviewMode = previewMode
                reset()

                if (wasPreviewMode) {
                    return@OnTouchListener true
                }

            }
        }
        false
    }

    private fun reset() {
        previewMode = false
        rv.requestDisallowInterceptTouchEvent(false)
        expressionPreViewPopView?.dismiss()
        rv.removeCallbacks(longClickTask)
        visibleItemDataMap.clear()
    }

    private val emojiPreviewEnable: Boolean by lazy { "1" == com.taobao.message.kit.config.ConfigCenterManager.getBusinessConfig("emojiPreviewEnable", "1") }

    /**
     * Insertion-ordered, so when rects overlap the first holder added wins the hit test.
     */
    private val visibleItemDataMap = LinkedHashMap<Rect, ExpressionViewHolder>()
    private fun processVisibleItemDataList() {
        visibleItemDataMap.clear()

        val visibleViewList = ArrayList<RecyclerView.ViewHolder>()

        var i = findFirstVisiblePosition(rv)
        // Adding columnsCount reaches one more row past the last visible position; e.g. first 10,
        // last 29 and four columns scans positions 10 through 33.
        val last = findLastVisiblePosition(rv) + columnsCount

        if ( i >= last) return

        while (i <= last) {
            // Positions without a laid-out holder return null and are skipped.
            val itemView = rv.findViewHolderForPosition(i)
            if (itemView != null) {
                visibleViewList.add(itemView)
            }
            i++
        }

        for (viewHolder in visibleViewList) {

            val ehViewHolder = viewHolder as? ExpressionViewHolder ?: continue

            ehViewHolder.itemView ?: continue

            val itemRect = Rect()

            ehViewHolder.itemView.getGlobalVisibleRect(itemRect)

            visibleItemDataMap[itemRect] = ehViewHolder
        }
    }

    private fun fetchCurrentHoverViewHolder() : ExpressionViewHolder ? {
        visibleItemDataMap.forEach { (rect, itemVH) ->
            if (rect.contains(currentTouchPoint.x, currentTouchPoint.y)) {
                return itemVH
            }
        }

        return null
    }

    private fun considerShowPop(fromLongClick: Boolean) {
        if (fromLongClick || previewMode) {

            val itemVH = fetchCurrentHoverViewHolder() ?: return
            val itemData = itemVH.itemData ?: return

            // only types 0 and 1 are previewed; type 1 also depends on the emojiPreviewEnable switch
            if (itemData.type == 1 && !emojiPreviewEnable) return
            if (itemData.type != 0 && itemData.type != 1) return

            // Only the long-press path turns preview mode on; moves just update the popup for the
            // item under the finger.
            if (fromLongClick) {
                previewMode = true
            }
            // Keeps the parent from intercepting the gesture while previewing; reset releases it
            // again.
            rv.requestDisallowInterceptTouchEvent(true)

            // Reported on every show, including each move onto an eligible item while in preview
            // mode.
            ConfigManager.getInstance().userTrackProvider?.ctrlClick("Expression_Preview", "")

            // The popup is created once and reused for later shows.
            val popView = expressionPreViewPopView
                ?: XExpressionPkgKitImpl().getExpressionPreViewPopView(rv.context).also {
                    expressionPreViewPopView = it
                }

            // A positive iconRes chooses d.a(iconRes) as the picture; otherwise the item's
            // dynamicPath is used.
            val pic = if (itemData.iconRes > 0) {
                d.a(itemData.iconRes)
            } else {
                itemData.dynamicPath
            }

            popView.show(pic,
                pic,
                itemVH.itemView,
                emojiPreviewEnable)
        }
    }


}
