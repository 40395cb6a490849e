/*
 * Adds a small round, semi-transparent text button to the given FrameLayout, pinned to its
 * bottom-right corner, and passes touches to MyTouchListener with the supplied click callback.
 */
package com.taobao.message.container.tool.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v4.view.ViewCompat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.message.container.tool.util.SizeUtil

class FloatButton(private val attachView: FrameLayout, private val onClick: (View) -> Unit) {
    fun show() {
        // Every call builds and adds a new TextView, so calling show twice adds two buttons.
        val button = TextView(attachView.context)
        button.setOnTouchListener(MyTouchListener(onClick))
        button.text = "MDCM"
        button.gravity = Gravity.CENTER
        button.setTextSize(12f)
        button.setTextColor(Color.BLACK);
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(Color.GRAY)
        // Alpha runs from 0 to 255, so 30 leaves the gray fill mostly transparent.
        drawable.alpha = 30
        drawable.setStroke(8, Color.BLACK);
        // API 16 and later use the background property setter, and older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.background = drawable
        } else {
            button.setBackgroundDrawable(drawable)
        }
        ViewCompat.setElevation(button, 20f);

        val param = FrameLayout.LayoutParams(SizeUtil.dip2px(42f), SizeUtil.dip2px(42f))
        // One seventh of the screen height, using integer division: a 1920-pixel screen gives a
        // 274-pixel margin.
        param.bottomMargin = SizeUtil.getScreenHeight() / 7
        param.gravity = Gravity.BOTTOM or Gravity.RIGHT
        attachView.addView(button, param)
    }
}
