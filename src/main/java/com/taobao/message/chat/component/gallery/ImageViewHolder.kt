/*
 * Caches the views of one gallery tile, looked up once when the holder is built so that binding
 * does not search the layout again.
 */
package com.taobao.message.chat.component.gallery

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.taobao.message.chat.R
import com.taobao.uikit.extend.feature.view.TUrlImageView

class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageItem: TUrlImageView
    var tagLayout: RelativeLayout
    var videoMark: ImageView
    var videoDuration: TextView
    var goodsTag: ImageView

    /**
     * All five ids must exist in the inflated item layout, since the fields are declared non-null.
     */
    init {
        imageItem = itemView.findViewById(R.id.image_item)
        tagLayout = itemView.findViewById(R.id.tag_layout)
        videoMark = itemView.findViewById(R.id.video_mark)
        videoDuration = itemView.findViewById(R.id.video_duration)
        goodsTag = itemView.findViewById(R.id.goods_tag)
    }


}
