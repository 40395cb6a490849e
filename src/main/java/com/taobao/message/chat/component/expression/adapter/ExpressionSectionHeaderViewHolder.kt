/*
 * Holds a section header row and shows the item's value as its text; binding does nothing when the
 * row's view is not a TextView.
 */
package com.taobao.message.chat.component.expression.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.taobao.message.chat.component.expression.base.ExpressionVO

class ExpressionSectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(data: ExpressionVO) {
        val view = itemView
        if (view !is TextView) {
            return
        }
        view.text = data.value
    }

}
