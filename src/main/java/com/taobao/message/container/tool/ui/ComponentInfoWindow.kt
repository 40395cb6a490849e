/*
 * Shows a ComponentInfo's name, bizId, props and extensions as white text on a black LinearLayout
 * inside a PopupWindow, and tapping that layout dismisses the popup.
 */
package com.taobao.message.container.tool.ui

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.taobao.message.container.common.component.ComponentInfo

class ComponentInfoWindow(ctx: Context, info: ComponentInfo) : PopupWindow(ctx) {

    init {
        val layout = LinearLayout(ctx)
        layout.setBackgroundColor(Color.BLACK)
        layout.setOnClickListener { dismiss() }
        val textView = TextView(ctx)
        textView.setTextColor(Color.WHITE)
        // Props and extensions go through string templates, so they appear in whatever form their
        // toString produces.
        textView.text = "name: ${info.name}\nid: ${info.bizId}\n props: ${info.props}\n extension: ${info.extensions}"
        layout.addView(textView)
        contentView = layout
    }

}
