/*
 * Shows a scrolling list of log entries, each drawn as text over a colored bar whose width grows
 * with the entry's time value. Entries live only in the in-memory list. appendLog adds an entry at
 * the end and insertLog adds one at the front, and each is followed by the matching insert
 * notification so the RecyclerView stays in step with the list.
 */
package com.taobao.message.container.tool.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.message.container.tool.isEmpty
import com.taobao.message.container.tool.util.SizeUtil
import com.taobao.message.kit.util.MessageLog
import kotlin.math.roundToInt

class LogAdapter: RecyclerView.Adapter<LogAdapter.LogViewHolder>() {

    /**
     * Holds one entry. The time defaults to 0, which binds to a zero-width bar.
     */
    inner class LogEx(val log: String, val time: Long = 0)

    private val logs = mutableListOf<LogEx>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val layout = FrameLayout(parent.context)
        val backView = View(parent.context)
        val textView = TextView(parent.context)
        backView.setBackgroundColor(0xff0000ff.toInt())
        textView.setTextColor(0xffffffff.toInt())
        textView.setPadding(10, 8, 0, 12)
        /**
         * The bar is WRAP_CONTENT (-2) wide and 25 dp tall, and its width is overwritten on bind.
         * The text is MATCH_PARENT (-1) wide and is added second, so it draws on top of the bar.
         */
        layout.addView(backView, FrameLayout.LayoutParams(-2, SizeUtil.dip2px(25f)))
        layout.addView(textView, FrameLayout.LayoutParams(-1, -2))
        return LogViewHolder(layout, textView, backView)
    }

    override fun getItemCount(): Int {
        return logs.size
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val logEx = logs[position]
        // An empty log string leaves whatever text the holder already shows.
        if (!logEx.log.isEmpty()) {
            holder.textView.text = logs[position].log
        }
        if (logEx.time >= 0) {
            // The time is read as a fraction of 1000 and capped at 1. For example, time 250 on a
            // 1080 px screen gives 0.25 and a 270 px bar, and time 3000 gives the full 1080 px.
            var percent = logEx.time / 1000.0
            if (percent > 1.0) percent = 1.0
            holder.backView.layoutParams.width = (SizeUtil.getScreenWidth() * percent).roundToInt()
        }
    }

    fun appendLog(log: String) {
        logs.add(LogEx(log))
        // An index error from the notification is logged instead of thrown, and the entry stays in
        // the list.
        try {
            notifyItemInserted(logs.size - 1)
        } catch (e: ArrayIndexOutOfBoundsException) {
            MessageLog.e("LogAdapter", e.toString())
        }
    }

    fun appendLog(log: String, time: Long) {
        logs.add(LogEx(log, time))
        try {
            notifyItemInserted(logs.size - 1)
        } catch (e: ArrayIndexOutOfBoundsException) {
            MessageLog.e("LogAdapter", e.toString())
        }
    }

    fun insertLog(log: String, time: Long) {
        // Index 0 shifts every existing entry down by one, and notifyItemInserted(0) tells the
        // RecyclerView to do the same.
        logs.add(0, LogEx(log, time))
        notifyItemInserted(0)
    }

    inner class LogViewHolder(itemView: View, val textView: TextView, val backView: View) :  RecyclerView.ViewHolder(itemView)
}
