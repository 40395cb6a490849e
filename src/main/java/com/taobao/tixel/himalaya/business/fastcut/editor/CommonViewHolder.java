/*
 * Plain RecyclerView view holder that only wraps the given item view, with no fields or binding
 * logic.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
