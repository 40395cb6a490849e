/*
 * Binds a toolbar item in the V1 style by picking one rendering in priority order: icon font text,
 * then a positive resource id, then a non-empty URL. Selection shows a background on the container
 * and either recolors the font icon or sets the image's selected state, and the chosen branch
 * hides the other view.
 */
package com.taobao.message.chat.component.expression.view

import android.support.v4.content.ContextCompat
import android.view.View

import com.taobao.message.chat.R
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO
import com.taobao.phenix.request.d
import com.taobao.uikit.extend.feature.view.TIconFontTextView
import com.taobao.uikit.extend.feature.view.TUrlImageView

class ExpressionBarViewHolderV1 constructor(itemView: View) : AbsExpressionBarViewHolder(itemView) {
    private val ivImg = itemView.findViewById<TUrlImageView>(R.id.ivImg)
    private val ivIconFont = itemView.findViewById<TIconFontTextView>(R.id.ivIconFont)
    private val flContainer = itemView.findViewById<View>(R.id.flContainer)

    override fun bindData(data: BaseExpressionPackageVO, selected: Boolean) {

        itemView.contentDescription = data.name
        // Resource 0 removes the background, so a recycled holder does not keep the selected look
        // of an earlier item.
        flContainer.setBackgroundResource(if (selected) R.drawable.alimp_chat_emotion_bar_item_selected_bg else 0)

        if (!data.barIconFont.isNullOrEmpty()) {//如果有图标字体，展示图标字体；否则都展示图片
            ivIconFont.visibility = View.VISIBLE
            ivIconFont.text = data.barIconFont
            ivIconFont.setTextColor(
                    if (selected)
                        ContextCompat.getColor(itemView.context, R.color.mp_chat_expression_toolbar_icon_selected)
                    else
                        ContextCompat.getColor(itemView.context, R.color.mp_chat_expression_toolbar_icon_unselected)
            )
            ivImg.visibility = View.GONE
        } else if (data.barIconRes > 0) {
            ivIconFont.visibility = View.GONE
            ivImg.visibility = View.VISIBLE
            ivImg.setImageUrl(d.a(data.barIconRes))
            ivImg.isSelected = selected
        } else if (!data.barIconUrl.isNullOrEmpty()) {
            ivIconFont.visibility = View.GONE
            ivImg.visibility = View.VISIBLE
            ivImg.setImageUrl(data.barIconUrl)
            ivImg.isSelected = selected
        }
    }
}
