/*
 * Holds one section header row and shows the section name in its title text view.
 */
package com.taobao.message.chat.component.gallery

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.taobao.message.chat.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView: TextView

    init {
        textView = itemView.findViewById(R.id.title)
    }

    fun render(title: String?) {
        // A null title shows empty text, which also clears a reused row.
        textView.text = if (title == null) "" else title
    }

}
