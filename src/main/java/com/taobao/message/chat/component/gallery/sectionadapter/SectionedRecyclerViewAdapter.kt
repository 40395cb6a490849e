/*
 * Adapts a flat list of SectionItem rows into a RecyclerView, where rows flagged isHead act as
 * section headers and the rest as content items. Each row's isHead flag picks its view type. That
 * type picks which subclass factory builds the holder, and the same flag picks which bind hook
 * fills it. setItems must run before the RecyclerView asks for a count or binds.
 */
package com.taobao.message.chat.component.gallery.sectionadapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem

abstract class SectionedRecyclerViewAdapter<H : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder, T>
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Flat row list with headers and items interleaved in display order. It is lateinit, so
     * counting or binding before setItems throws UninitializedPropertyAccessException.
     */
    private lateinit var sectionItems: List<SectionItem<T>>

    companion object {
        // Header rows report -1 and content rows report -2 as their view type.
        protected const val TYPE_SECTION_HEADER = -1
        protected const val TYPE_ITEM = -2
    }

    fun setItems(sectionItems: List<SectionItem<T>>) {
        // Only stores the reference; it does not notify the RecyclerView of changes.
        this.sectionItems = sectionItems
    }

    override fun getItemCount(): Int {
        return sectionItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so only -1 builds a header holder; any other value
        // goes to the item factory.
        if (isSectionHeader(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType)
        }
        return onCreateItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var sectionItem: SectionItem<T> = sectionItems!![position]

        if (isSectionHeaderPosition(position)) {
            // Header rows bind only their Section, not any content.
            onBindSectionHeaderViewHolder(holder as H, sectionItem.section)
        } else {
            onBindItemViewHolder(holder as VH, sectionItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (isSectionHeaderPosition(position)) {
            return sectionHeaderViewType
        } else {
            return sectionItemViewType
        }
    }

    protected abstract fun onCreateSectionHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun onBindSectionHeaderViewHolder(viewHolder: H, section: Section?)

    protected abstract fun onBindItemViewHolder(viewHolder: VH, sectionItem: SectionItem<T>)

    /**
     * Also used by SectionedSpanSizeLookup; positions outside the list throw
     * IndexOutOfBoundsException.
     */
    fun isSectionHeaderPosition(position: Int): Boolean {
        return sectionItems!![position].isHead
    }

    private val sectionHeaderViewType: Int
        get() {
            return TYPE_SECTION_HEADER
        }

    private val sectionItemViewType: Int
        get() {
            return TYPE_ITEM
        }

    private fun isSectionHeader(viewType: Int): Boolean {
        return viewType == sectionHeaderViewType
    }
}
