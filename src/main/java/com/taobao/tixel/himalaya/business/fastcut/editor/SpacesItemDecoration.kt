/*
 * Gives every list item equal top and bottom insets of half the spacing, so neighbours end up one
 * full spacing apart (21 gives 10 each).
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = spacing / 2;
        outRect.bottom = spacing / 2;
    }
}
