/*
 * Shows a flat list of expressions as a grid of square image cells, drawing every item whose type
 * is 4 as a full-width grey text header instead. Views are built in code: getItemViewType picks
 * the kind by position, onCreateViewHolder builds a TextView or a FrameLayout holding a tagged
 * TUrlImageView, and onBindViewHolder passes the item to the matching holder. setDataAndRefresh is
 * the only way data gets in, and it replaces the whole list each time. Cell size, padding and
 * scaling come from the package passed in the constructor.
 */
package com.taobao.message.chat.component.expression.adapter

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.taobao.message.chat.component.expression.base.ExpressionPackageVO
import com.taobao.message.chat.component.expression.base.ExpressionVO
import com.taobao.message.chat.component.expression.utils.EmotionPreviewHelper
import com.taobao.message.chat.component.expression.utils.ImageNotFoundProcessor
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView

class ExpressionListAdapter(private val expressionPackageVO: ExpressionPackageVO,
                            private val emotionPreviewHelper: EmotionPreviewHelper) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped item and the position it had when its cell was last bound; headers never
     * call it.
     */
    var itemClickListener: ((ExpressionVO, position: Int) -> Unit)? = null
    private val columnsCount = expressionPackageVO.colunm
    private var rv: RecyclerView? = null;

    companion object {
        const val ITEM_VIEW_TYPE_CONTENT = 0
        const val ITEM_VIEW_TYPE_HEADER = 1
    }

    private val mDataList = ArrayList<ExpressionVO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(parent is RecyclerView) {
            rv = parent
        }
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            val headerView = TextView(parent.context)
            headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(48f))
            headerView.setPadding(DisplayUtil.dip2px(12f), 0, 0, 0)

            headerView.gravity = Gravity.CENTER_VERTICAL
            // The hex literal is a Long in Kotlin, so toInt() turns it into the signed ARGB int
            // that setTextColor expects.
            val textColor = 0xff999999.toInt()
            headerView.setTextColor(textColor)
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

            return ExpressionSectionHeaderViewHolder(headerView)
        } else {
            // Cells are square and take an equal share of the parent's current width, for example
            // 1080 / 4 = 270 px. A parent not yet laid out gives width 0, and a column count of
            // zero would throw.
            val itemViewWidth = parent.width / columnsCount
            val isDefaultRoam = expressionPackageVO.roamId == "custom_default"
            val expressionView = FrameLayout(parent.context)
            expressionView.layoutParams = ViewGroup.LayoutParams(itemViewWidth, itemViewWidth)
            // Inner padding is added only for four-column packages: 9 dp for the "custom_default"
            // roam, 17 dp for others.
            if (columnsCount == 4) {
                val padding = if (isDefaultRoam) DisplayUtil.dip2px(9f) else DisplayUtil.dip2px(17f)
                expressionView.setPadding(padding, padding, padding, padding)
            }
            val ivImg = TUrlImageView(parent.context)
            // ExpressionViewHolder finds the image by this tag, so it must match the tag it looks
            // up.
            ivImg.tag = "ivImg"
            ivImg.failListener(ImageNotFoundProcessor(ivImg))
            ivImg.scaleType = if (isDefaultRoam) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_INSIDE
            expressionView.addView(ivImg, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            expressionView.setOnTouchListener(emotionPreviewHelper.previewTouchListener)
            return ExpressionViewHolder(expressionView, itemViewWidth)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position beyond the list binds nothing.
        val data = mDataList.getOrNull(position) ?: return
        if (holder is ExpressionViewHolder) {
            holder.bindData(data)
            // A new listener is set on each bind, so it always carries the data and position of
            // the latest binding.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(data, position)
            }
        } else if (holder is ExpressionSectionHeaderViewHolder) {
            holder.bindData(data)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position with no item counts as content.
        val data = mDataList.getOrNull(position) ?: return ITEM_VIEW_TYPE_CONTENT
        // items of type 4 are section headers
        return if (data.type == 4) ITEM_VIEW_TYPE_HEADER else ITEM_VIEW_TYPE_CONTENT
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * show only after another call. notifyDataSetChanged then rebinds every row.
     */
    fun setDataAndRefresh(list: List<ExpressionVO>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }
}
