/*
 * Callback for a tap on a grid cell, given its view and position.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
