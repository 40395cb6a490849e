/*
 * Binds a toolbar item as a single image whose selected state follows the selected flag and whose
 * content description is the package name; a positive barIconRes goes through d.a to setImageUrl,
 * otherwise barIconUrl is loaded directly.
 */
package com.taobao.message.chat.component.expression.view

import android.view.View

import com.taobao.message.chat.R
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO
import com.taobao.phenix.request.d
import com.taobao.uikit.extend.feature.view.TUrlImageView

class ExpressionBarViewHolder constructor(itemView: View) : AbsExpressionBarViewHolder(itemView) {
    private val ivIcon = itemView.findViewById<TUrlImageView>(R.id.iv_icon)

    override fun bindData(data: BaseExpressionPackageVO, selected: Boolean) {
        if (data.barIconRes > 0) {
            ivIcon.setImageUrl(d.a(data.barIconRes))
        } else {
            ivIcon.setImageUrl(data.barIconUrl)
        }
        ivIcon.isSelected = selected
        itemView.contentDescription = data.name
    }
}
