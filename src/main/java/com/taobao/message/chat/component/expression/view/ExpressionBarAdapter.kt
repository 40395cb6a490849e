/*
 * Backs the expression toolbar with one flat list made of the left buttons, the content packages
 * and the right buttons, in that order. The three setters only store their list, and the flat list
 * is rebuilt and redrawn only when a setter gets refresh = true, which also applies lists stored
 * earlier without refresh. Selection and click positions are counted within the content part: the
 * left list size is added when marking the selected item and subtracted before itemClickListener
 * is called.
 */
package com.taobao.message.chat.component.expression.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.taobao.message.chat.R
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO

class ExpressionBarAdapter(
        private val style: Int
) : RecyclerView.Adapter<AbsExpressionBarViewHolder>() {

    private var mLeftList: List<BaseExpressionPackageVO>? = null//左侧按钮
    private var mContentList: List<BaseExpressionPackageVO>? = null//中间内容
    private var mRightList: List<BaseExpressionPackageVO>? = null//右侧按钮
    private val mDataList = mutableListOf<BaseExpressionPackageVO>()
    /**
     * Index into the content list, not the flat list; 0 marks the first content item after the
     * left buttons.
     */
    private var mContentSelectedIndex = 0

    var itemClickListener: ((BaseExpressionPackageVO, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsExpressionBarViewHolder {
        // style 0 uses the single-image holder, and any other value uses the V1 holder.
        return if (style == 0) {
            ExpressionBarViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.exp_toolbar_item,
                            parent,
                            false
                    )
            )
        } else {
            ExpressionBarViewHolderV1(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.exp_toolbar_item_v1,
                            parent,
                            false
                    )
            )
        }
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onBindViewHolder(holder: AbsExpressionBarViewHolder, position: Int) {
        val left = mLeftList?.size ?: 0
        val data = mDataList.getOrNull(position) ?: return
        // Example: with 2 left buttons and a content index of 1, flat position 3 is drawn as
        // selected.
        holder.bindData(data, position == left + mContentSelectedIndex)
        holder.itemView.setOnClickListener {
            // Left buttons report negative positions, -2 and -1 when there are two of them, and
            // right buttons report positions past the content range; the left size is read at
            // click time, not at bind time.
            itemClickListener?.invoke(data, position - (mLeftList?.size ?: 0))
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getLeftHeaderCount(): Int = mLeftList?.size ?: 0

    fun setLeftHeaderData(items: List<BaseExpressionPackageVO>?, refresh: Boolean = false) {
        mLeftList = items
        if (refresh) {
            setDataAndRefresh()
        }
    }

    /**
     * 表情业务页面数据
     */
    fun setContentData(items: List<BaseExpressionPackageVO>?, refresh: Boolean = false) {
        mContentList = items
        if (refresh) {
            setDataAndRefresh()
        }
    }

    fun setRightHeaderData(items: List<BaseExpressionPackageVO>?, refresh: Boolean = false) {
        mRightList = items
        if (refresh) {
            setDataAndRefresh()
        }
    }

    private fun setDataAndRefresh() {
        // Rebuilt from scratch on every refresh, so a null list simply adds nothing.
        mDataList.clear()
        mLeftList?.let { mDataList.addAll(it) }
        mContentList?.let { mDataList.addAll(it) }
        mRightList?.let { mDataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setBarContentItemSelected(position: Int) {
        // Selecting the same index again triggers no redraw; a change rebinds every item because
        // the previously selected position is not tracked.
        if (mContentSelectedIndex != position) {
            mContentSelectedIndex = position
            notifyDataSetChanged()
        }
    }
}
