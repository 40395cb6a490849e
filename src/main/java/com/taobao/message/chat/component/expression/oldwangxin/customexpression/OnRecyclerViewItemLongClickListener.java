/*
 * Callback for a long press on a grid cell, given its view and position.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener {
    void onItemLongClick(View view, int position);
}
