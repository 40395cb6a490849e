/*
 * Shows a tip bubble above an anchor view after a delay, built from two popups: an arrow image and
 * a content panel holding either the plain text or a view built from the dynamic view object. Both
 * popups use negative drop-down offsets so the arrow sits just above the anchor and the panel sits
 * just above the arrow, each centered horizontally. A task on the UI handler closes both after the
 * show time, unless the panel was already dismissed, which the volatile flag records.
 */
package com.taobao.message.x.decoration.kit

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.taobao.message.container.ui.component.dynamic.DynamicView
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.R

/**
 * Both times are milliseconds; when both the text and the view object are given, the text is
 * shown.
 */
class TipsWindow(
    private val context: Activity, val attachView: View,
    private val tips: String?, private val tipsVO: DynamicViewVO? = null,
    private val tipsShowTime: Long = 3000,
    private val tipsDelayShowTime: Long = 1000) {

    val TAG = "TipsWindow"

    /**
     * Set false on each show and true by the panel's dismiss listener, so the timed close skips a
     * panel the user already dismissed.
     */
    @Volatile
    private var tipIsDismiss = false

    /**
     * The callback runs only after both popups are shown; any early return skips it.
     */
    fun showTips(callback: (() -> Unit)?) {
        attachView.postDelayed({
            if (TextUtils.isEmpty(tips) && tipsVO == null) {
                MessageLog.e(TAG, "content is null")
                return@postDelayed
            }
            //页面finish了不要显示，避免WindowLeak
            if (context.isFinishing || (attachView.context is Activity && (attachView.context as Activity).isFinishing)) {
                return@postDelayed
            }
            val iv = ImageView(context)
            iv.setImageDrawable(context.resources.getDrawable(R.drawable.input_menu_tip_arrow_bg))
            val ivWindow = PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ivWindow.isOutsideTouchable = true
            ivWindow.setBackgroundDrawable(ColorDrawable())
            //必须加这句，否则getContentView().getMeasuredWidth()是0
            ivWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Example: anchor 100x40, arrow 20x10, 5dp equal to 10px; x = (100-20)/2 = 40 and y =
            // -40-10-10 = -60, so the arrow's bottom sits 10px above the anchor's top.
            ivWindow.showAsDropDown(attachView, (attachView.measuredWidth - iv.measuredWidth) / 2, -attachView.measuredHeight - iv.measuredHeight - DisplayUtil.dip2px(context, 5f))

            val layout = LayoutInflater.from(context).inflate(R.layout.input_menu_tip_view, null, false)
            val contentLayout = layout as ViewGroup
            val contentView = contentLayout.findViewById<TextView>(R.id.text)
            if (!TextUtils.isEmpty(tips)) {
                contentView.text = tips
            } else if (tipsVO != null) {
                val view = DynamicView.convertToView(tipsVO, context)
                // The text view is swapped for the dynamic view, which is centered in the same
                // layout.
                contentLayout.removeView(contentView)
                contentLayout.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                })
            }
            val window = PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable())
            //必须加这句，否则getContentView().getMeasuredWidth()是0
            window.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // The arrow height is also subtracted, so the panel's bottom meets the arrow's top.
            window.showAsDropDown(attachView, (attachView.measuredWidth - contentLayout.measuredWidth) / 2, -attachView.measuredHeight - iv.measuredHeight - contentLayout.measuredHeight - DisplayUtil.dip2px(context, 5f))
            tipIsDismiss = false
            UIHandler.postDelayed(object : Runnable {
                override fun run() {
                    // Also skipped once the activity is finishing.
                    if (!tipIsDismiss && !context.isFinishing) {
                        ivWindow.dismiss()
                        window.dismiss()
                    }
                }
            }, tipsShowTime)
            window.setOnDismissListener {
                tipIsDismiss = true
            }
            callback?.invoke()
        }, tipsDelayShowTime)
    }
}
