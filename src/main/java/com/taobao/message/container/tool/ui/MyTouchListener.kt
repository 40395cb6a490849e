/*
 * Makes a view draggable within the screen while keeping it clickable. A press that moves no more
 * than 10 px on either axis between down and up counts as a click and calls onClick, while each
 * move event shifts the view by the finger's raw delta. startX/startY remember the down point for
 * the click test, and lastX/lastY remember the previous point for dragging. ACTION_DOWN must
 * arrive first to set both pairs.
 */
package com.taobao.message.container.tool.ui

import android.view.MotionEvent
import android.view.View
import com.taobao.message.container.tool.util.SizeUtil

internal class MyTouchListener(private val onClick: (View) -> Unit) : View.OnTouchListener {

    // These values will be used to detect if the view has been clicked or not
    private var startX = 0f
    private var startY = 0f

    internal var lastX = 0
    internal var lastY = 0

    /**
     * A tap is one where both axes move 10 px or less, so a move of exactly 10.0 still counts.
     */
    private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        val differenceX = Math.abs(startX - endX)
        val differenceY = Math.abs(startY - endY)
        return !(differenceX > 10.0f || differenceY > 10.0f)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
      val screen_width = SizeUtil.getScreenWidth()
      val screen_height = SizeUtil.getScreenHeight()
      when (event.action) {
          MotionEvent.ACTION_DOWN -> {
              startX = event.rawX
              startY = event.rawY
              lastX = event.rawX.toInt()
              lastY = event.rawY.toInt()
          }

          MotionEvent.ACTION_UP -> {

              val endX = event.rawX
              val endY = event.rawY
              if (isAClick(startX, endX, startY, endY)) {
                  onClick(v)
              }
          }

          MotionEvent.ACTION_MOVE -> {
              val title_bar_height = 0
              // 计算手指移动了多少
              val dx = event.rawX.toInt() - lastX
              // The delta is taken from the previous event, not from the down point, so
              // lastX/lastY must be refreshed after each move.
              val dy = event.rawY.toInt() - lastY

              var top = v.top + dy
              var left = v.left + dx
              var bottom = v.bottom + dy
              var right = v.right + dx

              // The four checks clamp the view inside 0..screen width and title_bar_height..screen
              // height while keeping its size. For example, a 100 px wide view at left 1000,
              // dragged 30 px right on a 1080 px screen, gives right 1130, which is clamped to
              // 1080 with left 980.
              if (left < 0) {
                  left = 0
                  right = left + v.width
              }

              if (top < title_bar_height) {
                  top = title_bar_height
                  bottom = top + v.height
              }

              if (right > screen_width) {
                  right = screen_width
                  left = right - v.width
              }

              if (bottom > screen_height) {
                  bottom = screen_height
                  top = bottom - v.height
              }
              // 设置控件在整个屏幕中的位置
              v.layout(left, top, right, bottom)
              // 记录本次触摸位置
              lastX = event.rawX.toInt()
              lastY = event.rawY.toInt()
              v.postInvalidate()
          }
      }
        // Returning true consumes every event, including actions not handled above, so this
        // listener keeps receiving the rest of the gesture after ACTION_DOWN.
        return true
    }
}
