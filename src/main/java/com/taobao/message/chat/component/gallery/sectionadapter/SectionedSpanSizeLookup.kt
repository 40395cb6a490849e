/*
 * Makes header rows fill a whole grid row while items take one cell each; with spanCount 4, a
 * header spans 4 and each item spans 1.
 */
package com.taobao.message.chat.component.gallery.sectionadapter

import android.support.v7.widget.GridLayoutManager

class SectionedSpanSizeLookup constructor(
    var adapter: SectionedRecyclerViewAdapter<*, *, *>,
    var layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (adapter.isSectionHeaderPosition(position)) layoutManager.spanCount else 1
    }
}
