/*
 * Adds small convenience helpers for TextView and String.
 */
package com.taobao.message.container.tool

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

/**
 * The receiver is not used: a new TextView is built from ctx and returned.
 */
fun TextView.text(ctx: Context, text:String, color: Int = Color.WHITE): TextView{
    val ret = TextView(ctx)
    ret.text = text
    ret.setTextColor(color)
    return ret
}

fun String.isEmpty(): Boolean{
    return TextUtils.isEmpty(this)
}
