@file:JvmName("RecyclerViewExt")

package com.taobao.message.lab.comfrm.util

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/** The adapter position of the first item shown by the list's layout manager; -1 when none. */
fun findFirstVisiblePosition(rv: RecyclerView): Int = when (val lm = rv.layoutManager) {
    is LinearLayoutManager -> lm.findFirstVisibleItemPosition()
    is StaggeredGridLayoutManager -> lm.findFirstVisibleItemPositions(null).minOrNull() ?: -1
    else -> -1
}

/** The adapter position of the last item shown by the list's layout manager; -1 when none. */
fun findLastVisiblePosition(rv: RecyclerView): Int = when (val lm = rv.layoutManager) {
    is LinearLayoutManager -> lm.findLastVisibleItemPosition()
    is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
    else -> -1
}
