/*
 * Draws a row or column of small dots for a paging indicator. The first showCount dots are drawn
 * in colour E and the remaining hideCount dots in colour G. update() stores the counts and
 * requests a redraw, and onDraw walks all the dots and steps along the chosen axis.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.view.View

import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.R

class PointsView(context: Context, val orientation: Int = 1) : View(context) {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = DisplayUtil.dip2px(2f)
    /**
     * The dots are spaced four radii apart, centre to centre, which leaves a gap of two radii
     * between neighbours.
     */
    private val offset = radius * 4

    private var showCount = 0
    private var hideCount = 0

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.color = ContextCompat.getColor(context, R.color.G)
    }

    fun update(showCount: Int, hideCount: Int) {
        this.showCount = showCount
        this.hideCount = hideCount
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var x = paddingLeft + radius
        var y = paddingTop + radius
        // The step happens before each draw, so the first dot sits one offset in from the padding.
        // With a radius of 6 px, for example, the first centre is at padding + 6 + 24.
        for (i in 0 until (showCount + hideCount)) {
            if (i < showCount) mPaint.color = ContextCompat.getColor(context, R.color.E)
            else mPaint.color = ContextCompat.getColor(context, R.color.G)
            // orientation 1 lays the points out vertically
            if (orientation == 1) y += offset else x += offset
            canvas.drawCircle(x.toFloat(), y.toFloat(), radius.toFloat(), mPaint)
        }
    }
}
