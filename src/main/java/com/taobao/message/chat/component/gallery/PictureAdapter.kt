/*
 * Shows gallery items in a sectioned RecyclerView: each section header shows its name, and each
 * item is a square thumbnail a quarter of the screen wide, with badges chosen from the item's ext
 * map. setData passes the sections and items to the base adapter, which asks for header and item
 * holders and binds them. Clicking a tile bubbles an item-click event to the handler given through
 * setEventHandler; with no handler, clicks do nothing.
 */
package com.taobao.message.chat.component.gallery

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taobao.message.chat.R
import com.taobao.message.chat.component.gallery.sectionadapter.SectionedRecyclerViewAdapter
import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.IEventHandler
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView
import java.text.SimpleDateFormat
import java.util.TimeZone

class PictureAdapter : SectionedRecyclerViewAdapter<HeaderViewHolder, ImageViewHolder, ImageItem>() {
    private val mItemWidth: Int
    /**
     * Zero means no placeholder or error image is set when binding.
     */
    private var mImageDefaultResId: Int = 0
    private var mEventHandler: IEventHandler? = null

    init {
        // Computed once when the adapter is built; a 1080 px wide screen gives 270 px tiles.
        mItemWidth = DisplayUtil.getScreenWidth() / 4
    }

    fun setData(data: List<SectionItem<ImageItem>>) {
        setItems(data)
    }

    fun setImageDefaultResId(resId: Int) {
        mImageDefaultResId = resId
    }

    fun setEventHandler(eventHandler: IEventHandler?) {
        mEventHandler = eventHandler
    }

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the root layout params from the header layout are not
        // applied.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.alimp_picture_gallery_header, null)
        return HeaderViewHolder(view)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent?.context).inflate(R.layout.alimp_picture_gallery_item, null)
        val imageViewHolder = ImageViewHolder(inflate)
        val imageView = inflate.findViewById<TUrlImageView>(R.id.image_item)
        imageViewHolder.imageItem = imageView
        val layoutParams = imageViewHolder.imageItem.layoutParams
        // Width and height are both set to the same value, so every tile is square.
        layoutParams.width = mItemWidth
        layoutParams.height = mItemWidth
        return imageViewHolder
    }

    override fun onBindSectionHeaderViewHolder(holder: HeaderViewHolder, sectionHeader: Section?) {
        holder.render(sectionHeader?.name)
    }

    override fun onBindItemViewHolder(holder: ImageViewHolder, sectionItem: SectionItem<ImageItem>) {

        // content must not be null, or binding throws.
        val imageItem = sectionItem.content!!
        val path = imageItem?.imagePath
        if (mImageDefaultResId != 0) {
            holder.imageItem.setPlaceHoldImageResId(mImageDefaultResId)
            holder.imageItem.setErrorImageResId(mImageDefaultResId)
        }
        // The loader settings are applied again on every bind, because holders are reused across
        // items.
        holder.imageItem.setFadeIn(true)
        holder.imageItem.keepImageIfShownInLastScreen(true)
        holder.imageItem.setAutoRelease(false)
        holder.imageItem.setImageUrl(path)

        // Badge visibility depends on the ext type; a type other than 102 or 105 leaves the badge
        // views as the holder last had them.
        val type = imageItem.getExt().get("type")
        if (type == 102){//图片
            // Only a Boolean true counts, so a missing entry or any other value hides the goods
            // tag.
            val isHasGoods = imageItem.getExt().get("hasGoods") == true
            if (isHasGoods) {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.GONE
                holder.videoDuration.visibility = View.GONE
                holder.goodsTag.visibility = View.VISIBLE
            } else {
                holder.tagLayout.visibility = View.GONE
                holder.videoMark.visibility = View.GONE
                holder.videoDuration.visibility = View.GONE
                holder.goodsTag.visibility = View.GONE
            }

        }else if (type == 105){//视频
            val isHasGoods = imageItem.getExt().get("hasGoods") == true
            if (isHasGoods) {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.VISIBLE
                holder.videoDuration.visibility = View.VISIBLE
                holder.goodsTag.visibility = View.VISIBLE
            } else {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.VISIBLE
                holder.videoDuration.visibility = View.VISIBLE
                holder.goodsTag.visibility = View.GONE
            }
            // Only an Int duration is formatted; any other value shows empty text.
            val duration = imageItem.getExt().get("duration")
            holder.videoDuration.text = strToFormatTime(duration)
        }

        //item点击事件
        holder.itemView.setOnClickListener {
            // A new listener is set on each bind, so a reused holder reports the item it shows
            // now; intArg0 is always 0.
            val bubbleEvent = BubbleEvent.obtain("event.message.gallery.item.click", imageItem) as BubbleEvent<ImageItem>
            bubbleEvent.intArg0 = 0
            mEventHandler?.handleEvent(bubbleEvent)
        }
    }

    // Formats a duration given in seconds as mm:ss
    private fun strToFormatTime(duration: Any?): String {
        if (duration is Int) {
            val milliseconds = duration * 1000L
            // SimpleDateFormat formats in the default time zone, so the raw offset is subtracted
            // to make the printed minutes and seconds match the elapsed time. For example, 75 s
            // becomes 75000 ms and prints 01:15. Hours are not shown, so 3675 s also prints 01:15.
            val time = milliseconds - TimeZone.getDefault().getRawOffset()
            val formatter = SimpleDateFormat("mm:ss")
            val formatTime = formatter.format(time)
            return if (TextUtils.isEmpty(formatTime)) "" else formatTime.toString()
        }
        return ""

    }

}
