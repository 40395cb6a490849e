/*
 * Defines the common holder type that ExpressionBarAdapter creates, so both toolbar item layouts
 * are bound through one bindData call that takes a selected flag.
 */
package com.taobao.message.chat.component.expression.view

import android.support.v7.widget.RecyclerView
import android.view.View

import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO

abstract class AbsExpressionBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(data: BaseExpressionPackageVO, selected: Boolean)
}
