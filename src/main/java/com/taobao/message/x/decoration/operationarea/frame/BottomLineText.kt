/*
 * Shows a centered label with an underline beneath it that marks the selected state; select and
 * unSelect switch the text color and show or hide that line.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.taobao.message.uikit.util.DisplayUtil

class BottomLineText(context: Context, val text: String, val selectColor: Int, val unSelectColor: Int): LinearLayout(context) {

    val tv = TextView(context)
    val line = View(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        // INVISIBLE rather than GONE keeps the line's space, so toggling selection does not shift
        // the layout.
        line.visibility = INVISIBLE
        line.setBackgroundColor(selectColor)

        tv.textSize = 15f
        tv.text = text
        tv.gravity = Gravity.CENTER

        // Runs after init and after tv is laid out, so the line matches the text's measured width
        // and is added below the text.
        tv.post {
            val lineLayoutParams = LayoutParams(tv.width, DisplayUtil.dip2px(1f))
            lineLayoutParams.topMargin = DisplayUtil.dip2px(2f)
            addView(line, lineLayoutParams)
        }

        addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun select() {
        tv.setTextColor(selectColor)
        line.visibility = VISIBLE

    }

    fun unSelect() {
        tv.setTextColor(unSelectColor)
        line.visibility = INVISIBLE
    }


}
