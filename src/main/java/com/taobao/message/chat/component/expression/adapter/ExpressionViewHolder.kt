/*
 * Binds one expression cell and picks its image from one of several sources. A positive iconRes
 * loads a drawable resource that is padded to a fixed emoji size. Otherwise a non-empty iconUrl is
 * used: a placeholder is shown if the file is too large, a cached table bitmap if pathType is 1,
 * and a URL load in any other case. If neither field is set, the cell keeps whatever an earlier
 * binding left. itemData keeps the last bound item.
 */
package com.taobao.message.chat.component.expression.adapter

import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.taobao.message.chat.R
import com.taobao.message.chat.component.expression.base.ExpressionVO
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils
import com.taobao.message.uikit.media.RequestBuilder
import com.taobao.message.uikit.media.expression.ExpressionTable
import com.taobao.message.uikit.media.image.ImageInfo
import com.taobao.message.uikit.util.DensityUtil
import com.taobao.message.uikit.util.UiUtils
import com.taobao.uikit.extend.feature.view.TUrlImageView

class ExpressionViewHolder(itemView: View, private val itemViewWidth: Int) : RecyclerView.ViewHolder(itemView) {

    /**
     * The view is looked up once and cached, which matters because bindData later replaces the
     * "ivImg" tag with the URL. A fresh lookup by that tag would then fail.
     */
    private val ivImg by lazy { itemView.findViewWithTag<TUrlImageView>("ivImg") }
    private val basicEmojiWidthPx = itemView.context.resources.getDimensionPixelSize(R.dimen.mp_chat_default_expression_size)
    var itemData: ExpressionVO? = null

    fun bindData(data: ExpressionVO) {
        itemData = data
        if (data.iconRes > 0) {
            val resources: Resources = ivImg.context.resources
            val drawable = resources.getDrawable(data.iconRes)
            // The padding centres an image of the standard size in the cell, for example (270 -
            // 84) / 2 = 93 px on each side. Cells no wider than that size get a fixed 8 dp
            // instead.
            val padding = if (itemViewWidth > basicEmojiWidthPx) {
                (itemViewWidth - basicEmojiWidthPx) / 2
            } else {
                DensityUtil.dip2px(ivImg.context, 8f)
            }
            ivImg.setPadding(padding, padding, padding, padding)
            ivImg.setImageDrawable(drawable)
            ivImg.contentDescription = data.description
        } else if (!TextUtils.isEmpty(data.iconUrl)) {
            ivImg.tag = data.iconUrl
            val imageInfo = ImageInfo()
            imageInfo.origPath = data.iconUrl
            imageInfo.origWidth = data.width
            imageInfo.origHeight = data.height
            // Files whose reported size is larger than MAX_IMAGE_SIZE are never loaded; the
            // default image is shown in their place.
            if (Utils.safeGetFileSize(imageInfo.origPath) > RequestBuilder.MAX_IMAGE_SIZE) {
                ivImg.setImageResource(R.drawable.aliwx_default_image)
            } else {
                if (data.pathType == 1) {
                    // The expression is looked up by its value string and its bitmap is read from
                    // the table cache. If either step returns null, the image is left unchanged.
                    val defaultBitmap = ExpressionTable.getExpressionByStr(data.value)
                            ?.run {
                                return@run ExpressionTable.getFromCache(ivImg.context, 28, this)
                            }
                    defaultBitmap?.run {
                        ivImg.setImageBitmap(this)
                    }
                } else {
                    UiUtils.setImageUrl(ivImg, imageInfo.origPath, R.drawable.aliwx_default_image, -1)
                }
            }
            ivImg.contentDescription = data.description
        }
    }

}
